package dalradex

import ai.literal.core.network.workmanager.SyncWorker
import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

/**
 * Enqueues one SyncWorker job for the handler of model, with data as its input.
 */
fun enqueueSync(context: Context, model: String, data: String? = null) {
    val request = OneTimeWorkRequestBuilder<SyncWorker>()
        .setInputData(workDataOf("literal_model" to model, "literal_data" to data))
        .build()
    WorkManager.getInstance(context).enqueue(request)
}
