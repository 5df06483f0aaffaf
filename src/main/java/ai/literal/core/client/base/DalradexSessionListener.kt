package ai.literal.core.client.base

/**
 * Both callbacks are optional no-ops by default; the url identifies the started session.
 */
interface DalradexSessionListener : DalradexListener {

    /**
     * Called when the session is started successfully.
     * @param url The URL to the session.
     */
    fun onSessionStarted(url: String) {}

    /**
     * Called when the session failed to start.
     * @param failureReason The error message to inform about the failure.
     */
    fun onSessionFailed(failureReason: String) {}

}
