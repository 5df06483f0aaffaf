package dalradex

import androidx.core.app.NotificationCompat

class UploadProgressAction(private val uploader: NetworkUploader, private val progress: Int) :
    (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        // A determinate bar out of 100, so progress is a percentage; ongoing keeps the
        // notification from being swiped away.
        builder.setSmallIcon(uploader.iconResId)
            .setContentTitle("Uploading recording")
            .setProgress(100, progress, false)
            .setOngoing(true)
    }
}
