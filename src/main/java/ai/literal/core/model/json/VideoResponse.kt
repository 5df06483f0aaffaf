/*
 * Holds the single id string read from the JSON key id.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class VideoResponse(
    @Json(name = "id") public val id: String,
)
