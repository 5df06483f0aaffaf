package dalradex

import ai.literal.core.model.Session

/**
 * One sync job's input: the model names the handler, data is the job's literal_data.
 */
data class ProcessingContext(val model: String, val data: String?)

/**
 * A handler that SyncWorker runs for one model.
 */
interface UploadHandler<T> {
    val tag: String

    fun requiresSession(): Boolean = true

    fun isEnabled(): Boolean = true

    suspend fun process(context: ProcessingContext): ApiResult<*>

    suspend fun processWithSession(context: ProcessingContext, session: Session): ApiResult<*>
}
