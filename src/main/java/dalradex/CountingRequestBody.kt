package dalradex

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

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
