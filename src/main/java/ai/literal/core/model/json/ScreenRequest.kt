/*
 * Request body that wraps one screen object under the key "screen"; the nested type holds five
 * required strings, each mapped to a snake_case JSON name.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ScreenJson represents a screen nested within a ScreenRequest.
 */
@JsonClass(generateAdapter = true)
data class ScreenRequest(
  @Json(name = "screen") val screen: ScreenJson
) {
  @JsonClass(generateAdapter = true)
  data class ScreenJson(
    @Json(name = "name") val name: String,
    @Json(name = "blob_id") val blobId: String,
    @Json(name = "app_id") val appId: String,
    @Json(name = "session_id") val sessionId: String,
    @Json(name = "captured_at") val capturedAt: String
  )
}
