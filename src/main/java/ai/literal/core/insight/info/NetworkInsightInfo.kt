package ai.literal.core.insight.info

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import dalradex.InsightInfo
import dalradex.currentTimestamp

/**
 * One HTTP call of the host's client, as NetworkInterceptor records it.
 */
@JsonClass(generateAdapter = true)
class NetworkInsightInfo : InsightInfo {
    var requestDurationMs: Long = 0
    var requestHeadersJson: String = "{}"
    var requestMethod: String = ""
    var requestUrl: String = ""
    var responseBody: String? = null
    var responseBodyGzipSizeInBytes: Long? = null
    var responseBodySize: Long? = null
    var responseCode: Int? = null
    var responseHeaders: String? = null

    override val startedAt: String = currentTimestamp()
    override val type: String get() = "network"

    override suspend fun toJsonAsync(moshi: Moshi): String = NetworkInsightInfoJsonAdapter(moshi).toJson(this)
}
