package dalradex

import ai.literal.core.capture.CaptureService
import ai.literal.core.ui.capture.LiteralActivityCapture
import android.content.Context
import android.content.Intent

/**
 * The recording commands' intents, and the projection consent saved for the next start.
 */
object CaptureState2 {
    val appContext: Context get() = AppContextHolder.appContext
    val sessionStore: SessionStore get() = ComponentRegistry.getOrThrow()

    val startIntent: Intent
        get() = Intent(appContext, LiteralActivityCapture::class.java)
            .setAction("key.action.capture.requested")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    val pauseIntent: Intent get() = CaptureService.intent(appContext, CaptureService.ACTION_PAUSE)
    val resumeIntent: Intent get() = CaptureService.intent(appContext, CaptureService.ACTION_RESUME)
    val stopIntent: Intent get() = CaptureService.intent(appContext, CaptureService.ACTION_STOP)

    @Volatile
    var resultIntent: Intent? = null

    @Volatile
    var started = false
}
