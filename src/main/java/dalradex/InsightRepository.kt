package dalradex

import ai.literal.core.database.LiteralDatabase
import ai.literal.core.model.Session
import ai.literal.core.model.json.InnerInsightJson
import ai.literal.core.model.json.InsightRequest
import ai.literal.core.model.json.sessions.AppJson
import android.content.Context
import androidx.annotation.CallSuper
import com.squareup.moshi.Moshi
import retrofit2.Retrofit

class InsightRepository(
    val retrofit: Retrofit,
    context: Context,
    moshi: Moshi
) : UploadHandler<AppJson> {

    override val logTag = InsightRepository::class.java.simpleName

    private val api = retrofit.create(InsightApi::class.java)
    private val dao = mustGet<LiteralDatabase>().dao()

    @CallSuper
    override suspend fun sync(context: ProcessingContext): StepResult<*> {
        throw NullPointerException()
    }

    override suspend fun sync(context: ProcessingContext, session: Session): StepResult<*> {
        // Runs the overridable sync first; the base implementation always throws, so this only
        // proceeds when a subclass overrides it.
        sync(context)
        // syncData holds the local insight id as text and must parse as a Long.
        val localId = context.syncData ?: throw IllegalStateException("Sync data is empty")
        return fetchInsight(localId.toLong(), session)
    }

    override fun isSyncEnabled() = true

    suspend fun fetchInsight(localId: Long, session: Session): StepResult<*> {

        // A missing local row aborts the upload with an exception instead of sending an empty
        // insight.
        val insight = dao.findByLocalId(localId) ?: throw NullPointerException()

        val body = InsightRequest(
            appId = session.appId,
            insight = InnerInsightJson(
                cloudId = session.sessionId,
                kind = insight.kind,
                timestamp = insight.capturedAt,
                uri = null,
                info = insight.info
            )
        )

        val result = runWithRetry { api.insight(body) }

        // The row is marked synced only when the handled result reports success, so failed uploads
        // stay pending for a later sync.
        return result.handle { synced, lockOrders ->

            if (synced) {
                dao.markSynced(localId)
            }
        }
    }

}
