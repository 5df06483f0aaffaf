package dalradex

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import cafe.adriel.broker.GlobalBroker
import java.io.File

/**
 * Published whenever the capture service's state code changes.
 */
data class CaptureEvent(val code: Int)

/**
 * The capture service's state code; every update is published as a CaptureEvent.
 */
class CaptureStatus {
    @Volatile
    var code = 0
        private set

    fun update(code: Int) {
        this.code = code
        GlobalBroker.publish(CaptureEvent(code))
    }
}

/**
 * A finished recording: its file, the session it belongs to and its times.
 */
data class CaptureResult(val file: File, val sessionId: String, val capturedAt: String, val endedAt: String)

class AudioSourceException(cause: Throwable) : Exception(cause)

class StartFailedException(cause: Throwable) : Exception(cause)

object MessageDisplay {
    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}

object PermissionChecker {
    fun hasAudioPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
}

class FinishCaptureRunnable(private val activity: Activity) : Runnable {
    override fun run() = activity.finish()
}

/**
 * Runs once the service has been asked to start: the consent activity closes.
 */
class DelayedStartRunnable(activity: Activity) : Runnable by FinishCaptureRunnable(activity)
