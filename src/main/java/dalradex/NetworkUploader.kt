package dalradex

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * The upload notification (id 300 on channel literal.network.upload).
 */
class NetworkUploader(private val context: Context) {
    class Notifications(val manager: NotificationManagerCompat)

    val iconResId = android.R.drawable.stat_sys_upload

    fun notifications() = Notifications(NotificationManagerCompat.from(context))
}
