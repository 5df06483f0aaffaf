/*
 * Fills a notification builder with an ongoing, colorized, local-only look taken from owner's
 * icons and colorActive, with statusSuffix appended to the active sub text. It then hands the
 * builder to onBuilt for any further setup.
 */
package dalradex

import ai.literal.core.R

import androidx.core.app.NotificationCompat

internal class ActiveNotificationConfigurator(private val owner: NotificationConfig,
                                     private val statusSuffix: String,
                                     private val onBuilt: (NotificationCompat.Builder) -> Unit) :
    (NotificationCompat.Builder) -> Unit {

  override fun invoke(builder: NotificationCompat.Builder) = with(builder) {
    setAllowSystemGeneratedContextualActions(false)
    setContentTitle(
        AppContextHolder.appContext.getString(R.string.literal_notification_capture_content_active_long_description))
    setContentText(null)
    setSubText(
        "${AppContextHolder.appContext.getString(R.string.literal_notification_capture_content_active)} $statusSuffix")
    setSmallIcon(owner.iconResId)
    setLargeIcon(owner.icon)
    setShowWhen(false)
    setAutoCancel(false)
    setColor(owner.colorActive)
    setColorized(true)
    setLocalOnly(true)
    setOngoing(true)
    // The indeterminate flag is true, so an animated bar shows and the 100 and 50 values draw no
    // fixed fill.
    setProgress(100, 50, true)
    onBuilt.invoke(this)
  }
}
