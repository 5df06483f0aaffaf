/*
 * Holds a key-event record made of an action string and a start time, and serializes it to JSON on
 * the IO dispatcher.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalradex.InsightInfo
import dalradex.InsightMetadata

@JsonClass(generateAdapter = true)
data class UIKeyEventInsightInfo(
        @Json(name = "action")
        val action: String,
        @Json(name = "started_at")
        override val startedAt: String
) : InsightInfo
{
    // Built once at construction with type ui_change and the same startedAt; type only reads it
    // back.
    override val metadata = InsightMetadata("ui_change", startedAt)
    override val type get() =  metadata.type

    override
    suspend fun toJsonAsync(moshi: Moshi): String =
            withContext(Dispatchers.IO) {
                // A new adapter is built for each call, and it writes only action and started_at.
                val adapter = UIKeyEventInsightInfoJsonAdapter(moshi)
                return@withContext adapter.toJson(this@UIKeyEventInsightInfo)
            }
}
