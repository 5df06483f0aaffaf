/*
 * Starts screen capture for the service. It needs a stored session id and a projection intent
 * passed as an extra. It starts the projection, then the recorder, and reports the start. Each
 * startup failure is logged or turned into a user-facing error message.
 */
package dalradex

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import android.content.Intent
import android.util.Log
import java.io.IOException

suspend fun CaptureService.startCapture(intent: Intent) {
    // The state is updated before the session check, so it is set even when the function returns
    // early with an error.
    state.update(2)

    val sessionId = sessionStore.loadSession()?.sessionId

    if (sessionId == null) {
        showError(getString(R.string.literal_service_capture_session_not_ready))
        return
    }

    try {
        // If the extra is missing, checkNotNull throws IllegalStateException, and the generic
        // Exception branch below handles it.
        val data = checkNotNull(intent.getParcelableExtra<Intent>("CaptureService.Extras.Key"))
        if (!screenCaptureSession.startProjection(sessionId, data)) return
        // The recorder starts only after startProjection returns true; if projection throws, or a
        // recording already runs, the recorder is not started again.
        recorder.start()
        recordingStarted()

    } catch (e: AudioSourceException) {
        showError("Unable to capture. Audio source failed.")
    } catch (e: StartFailedException) {
        Log.w("Dalradex", "Failed to start recorder. Ensure the device is supported.")
        showError("Failed to start recorder. Please try again")
    } catch (e: IOException) {
        Log.w("Dalradex", "Failed to start recorder due to IO error. Settings might be unsupported.")
        showError("Failed to start recorder. Please try again")
    } catch (e: Exception) {
        Log.w("Dalradex", "Unknown failure. MediaRecorder could not be setup")
        showError("Unknown failure. Please try again")
    }
}
