/*
 * Adds the actions for a paused capture: resume first, then stop, each wired to the matching
 * intent on CaptureService. Unlike CaptureNotificationActions, it adds both actions without
 * checking whether the session is running.
 */
package dalradex

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import androidx.core.app.NotificationCompat

class PausedNotificationActions(
    private val service: CaptureService
) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(receiver: NotificationCompat.Builder) {
        with(service) {
            receiver.addAction(
                R.drawable.literal_ic_baseline_play_arrow_24,
                getString(R.string.literal_notification_capture_action_resume),
                resumeIntent
            )
            receiver.addAction(
                R.drawable.literal_ic_baseline_stop_24,
                getString(R.string.literal_notification_capture_action_stop),
                stopIntent
            )
        }
    }
}
