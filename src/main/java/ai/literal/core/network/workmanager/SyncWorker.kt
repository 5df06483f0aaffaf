/*
 * WorkManager worker that looks up an upload handler by the literal_model input string and runs it
 * on the IO dispatcher, turning its ApiResult into a WorkManager Result. Handlers come lazily from
 * SyncWorkerComponents, and handlers that need a session get it from the SessionStore in
 * ComponentRegistry.
 */
package ai.literal.core.network.workmanager

import ai.literal.core.client.Dalradex
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalradex.ApiResult
import dalradex.ComponentRegistry
import dalradex.ProcessingContext
import dalradex.SessionStore
import dalradex.UploadHandler

public class SyncWorker(
  appContext: Context,
  workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

  /**
   * lazy calls the shared SyncWorkerComponents function only on first access, so its registry
   * lookups happen after the initialization check.
   */
  private val components by lazy(SyncWorkerComponents.Companion.instance)

  override suspend fun doWork(): Result {
    if (!Dalradex.isInitialized()) {
      Log.w("Dalradex", "Sync requested, however library was not initialized. No action will be taken.")
      return Result.retry()
    }

    // A missing literal_model makes checkNotNull throw IllegalStateException, while literal_data
    // may be absent and stays null.
    val context = with(inputData) {
      ProcessingContext(
        model = checkNotNull(getString("literal_model")) { "Sync model type not specified." },
        data = getString("literal_data"),
      )
    }

    // first throws NoSuchElementException when no key equals the model, and this call sits outside
    // runComponent's try block.
    val component = components.entries.first { it.key == context.model }

    return runComponent(component.value, context)
  }

  private suspend fun runComponent(
    handler: UploadHandler<*>,
    context: ProcessingContext
  ): Result = withContext(Dispatchers.IO + CoroutineName("SyncWorker")) {
    try {
      // A missing saved session becomes ApiResult.Retry rather than an error, so the work is
      // rescheduled until a session exists.
      val result: ApiResult<*> = if (handler.requiresSession()) {
        val sessionStore = ComponentRegistry.getOrThrow<SessionStore>()
        val session = sessionStore.loadSession()

        session?.let {
          handler.processWithSession(context, session)
        } ?: ApiResult.Retry(
          "${handler::class.java.simpleName} requires session, but it has not yet been initialized, retry later"
        )
      } else handler.process(context)

      // A Retry result is reported to WorkManager as retry, so the job runs again later.
      when (result) {
        is ApiResult.Success, ApiResult.Skipped -> Result.success()
        is ApiResult.Failure -> Result.failure()
        is ApiResult.Retry -> Result.retry()
      }
    } catch (ex: Exception) {
      // Any exception from a registry lookup or from processing ends the work as failed, with no
      // retry.
      Result.failure()
    }

  }
}
