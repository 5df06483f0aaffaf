/*
 * Holds a team's id and name, both required JSON strings.
 */
package ai.literal.core.model.entity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Team(
    @Json(name = "id")  val id: String,
    @Json(name = "name") val name: String
)
