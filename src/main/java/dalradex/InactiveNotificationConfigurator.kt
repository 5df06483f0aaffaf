/*
 * Sets up a notification builder for the inactive state, the same way as the active configurator
 * but with inactive strings, colorInactive and no progress bar. It then passes the builder to
 * onBuilt.
 */
package dalradex

import ai.literal.core.R

import androidx.core.app.NotificationCompat

internal class InactiveNotificationConfigurator(private val owner: NotificationConfig,
                                       private val onBuilt: (NotificationCompat.Builder) -> Unit) :
    (NotificationCompat.Builder) -> Unit {

  override fun invoke(builder: NotificationCompat.Builder) = with(builder) {
    setAllowSystemGeneratedContextualActions(false)
    setContentTitle(
        AppContextHolder.appContext.getString(R.string.literal_notification_capture_content_inactive_long_description))
    setContentText(null)
    setSubText(
        AppContextHolder.appContext.getString(R.string.literal_notification_capture_content_inactive))
    setSmallIcon(owner.iconResId)
    setLargeIcon(owner.icon)
    setShowWhen(false)
    setAutoCancel(false)
    setColor(owner.colorInactive)
    setColorized(true)
    setLocalOnly(true)
    setOngoing(true)
    // onBuilt runs last, so anything it sets overrides the values above.
    onBuilt.invoke(this)
  }
}
