package dalradex

import android.app.Notification
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The application context, and the notifications posted with it.
 */
object AppContextHolder {
    lateinit var appContext: Context
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun get() = this

    /**
     * Builds a notification on channel, creating the channel (which does nothing once it exists);
     * configure sets its content.
     */
    fun build(channel: String, configure: (NotificationCompat.Builder) -> Unit): Notification {
        NotificationManagerCompat.from(appContext).createNotificationChannel(
            NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_LOW).setName(channel).build()
        )
        return NotificationCompat.Builder(appContext, channel).also(configure).build()
    }

    /**
     * Posts notification id on the main thread.
     */
    fun postDelayed(id: Int, channel: String, configure: (NotificationCompat.Builder) -> Unit) {
        handler.post { NotificationManagerCompat.from(appContext).notify(id, build(channel, configure)) }
    }
}
