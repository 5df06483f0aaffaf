package dalradex

import ai.literal.core.model.Session
import ai.literal.core.model.json.BlobResponse
import ai.literal.core.model.json.ScreenRequest
import android.content.Context
import java.io.File
import java.net.URLConnection
import retrofit2.Retrofit

/**
 * Uploads one screen image, whose path is the job's data, then submits it for the session.
 */
class ScreenUploadSync(retrofit: Retrofit, context: Context) :
    BlobUploader(retrofit, context, progressListener = VideoSessionUploader.UploadProgressListener()) {
    override val tag: String = ScreenUploadSync::class.java.simpleName

    override suspend fun processWithSession(context: ProcessingContext, session: Session): ApiResult<*> {
        // A job with no path, or a file already gone, is reported as Skipped rather than as a
        // failure.
        val file = File(context.data ?: return ApiResult.Skipped)
        if (!file.exists()) return ApiResult.Skipped
        // The type comes from the extension, e.g. shot.png gives image/png; unknown extensions
        // fall back to generic binary.
        val contentType = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        val upload = uploadFile(file, contentType)
        // A failed upload is returned as it is, and no screen is submitted.
        if (upload.isFailure) return upload
        val blob = upload.unwrap() as BlobResponse
        // The screen is named after the file without its extension, e.g. home.png gives home.
        val screen = ScreenRequest.ScreenJson(file.nameWithoutExtension, blob.id, session.appId, session.sessionId, currentTimestamp())
        return safeApiCall { primaryApi.submitScreen(ScreenRequest(screen)) }
    }
}
