package dalradex

import ai.literal.core.model.Session

/**
 * A handler that SyncWorker runs for one model.
 */
interface UploadHandler<T> {
    val tag: String

    /**
     * Defaults to true; handlers that work without a session override it.
     */
    fun requiresSession(): Boolean = true

    fun isEnabled(): Boolean = true

    suspend fun process(context: ProcessingContext): ApiResult<*>

    suspend fun processWithSession(context: ProcessingContext, session: Session): ApiResult<*>
}
