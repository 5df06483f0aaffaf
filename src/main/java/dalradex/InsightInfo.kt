package dalradex

import com.squareup.moshi.Moshi

/**
 * An insight that the tracker stores: kind is its type, info its JSON.
 */
interface InsightInfo {
    val startedAt: String
    val type: String
    val metadata: InsightMetadata get() = InsightMetadata(type, startedAt)

    suspend fun toJsonAsync(moshi: Moshi): String
}
