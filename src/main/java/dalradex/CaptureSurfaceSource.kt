package dalradex

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.util.DisplayMetrics
import android.view.Surface
import java.io.File

/**
 * The MediaRecorder that encodes the projected screen, with the microphone when permitted, into
 * an MP4 file.
 */
class CaptureSurfaceSource(private val context: Context) {
    private var mediaRecorder: MediaRecorder? = null
    private var file: File? = null
    private var name = ""
    private var capturedAt = ""
    private var endedAt = ""

    fun prepare() {
        file = File(context.cacheDir, "literal-capture-${System.currentTimeMillis()}.mp4")
    }

    fun createSurface(context: Context, metrics: DisplayMetrics): Surface {
        val audio = PermissionChecker.hasAudioPermission(context)
        @Suppress("DEPRECATION")
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
        mediaRecorder = recorder
        if (audio) {
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            } catch (e: RuntimeException) {
                throw AudioSourceException(e)
            }
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setOutputFile(checkNotNull(file).absolutePath)
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        if (audio) recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels)
        recorder.setVideoFrameRate(30)
        recorder.setVideoEncodingBitRate(5_000_000)
        recorder.prepare()
        return recorder.surface
    }

    /**
     * Names the recording after the session it belongs to.
     */
    fun waitForSource(name: String) {
        this.name = name
    }

    fun start() {
        try {
            checkNotNull(mediaRecorder).start()
        } catch (e: RuntimeException) {
            throw StartFailedException(e)
        }
        capturedAt = currentTimestamp()
    }

    fun stop() {
        mediaRecorder?.stop()
        endedAt = currentTimestamp()
    }

    /**
     * Pauses the recording; false when there is none.
     */
    fun pause(): Boolean = mediaRecorder?.let { it.pause(); true } ?: false

    /**
     * Resumes a paused recording; false when there is none.
     */
    fun resume(): Boolean = mediaRecorder?.let { it.resume(); true } ?: false

    fun finish(): CaptureResult = CaptureResult(checkNotNull(file), name, capturedAt, endedAt)

    fun reset() {
        mediaRecorder?.release()
        mediaRecorder = null
    }
}
