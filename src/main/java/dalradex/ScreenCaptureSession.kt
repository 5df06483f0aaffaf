/*
 * Owns one MediaProjection recording. startProjection turns a consent result into a projection and
 * a virtual display that mirrors the full screen onto a surface from CaptureSurfaceSource, then
 * marks the session running. setRunning ties the running flag to the timer and, when set to false,
 * releases the projection and display and resets the surface source. pause and resume forward to
 * the surface source and move the timer only when it reports success. finishCapture stops the
 * timer, collects the result and tears everything down.
 */
package dalradex

import ai.literal.core.capture.CaptureService
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlinx.coroutines.delay

class ScreenCaptureSession(
    private val context: Context,
    private val surfaceSource: CaptureSurfaceSource,
    onMessage: (String) -> Unit
) {
    private val timer = CaptureTimer(onMessage)
    var running: Boolean = false
        private set
    private var projection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null

    suspend fun startProjection(name: String, intent: Intent): Boolean {
        // A second start while running returns false and leaves the existing projection untouched.
        if (running) return false
        surfaceSource.prepare()
        val displayMetrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Real metrics include the system bars, so the virtual display matches the full physical
        // size, e.g. 1080x2400.
        wm.defaultDisplay.getRealMetrics(displayMetrics)
        val mediaProjectionManager = ComponentRegistry.getOrThrow<MediaProjectionManager>()
        // Always passes RESULT_OK, so the intent must be consent data that the user already
        // approved.
        val mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, intent)
        projection = mediaProjection
        // Android 14 requires a callback before capture: a projection that the user or the system
        // ends stops the recording.
        mediaProjection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                // setRunning(false) clears running before calling projection.stop(), so this
                // callback sends no stop command during its own teardown. It fires only when the
                // projection ends from outside.
                if (running) context.startService(CaptureService.intent(context, CaptureService.ACTION_STOP))
            }
        }, Handler(Looper.getMainLooper()))
        val surface = surfaceSource.createSurface(context, displayMetrics)
        virtualDisplay = mediaProjection.createVirtualDisplay(
            "Literal Session",
            displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            surface, null, null
        )
        delay(500)
        surfaceSource.waitForSource(name)
        setRunning(true)
        return true
    }

    suspend fun finishCapture(): CaptureResult {
        timer.stopTimer()
        // The result is collected before setRunning(false) resets the surface source.
        val result = surfaceSource.finish()
        setRunning(false)
        return result
    }

    suspend fun pause(): Boolean {
        val ready = surfaceSource.pause()
        if (ready) {
            // The timer pauses with the recording and resumes only after resume succeeds.
            timer.pauseTimer()
        }
        return ready
    }

    suspend fun resume(): Boolean {
        val ready = surfaceSource.resume()
        if (ready) {
            timer.resumeTimer()
        }
        return ready
    }

    internal fun setRunning(value: Boolean) {
        // Set first so the onStop callback already sees false during teardown.
        running = value
        if (value) {
            timer.startTimer()
        } else {
            projection?.stop()
            virtualDisplay?.release()
            projection = null
            virtualDisplay = null
            timer.stopTimer()
            surfaceSource.reset()
        }
    }
}
