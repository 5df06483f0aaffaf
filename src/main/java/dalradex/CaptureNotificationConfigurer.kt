/*
 * Fills a NotificationCompat builder in place as an ongoing, colorized, local-only notification
 * with a stopping title and subtext and a busy progress bar. Icon, large icon and color come from
 * the given NotificationConfig, and the instance can be passed wherever a builder lambda is
 * expected.
 */
package dalradex

import ai.literal.core.R
import androidx.core.app.NotificationCompat

internal class CaptureNotificationConfigurer(
    private val owner: NotificationConfig
) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.setAllowSystemGeneratedContextualActions(false)
        builder.setContentTitle(AppContextHolder.appContext.getString(R.string.literal_notification_capture_content_stopping_long_description))
        @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
        builder.setContentText(null)
        builder.setSubText(AppContextHolder.appContext.getString(R.string.literal_notification_capture_content_stopping))
        builder.setSmallIcon(owner.iconResId)
        builder.setLargeIcon(owner.icon)
        builder.setShowWhen(false)
        builder.setAutoCancel(false)
        builder.setColor(owner.color)
        builder.setColorized(true)
        builder.setLocalOnly(true)
        builder.setOngoing(true)
        // Indeterminate is true, so the 100 and 50 values are not drawn as a filled bar.
        builder.setProgress(100, 50, true)
    }
}
