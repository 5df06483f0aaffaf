/*
 * Establishes the SDK session as an upload handler that can run before any session exists. process
 * hands off to syncSession, which returns success at once if the store already holds a session.
 * Otherwise it builds an app, device and timestamp request from DeviceInfo and
 * AudioPermissionSettings and posts it through SessionApi. On success it saves the session, and on
 * failure it clears it and keeps the error; either way it notifies session listeners and records
 * an event. The store and device info are taken from ComponentRegistry during construction, so
 * both must be registered before this is built.
 */
package dalradex

import ai.literal.core.client.base.DalradexSessionListener
import ai.literal.core.model.Session
import ai.literal.core.model.json.sessions.AppJson
import ai.literal.core.model.json.sessions.DeviceJson
import ai.literal.core.model.json.sessions.SdkSessionRequest
import ai.literal.core.model.json.sessions.SessionJson
import android.content.Context
import android.util.Log
import androidx.annotation.CallSuper
import retrofit2.Retrofit

class SessionSyncer(
    val retrofit: Retrofit,
    context: Context,
    val listenerRegistry: ListenerRegistry,
) : UploadHandler<SessionJson> {

    override val tag: String = SessionSyncer::class.java.simpleName

    val api: SessionApi = client().create(SessionApi::class.java)

    val sessionStore: SessionStore = ComponentRegistry.getOrThrow()

    val deviceInfo: DeviceInfo = ComponentRegistry.getOrThrow()

    /**
     * Returning false lets this handler run with no session, which it needs because creating one
     * is its job.
     */
    override fun requiresSession(): Boolean = false

    override suspend fun process(context: ProcessingContext): ApiResult<*> = syncSession()

    suspend fun syncSession(): ApiResult<*> {
        // An already established session is reused as is.
        if (sessionStore.currentSession() != null) {
            return ApiResult.Success(Unit)
        }
        ComponentRegistry.getOrThrow<EventLog>().record(message = "SDK Session sync")
        val settings = ComponentRegistry.getOrThrow<AudioPermissionSettings>()
        // The app id fills both the first field and the package name; the build identifier is the
        // device model when useDeviceAsBuildIdentifier is set, otherwise the configured
        // buildIdentifier.
        val app = AppJson(
            deviceInfo.appId,
            deviceInfo.appVersion,
            mobile_package_name = deviceInfo.appId,
            build_identifier = if (settings.useDeviceAsBuildIdentifier) deviceInfo.deviceModel else settings.buildIdentifier,
        )
        val request = SdkSessionRequest(
            app,
            DeviceJson(deviceInfo.deviceModel, os_version = deviceInfo.osVersion),
            SessionJson(currentTimestamp()),
        )
        Log.d("Dalradex", "Attempting to establish new session.")
        return safeApiCall { api.startSession(request) }
            .onSuccess { response ->
                sessionStore.save(
                    Session(
                        response.sessionId,
                        response.mapId,
                        response.appId,
                        response.deviceId,
                        response.teamId,
                        response.startedAt,
                        response.mapUrl,
                    ),
                )
                // Iterating under the registry's lock means code that changes listeners while
                // synchronized on the same object cannot interleave with these callbacks.
                synchronized(listenerRegistry) {
                    listenerRegistry.listeners
                        .filterIsInstance<DalradexSessionListener>()
                        .forEach { it.onSessionStarted(response.mapUrl) }
                }
                ComponentRegistry.getOrThrow<EventLog>().record(message = "Create session - success")
            }
            .onFailure { failure ->
                sessionStore.session = null
                // The failure is kept on the store next to the cleared session so other code
                // reading the store can see why no session exists.
                sessionStore.error = failure
                Log.e("Dalradex", "Failure to create session - ${failure.reason}")
                synchronized(listenerRegistry) {
                    listenerRegistry.listeners
                        .filterIsInstance<DalradexSessionListener>()
                        .forEach { it.onSessionFailed(failure.reason) }
                }
                // Falls back to a fixed message when the failure carries none.
                ComponentRegistry.getOrThrow<EventLog>().record(message = failure.message ?: "Failed to sync sdk session")
            }
    }

    fun client(): Retrofit = retrofit

    /**
     * All the work happens in process, so this session-bound path only reports success; CallSuper
     * requires any override to call this implementation.
     */
    @CallSuper
    override suspend fun processWithSession(context: ProcessingContext, session: Session): ApiResult<*> =
        ApiResult.Success(Unit)
}
