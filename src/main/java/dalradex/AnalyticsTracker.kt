package dalradex

import android.content.Context
import android.os.Bundle
import com.squareup.moshi.Moshi
import java.util.UUID
import org.json.JSONObject

/**
 * Stores each insight as a row of the insights table and enqueues its upload.
 */
class AnalyticsTracker(
    private val context: Context,
    private val dao: InsightDaoImpl,
    private val moshi: Moshi
) {
    suspend fun write(kind: String, info: String, capturedAt: String = currentTimestamp()) {
        val localId = dao.insert(Insight(kind, capturedAt, info, UUID.randomUUID().toString()))
        enqueueSync(context, "insight", "$localId")
    }

    suspend fun write(info: InsightInfo) = write(info.type, info.toJsonAsync(moshi), info.startedAt)
}

suspend fun writeBundle(tracker: AnalyticsTracker, label: String, bundle: Bundle) {
    val json = JSONObject()
    @Suppress("DEPRECATION")
    bundle.keySet().forEach { json.put(it, JSONObject.wrap(bundle.get(it))) }
    writeJson(tracker, label, json)
}

suspend fun writeMap(tracker: AnalyticsTracker, label: String, map: Map<*, *>) =
    writeJson(tracker, label, JSONObject(map))

suspend fun writeJson(tracker: AnalyticsTracker, label: String, json: JSONObject) =
    tracker.write(label, json.toString())
