/*
 * Uploads a file in two steps. It first posts the file's size, MD5 checksum, content type and name
 * to the primary API to create a blob record. It then sends the bytes to the direct-upload URL
 * named in that response, through a second API built from a separate Retrofit. Progress reaches
 * progressListener through a counting request body. The process steps return Skipped, and
 * subclasses that override them must call super.
 */
package dalradex

import ai.literal.core.model.Session
import ai.literal.core.model.json.Blob
import ai.literal.core.model.json.BlobRequest
import ai.literal.core.model.json.BlobResponse

import android.content.Context

import androidx.annotation.CallSuper

import java.io.File

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import okio.HashingSink
import okio.blackholeSink
import okio.buffer
import okio.source

import retrofit2.Retrofit

abstract class BlobUploader(retrofit: Retrofit,
                            context: Context,
                            secondaryRetrofit: Retrofit = ComponentRegistry.getOrThrow<RetrofitComponent>().secondary,
                            private val progressListener: ProgressListener) : UploadHandler<BlobResponse> {
  open val primaryApi: BlobApi = retrofit.create(BlobApi::class.java)
  private val secondaryApi = secondaryRetrofit.create(BlobApi::class.java)

  suspend fun uploadFile(file: File, contentType: String): ApiResult<*> {
    val requestBody = CountingRequestBody(file.asRequestBody(), progressListener)
    val size = file.length()

    // The whole file is read once through an MD5 hashing sink that throws the bytes away, giving
    // the Base64 digest. The file is read again when the request body is sent.
    val checksum = file.source().buffer().use { source ->
      HashingSink.md5(blackholeSink()).use { sink ->
        source.readAll(sink)
        sink.hash.base64()
      }
    }

    logDebug { "Creating blob for ${file.absolutePath}" }
    val blob = Blob(byteSize = size,
        checksum = checksum,
        contentType = contentType,
        filename = file.name)
    val blobResponse = safeApiCall { primaryApi.createBlob(BlobRequest(blob)) }
    if (blobResponse.isFailure) {
      // Was just the POST, the blob was never attempted to uploaded.
      return blobResponse
    }

    // If sending fails, that failure is returned instead of the creation response.
    val result = sendBlob(file, blobResponse.unwrap(), requestBody)
    // If there was an error, just return that.
    if (result.isFailure) return result

    // On success the caller gets the blob creation response, not the upload result, so the created
    // blob's details stay available.
    return blobResponse
  }

  suspend fun sendBlob(file: File, blobResponse: BlobResponse,
                       requestBody: RequestBody): ApiResult<Unit?> {
    val url = blobResponse.directUpload.url
    logDebug { "Uploading blob data for upload ${file.absolutePath} to $url" }
    val headers = mutableMapOf<String, String>()
    // Only headers the response supplies are forwarded, and a null Content-MD5 or Content-Type is
    // left out.
    blobResponse.directUpload.headers.contentMd5?.let { headers.put("Content-MD5", it) }
    blobResponse.directUpload.headers.contentType?.let { headers.put("Content-Type", it) }

    // We use a different service here, pointing at the direct upload URL.
    return safeApiCall { secondaryApi.uploadBlob(url, headers, requestBody) }
        .onSuccess {
          logDebug { "Successfully uploaded blob data for upload ${file.path}" }
        }
  }

  override fun isEnabled() = true
  @CallSuper
  override suspend fun process(context: ProcessingContext): ApiResult<*> {
    logDebug { "Step not handled." }
    return ApiResult.Skipped
  }
  @CallSuper
  override suspend fun processWithSession(context: ProcessingContext, session: Session): ApiResult<*> {
    logDebug { "Step not handled." }
    return ApiResult.Skipped
  }
}
