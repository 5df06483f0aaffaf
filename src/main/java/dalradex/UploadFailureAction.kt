package dalradex

import androidx.core.app.NotificationCompat

class UploadFailureAction(private val uploader: NetworkUploader) : (NotificationCompat.Builder) -> Unit {
    /**
     * Auto-cancel lets a tap dismiss the failed upload's notification.
     */
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(uploader.iconResId).setContentTitle("Recording upload failed").setAutoCancel(true)
    }
}
