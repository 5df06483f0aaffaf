/*
 * Adds the action buttons for an active capture notification: a pause action is added when the
 * service's screenCaptureSession is running, and a stop action is always added after it. Because
 * it is a builder function type, the service can pass it anywhere a NotificationCompat.Builder
 * configuration lambda is expected.
 */
package dalradex

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import androidx.core.app.NotificationCompat

class CaptureNotificationActions(
    private val service: CaptureService
) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(receiver: NotificationCompat.Builder) {
        with(service) {
            if (screenCaptureSession.running) {
                receiver.addAction(
                    R.drawable.literal_icon_pause,
                    getString(R.string.literal_notification_capture_action_pause),
                    pauseIntent
                )
            }
            receiver.addAction(
                R.drawable.literal_icon_stop,
                getString(R.string.literal_notification_capture_action_stop),
                stopIntent
            )
        }
    }
}
