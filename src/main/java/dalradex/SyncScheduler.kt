package dalradex

import ai.literal.core.network.workmanager.SyncWorker
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

/**
 * Enqueues one SyncWorker job for the handler of model, with data as its input; a job still
 * pending for the same model and data is kept, and no second one is enqueued.
 */
fun enqueueSync(context: Context, model: String, data: String? = null) {
    val request = OneTimeWorkRequestBuilder<SyncWorker>()
        .setInputData(workDataOf("literal_model" to model, "literal_data" to data))
        .build()
    // The unique name joins model and data, e.g. model "a" with no data gives "a:null"; KEEP
    // leaves a pending job in place.
    WorkManager.getInstance(context).enqueueUniqueWork("$model:$data", ExistingWorkPolicy.KEEP, request)
}
