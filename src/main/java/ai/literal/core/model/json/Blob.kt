/*
 * Holds a file's byte size, checksum, content type and name, each mapped to a snake_case JSON key.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Blob(
    @Json(name = "byte_size")
    val byteSize: Long,
    @Json(name = "checksum")
    val checksum: String,
    @Json(name = "content_type")
    val contentType: String,
    @Json(name = "filename")
    val filename: String
)
