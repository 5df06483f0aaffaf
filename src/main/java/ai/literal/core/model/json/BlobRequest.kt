/*
 * Wraps exactly one Blob under a top-level "blob" JSON key.
 */
package ai.literal.core.model.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BlobRequest(
        @Json(name = "blob")
        val blob: Blob)
