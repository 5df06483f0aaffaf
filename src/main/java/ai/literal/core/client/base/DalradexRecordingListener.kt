package ai.literal.core.client.base

/**
 * All callbacks have empty defaults, so implementers override only the events they need.
 */
interface DalradexRecordingListener : DalradexListener {

    /**
     * Called when the recording service starts successfully.
     */
    fun onRecordingStarted() {}

    /**
     * Called when the recording service fails to start.
     * @param error The error message to inform about the failure.
     */
    fun onRecordingFailed(error: String) {}

    /**
     * Called when the recording service has uploaded a recording.
     * @param success A boolean indicating if the upload was successful.
     */
    fun onRecordingUploaded(success: Boolean) {}

}
