package dalradex

import androidx.core.app.NotificationCompat

class UploadDoneAction(private val uploader: NetworkUploader) : (NotificationCompat.Builder) -> Unit {
    /**
     * Auto-cancel lets a tap dismiss the finished upload's notification.
     */
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(uploader.iconResId).setContentTitle("Recording uploaded").setAutoCancel(true)
    }
}
