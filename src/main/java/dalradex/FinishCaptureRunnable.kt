package dalradex

import android.app.Activity

class FinishCaptureRunnable(private val activity: Activity) : Runnable {
    override fun run() = activity.finish()
}
