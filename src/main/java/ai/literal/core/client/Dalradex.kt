package ai.literal.core.client

import ai.literal.core.EngineState
import ai.literal.core.client.base.DalradexClient
import ai.literal.core.client.base.DalradexConfig
import ai.literal.core.client.base.DalradexListener
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import dalradex.AnalyticsScopeHolder
import dalradex.AudioPermissionSettings
import dalradex.CaptureState2
import dalradex.ComponentRegistry
import dalradex.DalradexEngine
import dalradex.SessionStore
import org.json.JSONObject

/**
 * Process-wide entry point. Every call except start is a silent no-op, or returns false, until
 * start has set the engine.
 */
object Dalradex : DalradexClient {

    /**
     * Volatile so reads outside the synchronized start see the engine once start has assigned it.
     */
    @Volatile
    private var engine: DalradexEngine? = null

    @Synchronized
    @JvmStatic
    fun start(application: Application, accessToken: String, dalradexConfig: DalradexConfig): DalradexClient {
        // A second start is logged and ignored; the token and config of the later call are
        // discarded.
        if (engine != null) {
            Log.w("Dalradex", "Dalradex already initialized, ignoring start request.")
            return this
        }
        // Validated before the thread check, so a blank token fails even off the main thread.
        if (accessToken.isBlank()) {
            throw IllegalStateException("Access token is required.")
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("SDK must be initialized from main thread.")
        }
        // Only logs; initialization still proceeds whatever the engine state is.
        if (DalradexEngine.state != EngineState.PENDING_INIT) { Log.w("Dalradex", "Dalradex SDK already initialized") }

        // Only three config fields are forwarded. insightsViaTouchEvent is never read here, and
        // the other flags are fixed constants.
        val audioPermissions = AudioPermissionSettings(
            insightsImmediately = true,
            hideFromAppSwitcher = false,
            autoResumeSession = false,
            maskPasswordFields = false,
            notificationIcon = dalradexConfig.notificationIconRes,
            buildIdentifier = dalradexConfig.buildIdentifier,
            useDeviceAsBuildIdentifier = dalradexConfig.useDeviceAsBuildIdentifier
        )

        // Assigned last, so a thrown precondition leaves the client uninitialized and start may be
        // retried.
        engine = DalradexEngine(application, accessToken, audioPermissions)
        return this;
    }

    override fun addListener(listener: DalradexListener) {
        // Before start there is no hub, so the listener is dropped rather than queued.
        engine?.listenerHub?.listeners?.add(listener)
    }

    override fun removeListener(listener: DalradexListener) {
        engine?.listenerHub?.listeners?.remove(listener)
    }

    override fun isInitialized(): Boolean {
        val engine = engine ?: return false
        // True only once the engine reports READY, not merely after start has returned.
        return synchronized(engine) { DalradexEngine.state == EngineState.READY }
    }

    override fun isSessionReady(): Boolean {
        if (engine == null) return false
        // Throws instead of returning false when the engine exists but no SessionStore is
        // registered.
        return ComponentRegistry.getOrThrow<SessionStore>().hasCachedSession()
    }

    override fun isSessionInvalid(): Boolean {
        if (engine == null) return false
        // Reports whether a session cache object exists at all, independent of hasCachedSession.
        return ComponentRegistry.getOrThrow<SessionStore>().sessionCache != null
    }

    override fun isRecordingPermissionGranted(): Boolean {
        return engine != null && CaptureState2.resultIntent != null
    }

    /**
     * Each recording command requires a cached session. Without one it logs and returns, and
     * nothing is sent to listeners.
     */
    override fun startRecordingRequest() {
        if (engine == null) return
        if (!CaptureState2.sessionStore.hasCachedSession())  {
            Log.w("Dalradex", "Recording start requested, but session was not initialized.")
            return
        }
        CaptureState2.run {
            // An activity is launched for start, since recording permission may need user
            // interaction; pause, resume and stop go straight to the service.
            ContextCompat.startActivity(appContext, startIntent, null)
        }
    }

    override fun resumeRecording() {
        if (engine == null) return
        if (!CaptureState2.sessionStore.hasCachedSession())  {
            Log.w("Dalradex", "Recording resume requested, but session was not initialized.")
            return
        }
        CaptureState2.run {
            appContext.startService(resumeIntent)
        }
    }

    override fun pauseRecording() {
        if (engine == null) return
        if (!CaptureState2.sessionStore.hasCachedSession())  {
            Log.w("Dalradex", "Recording pause requested, but session was not initialized.")
            return
        }
        CaptureState2.run {
            appContext.startService(pauseIntent)
        }
    }

    override fun stopRecording() {
        if (engine == null) return
        if (!CaptureState2.sessionStore.hasCachedSession())  {
            Log.w("Dalradex", "Recording stop requested, but session was not initialized.")
            return
        }
        CaptureState2.run {
            appContext.startService(stopIntent)
        }
    }

    /**
     * Runs asynchronously on the analytics scope; calls made before start are dropped.
     */
    override fun sendAnalytics(key: String, bundle: Bundle) {
        engine?.also { eng ->
            AnalyticsScopeHolder.scope.launch { eng.SaveBundleAction(key, bundle)() }
        }
    }

    override fun sendAnalytics(key: String, map: Map<String, Any?>) {
        engine?.also { eng ->
            AnalyticsScopeHolder.scope.launch { eng.SaveMapAction(key, map)() }
        }
    }

    override fun sendAnalytics(key: String, jsonProperties: JSONObject) {
        engine?.also { eng ->
            AnalyticsScopeHolder.scope.launch { eng.SaveJsonAction(key, jsonProperties)() }
        }
    }

}
