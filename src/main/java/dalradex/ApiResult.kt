package dalradex

import java.io.IOException
import retrofit2.Response

/**
 * Result of one upload step, as SyncWorker maps it to a WorkManager result.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    object Skipped : ApiResult<Nothing>()
    data class Failure(val reason: String, val details: String, val message: String?) : ApiResult<Nothing>()
    data class Retry(val message: String) : ApiResult<Nothing>()

    val isFailure: Boolean get() = this is Failure

    fun unwrap(): T = (this as Success).data

    inline fun onSuccess(block: (T) -> Unit): ApiResult<T> {
        if (this is Success) block(data)
        return this
    }

    inline fun onFailure(block: (Failure) -> Unit): ApiResult<T> {
        if (this is Failure) block(this)
        return this
    }

    /**
     * Calls block with whether the step succeeded and its data, if any.
     */
    inline fun handle(block: (Boolean, T?) -> Unit): ApiResult<T> {
        block(this is Success, (this as? Success)?.data)
        return this
    }
}

/**
 * Runs one Retrofit call: a 2xx answer is a Success, any other answer or an IOException a Failure.
 */
suspend fun <T> safeApiCall(call: suspend () -> Response<T>): ApiResult<T> = try {
    val response = call()
    if (response.isSuccessful) {
        @Suppress("UNCHECKED_CAST")
        ApiResult.Success(response.body() as T)
    } else {
        ApiResult.Failure("HTTP ${response.code()}", response.errorBody()?.string().orEmpty(), response.message())
    }
} catch (e: IOException) {
    ApiResult.Failure(e.message ?: e.javaClass.simpleName, e.toString(), e.message)
}
