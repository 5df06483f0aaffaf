package dalradex

import android.os.Handler
import android.os.Looper

/**
 * Counts the recorded seconds and reports them as "mm:ss" each second while running.
 */
class CaptureTimer(private val onMessage: (String) -> Unit) : Runnable {
    private val handler = Handler(Looper.getMainLooper())
    private var seconds = 0L

    fun startTimer() {
        seconds = 0
        resumeTimer()
    }

    fun pauseTimer() = handler.removeCallbacks(this)

    fun resumeTimer() {
        handler.removeCallbacks(this)
        handler.post(this)
    }

    fun stopTimer() = handler.removeCallbacks(this)

    override fun run() {
        onMessage("%02d:%02d".format(seconds / 60, seconds % 60))
        seconds++
        handler.postDelayed(this, 1000)
    }
}
