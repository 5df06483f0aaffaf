/*
 * Pairs one InnerInsightJson, sent as session_insight, with the app_id it belongs to.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InsightRequest(
    @Json(name = "app_id")
    val appId: String,
    @Json(name = "session_insight")
    val innerInsightJson: InnerInsightJson
)
