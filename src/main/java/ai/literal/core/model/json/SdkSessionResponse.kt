/*
 * Carries the seven string fields of a session reply, each mapped to a snake_case JSON key.
 * Because generateAdapter is set, Moshi serializes it through SdkSessionResponseJsonAdapter.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SdkSessionResponse(
    @Json(name = "session_id") val sessionId: String,
    @Json(name = "map_id") val mapId: String,
    @Json(name = "app_id") val appId: String,
    @Json(name = "map_url") val mapUrl: String,
    @Json(name = "device_id") val deviceId: String,
    @Json(name = "team_id") val teamId: String,
    @Json(name = "started_at") val startedAt: String,
)
