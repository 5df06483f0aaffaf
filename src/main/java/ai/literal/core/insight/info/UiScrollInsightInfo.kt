/*
 * Describes a scroll gesture by its direction, its start and end coordinates and its start and end
 * times, with action defaulting to "scroll". toJsonAsync serializes it by building a
 * UiScrollInsightInfoJsonAdapter from the given Moshi and running it on Dispatchers.IO.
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
data class UiScrollInsightInfo(
  @Json(name = "action") val action: String = "scroll",
  @Json(name = "direction") val direction: String,
  @Json(name = "initialX") val initialX: Int,
  @Json(name = "initialY") val initialY: Int,
  @Json(name = "finalX") val finalX: Int,
  @Json(name = "finalY") val finalY: Int,
  @Json(name = "started_at") override val startedAt: String,
  @Json(name = "ended_at") val endedAt: String
) : InsightInfo {
  override val metadata: InsightMetadata = InsightMetadata("ui_click", startedAt)

  /**
   * type is read from metadata, which is fixed from startedAt when the object is constructed.
   */
  override val type: String
    get() = metadata.type

  override suspend fun toJsonAsync(moshi: Moshi): String = withContext(Dispatchers.IO) { UiScrollInsightInfoJsonAdapter(moshi).toJson(this@UiScrollInsightInfo) }
}
