/*
 * Holds the action and start time of a keyboard visibility insight, tagged with the metadata type
 * "ui_change". toJsonAsync builds a fresh adapter from the given Moshi and serializes on
 * Dispatchers.IO.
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
data class UiKeyboardVisibilityInsightInfo(
  @Json(name = "action") val action: String,
  @Json(name = "started_at") override val startedAt: String
) : InsightInfo {
  /**
   * This is built from startedAt at construction, so copy() with a new startedAt produces matching
   * metadata.
   */
  override val metadata: InsightMetadata = InsightMetadata("ui_change", startedAt)

  override val type: String
    get() = metadata.type

  override suspend fun toJsonAsync(moshi: Moshi): String = withContext(Dispatchers.IO) { UiKeyboardVisibilityInsightInfoJsonAdapter(moshi).toJson(this@UiKeyboardVisibilityInsightInfo) }
}
