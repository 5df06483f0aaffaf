/*
 * Describes a blob with an id, a key and a direct_upload section, which holds a URL and a nested
 * headers object. Every top-level field and url are non-null. Both header fields may be null.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlobResponse(
        @Json(name = "id")
        val id: String,
        @Json(name = "byte_size")
        val byteSize: Long,
        @Json(name = "key")
        val key: String,
        @Json(name = "checksum")
        val checksum: String,
        @Json(name = "content_type")
        val contentType: String,
        @Json(name = "direct_upload")
        val directUpload: DirectUpload,
        @Json(name = "filename")
        val fileName: String) {

    @JsonClass(generateAdapter = true)
    data class DirectUpload(
            @Json(name = "url")
            val url: String,
            @Json(name = "headers")
            val headers: Headers) {

        /**
         * The JSON keys here use header-style capitalisation such as "Content-MD5", unlike the
         * snake_case keys in the rest of this class.
         */
        @JsonClass(generateAdapter = true)
        data class Headers(
                @Json(name = "Content-MD5")
                val contentMd5: String?,
                @Json(name = "Content-Type")
                val contentType: String?)
    }
}
