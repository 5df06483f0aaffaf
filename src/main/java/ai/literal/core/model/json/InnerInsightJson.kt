/*
 * Holds one session insight as JSON. kind falls back to network when it is not given, node_id may
 * be null, and captured_at maps to startedAt.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InnerInsightJson(
    @Json(name = "session_id")
    val sessionId: String,
    @Json(name = "kind")
    val kind: String = "network",
    @Json(name = "captured_at")
    val startedAt: String,
    @Json(name = "node_id")
    val nodeId: String?,
    @Json(name = "info")
    val info: String
)
