/*
 * Holds a click record, made of an action, an optional element type and description, x and y
 * coordinates and a start time, and serializes it to JSON on the IO dispatcher.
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
data class UiEventInsightInfo(
        @Json(name = "action")
        val action: String,
        @Json(name = "element_type")
        val elementType: String?,
        @Json(name = "description")
        val description: String?,
        @Json(name = "x")
        val x: Int,
        @Json(name = "y")
        val y: Int,
        @Json(name = "started_at")
        override val startedAt: String
) : InsightInfo
{
    // Fixed type ui_click, paired with startedAt when the object is constructed, so copy() with a
    // new startedAt also builds fresh metadata.
    override val metadata = InsightMetadata("ui_click", startedAt)
    override val type get()  =  metadata.type

    override
    suspend fun toJsonAsync(moshi: Moshi): String =
        withContext(Dispatchers.IO) {
            // A new adapter is built for each call and used on the IO thread pool.
            val adapter = UiEventInsightInfoJsonAdapter(moshi)
            return@withContext adapter.toJson(this@UiEventInsightInfo)
        }
}
