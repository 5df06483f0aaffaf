/*
 * Holds one required string, started_at, which SessionJsonJsonAdapter maps to the same JSON key.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SessionJson(
    public val started_at: String
)
