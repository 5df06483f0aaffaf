package dalradex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

/**
 * The look of the capture notifications: the host's icon from DalradexConfig, or the SDK's own.
 */
class NotificationConfig(context: Context, notificationIcon: Int) {
    val iconResId: Int = if (notificationIcon != -1) notificationIcon else android.R.drawable.presence_video_online
    val icon: Bitmap? = BitmapFactory.decodeResource(context.resources, iconResId)
    val colorActive: Int = Color.rgb(211, 47, 47)
    val colorInactive: Int = Color.rgb(97, 97, 97)
    val color: Int = Color.rgb(245, 166, 35)
}
