package dalradex

import ai.literal.core.client.Dalradex
import ai.literal.core.insight.info.NetworkInsightInfo
import kotlinx.coroutines.launch
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * Records each call of the host's OkHttp client as a network insight; the response is passed on
 * unchanged. Before Dalradex is started calls only pass through.
 */
class NetworkInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!Dalradex.isInitialized()) return chain.proceed(request)
        val info = NetworkInsightInfo()
        val started = System.nanoTime()
        val response = chain.proceed(request)
        val body = response.peekBody(MAX_BODY_BYTES).string()
        info.apply {
            requestDurationMs = (System.nanoTime() - started) / 1_000_000
            requestHeadersJson = request.headers.toJson()
            requestMethod = request.method
            requestUrl = request.url.toString()
            responseBody = body
            responseBodySize = response.body?.contentLength()?.takeIf { it >= 0 } ?: body.length.toLong()
            responseBodyGzipSizeInBytes = response.networkResponse
                ?.takeIf { it.header("Content-Encoding") == "gzip" }
                ?.header("Content-Length")?.toLongOrNull()
            responseCode = response.code
            responseHeaders = response.headers.toJson()
        }
        AnalyticsScopeHolder.scope.launch { ComponentRegistry.getOrThrow<AnalyticsTracker>().write(info) }
        return response
    }

    private fun Headers.toJson() = JSONObject(toMultimap()).toString()

    private companion object {
        const val MAX_BODY_BYTES = 256L * 1024
    }
}
