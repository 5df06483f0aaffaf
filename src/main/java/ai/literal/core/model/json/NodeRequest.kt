/*
 * Request body that pairs a NodeJson asset reference (type, ID and map ID) with a session ID.
 * generate_location and link_nodes default to true when they are not given.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NodeRequest(
    @Json(name = "node")
    val node: NodeJson,
    @Json(name = "session_id")
    val sessionId: String,
    @Json(name = "generate_location")
    val generateLocation: Boolean = true,
    @Json(name = "link_nodes")
    val linkNodes: Boolean = true
) {
    @JsonClass(generateAdapter = true)
    data class NodeJson(
        @Json(name = "asset_type")
        val assetType: String,
        @Json(name = "asset_id")
        val assetId: String,
        @Json(name = "map_id")
        val mapId: String
    )
}
