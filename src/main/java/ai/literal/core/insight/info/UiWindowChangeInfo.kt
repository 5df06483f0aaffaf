package ai.literal.core.insight.info

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalradex.InsightInfo
import dalradex.InsightMetadata

/**
 * A [dalradex.InsightInfo] class to track UI window change events.
 */
@JsonClass(generateAdapter = true)
data class UiWindowChangeInfo(
  /** A window change action. */
  @Json(name = "action") val action: String = "window_added",
  /** The type of the changed window. */
  @Json(name = "window_type") val windowType: String,
  /** When the change started. */
  @Json(name = "started_at") override val startedAt: String)
  : InsightInfo {

  /**
   * The metadata holds the constant type "ui_change" and this info's start time; type reads
   * its type from here.
   */
  override val metadata = InsightMetadata(
      "ui_change",
      startedAt
  )

  /**
   * Asynchronously serializes the contents of this [UiWindowChangeInfo] into a JSON string using
   * the provided [Moshi] configuration and returns the resulting string.
   *
   * @param moshi - The [Moshi] object that should be used by this serialization function.
   */
  override suspend fun toJsonAsync(moshi: Moshi): String {
    // Serialization runs on the IO dispatcher, and a new adapter is built from the given Moshi on
    // every call.
    return withContext(Dispatchers.IO) {
      return@withContext UiWindowChangeInfoJsonAdapter(moshi).toJson(this@UiWindowChangeInfo)
    }
  }

  /**
   * The insight type of this [UiWindowChangeInfo], "ui_change".
   */
  override val type: String
    get() = metadata.type
}
