/*
 * Maps a BlobResponse to and from JSON. fromJson walks the object once and matches each key by its
 * index in options. It parses each value with one of three delegates: a shared String adapter for
 * id, key, checksum, content_type and filename, a Long adapter for byte_size, and the DirectUpload
 * adapter from the same Moshi for the nested section. Values wait in nullable locals until the
 * object closes, and then all seven are checked before the constructor runs. toJson writes the
 * seven keys back in the order of the data class.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BlobResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BlobResponse>() {
    /**
     * The position in this list is the index that selectName returns, so the when branches 0 to 6
     * in fromJson depend on this order. Inserting a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "byte_size",
        "key", "checksum", "content_type", "direct_upload", "filename")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "byteSize")

    /**
     * Parsing of the nested object is handed off, so a required-key failure inside direct_upload
     * is raised from that adapter while this one is still partway through its own object.
     */
    private val directUploadAdapter: JsonAdapter<BlobResponse.DirectUpload> =
            moshi.adapter(BlobResponse.DirectUpload::class.java, emptySet(), "directUpload")

    override fun toString(): String = "GeneratedJsonAdapter(${"BlobResponse"})"

    override fun fromJson(reader: JsonReader): BlobResponse {
        var id: String? = null
        var byteSize: Long? = null
        var key: String? = null
        var checksum: String? = null
        var contentType: String? = null
        var directUpload: BlobResponse.DirectUpload? = null
        var fileName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> byteSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("byteSize",
                    "byte_size", reader)
                2 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
                    reader)
                3 -> checksum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checksum",
                    "checksum", reader)
                4 -> contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType",
                    "content_type", reader)
                5 -> directUpload = directUploadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("directUpload",
                    "direct_upload", reader)
                // The JSON key "filename" maps to the property fileName. Both names appear in
                // error messages, which helps trace a failure back to the right field.
                6 -> fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileName",
                    "filename", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body that has every key except "key" gets through the loop, then fails here
        // on key with a missing-property error. An extra key such as "created_at" would simply
        // have been skipped.
        return BlobResponse(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                byteSize = byteSize ?: throw Util.missingProperty("byteSize", "byte_size", reader),
                key = key ?: throw Util.missingProperty("key", "key", reader),
                checksum = checksum ?: throw Util.missingProperty("checksum", "checksum", reader),
                contentType = contentType ?: throw Util.missingProperty("contentType", "content_type",
                        reader),
                directUpload = directUpload ?: throw Util.missingProperty("directUpload", "direct_upload",
                        reader),
                fileName = fileName ?: throw Util.missingProperty("fileName", "filename", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BlobResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("byte_size")
        longAdapter.toJson(writer, value.byteSize)
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("checksum")
        stringAdapter.toJson(writer, value.checksum)
        writer.name("content_type")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("direct_upload")
        directUploadAdapter.toJson(writer, value.directUpload)
        writer.name("filename")
        stringAdapter.toJson(writer, value.fileName)
        writer.endObject()
    }
}
