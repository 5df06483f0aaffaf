package dalradex

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * The upload notification (id 300 on channel literal.network.upload).
 */
class NetworkUploader(private val context: Context) {
    class Notifications(val manager: NotificationManagerCompat)

    val iconResId = android.R.drawable.stat_sys_upload

    fun notifications() = Notifications(NotificationManagerCompat.from(context))
}

class UploadProgressAction(private val uploader: NetworkUploader, private val progress: Int) :
    (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(uploader.iconResId)
            .setContentTitle("Uploading recording")
            .setProgress(100, progress, false)
            .setOngoing(true)
    }
}

class UploadDoneAction(private val uploader: NetworkUploader) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(uploader.iconResId).setContentTitle("Recording uploaded").setAutoCancel(true)
    }
}

class UploadFailureAction(private val uploader: NetworkUploader) : (NotificationCompat.Builder) -> Unit {
    override fun invoke(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(uploader.iconResId).setContentTitle("Recording upload failed").setAutoCancel(true)
    }
}

object ConnectivityChecker {
    @Suppress("DEPRECATION")
    fun isOnline(): Boolean {
        val manager = AppContextHolder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}

fun interface ProgressListener {
    fun onProgress(progress: Int)
}

/**
 * Reports the percentage of delegate written, each time it changes.
 */
class CountingRequestBody(
    private val delegate: RequestBody,
    private val listener: ProgressListener
) : RequestBody() {
    override fun contentType(): MediaType? = delegate.contentType()

    @Throws(IOException::class)
    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        var written = 0L
        var reported = -1
        val counting = object : ForwardingSink(sink) {
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                val progress = if (total > 0) (100 * written / total).toInt() else 100
                if (progress != reported) {
                    reported = progress
                    listener.onProgress(progress)
                }
            }
        }.buffer()
        delegate.writeTo(counting)
        counting.flush()
    }
}
