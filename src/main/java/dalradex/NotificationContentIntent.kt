/*
 * Points the notification's tap action at the service's contentIntent, as a builder function
 * applied to a NotificationCompat.Builder.
 */
package dalradex

import ai.literal.core.capture.CaptureService
import androidx.core.app.NotificationCompat

class NotificationContentIntent(private val service: CaptureService) :
    (NotificationCompat.Builder) -> Unit {
    override fun invoke(receiver: NotificationCompat.Builder) {
        receiver.setContentIntent(service.contentIntent)
    }
}
