/*
 * Uploads one locally stored insight to the server for the current session and marks it synced
 * when the call succeeds. processWithSession turns the sync data into a local id and hands it to
 * uploadInsight. uploadInsight loads the row, builds a request from the session's app and session
 * ids plus the insight's kind, capture time and info, and sends it through safeApiCall.
 */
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

    override val tag = InsightRepository::class.java.simpleName

    private val api = retrofit.create(InsightApi::class.java)
    /**
     * The lookup runs at construction, so the database must already be registered in
     * ComponentRegistry when this repository is created.
     */
    private val dao = ComponentRegistry.getOrThrow<LiteralDatabase>().insightDao()

    @CallSuper
    override suspend fun process(context: ProcessingContext): ApiResult<*> {
        throw NullPointerException()
    }

    override suspend fun processWithSession(context: ProcessingContext, session: Session): ApiResult<*> {
        // data holds the local insight id as text and must parse as a Long.
        val localId = context.data ?: throw IllegalStateException("Sync data is empty")
        return uploadInsight(localId.toLong(), session)
    }

    override fun isEnabled() = true

    suspend fun uploadInsight(localId: Long, session: Session): ApiResult<*> {

        // A missing row for the id ends the upload with an exception before any request is sent.
        val insight = dao.findByLocalId(localId) ?: throw NullPointerException()

        val body = InsightRequest(
            appId = session.appId,
            innerInsightJson = InnerInsightJson(
                sessionId = session.sessionId,
                kind = insight.kind,
                startedAt = insight.capturedAt,
                nodeId = null,
                info = insight.info
            )
        )

        val result = safeApiCall { api.insight(body) }

        // The row is marked synced only when the handled result reports success; any other outcome
        // leaves it unsynced.
        return result.handle { synced, _ ->

            if (synced) {
                dao.markSynced(localId)
            }
        }
    }

}
