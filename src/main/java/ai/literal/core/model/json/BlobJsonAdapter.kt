/*
 * Converts a Blob to and from a JSON object with Moshi. fromJson reads the keys in any order,
 * matches each by its position in options, and keeps each value in a nullable local until the
 * object closes. Only then does it build the Blob, so a missing key throws instead of falling back
 * to a default. toJson always writes all four keys in one fixed order. The Long and String
 * delegate adapters are fetched once from the supplied Moshi and reused on every call.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BlobJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Blob>() {
    /**
     * The position of each name here must match the when branches in fromJson: 0 is byte_size and
     * 3 is filename.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("byte_size", "checksum",
        "content_type", "filename")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "byteSize")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "checksum")

    override fun toString(): String = "GeneratedJsonAdapter(${"Blob"})"

    override fun fromJson(reader: JsonReader): Blob {
        var byteSize: Long? = null
        var checksum: String? = null
        var contentType: String? = null
        var filename: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but holds JSON null fails here at once, before the rest of
                // the object is read.
                0 -> byteSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("byteSize",
                    "byte_size", reader)
                1 -> checksum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checksum",
                    "checksum", reader)
                2 -> contentType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType",
                    "content_type", reader)
                3 -> filename = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filename",
                    "filename", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the later value wins. A key never seen raises a missing-property
        // error that gives both the Kotlin name and the JSON name.
        return Blob(
                byteSize = byteSize ?: throw Util.missingProperty("byteSize", "byte_size", reader),
                checksum = checksum ?: throw Util.missingProperty("checksum", "checksum", reader),
                contentType = contentType ?: throw Util.missingProperty("contentType", "content_type",
                        reader),
                filename = filename ?: throw Util.missingProperty("filename", "filename", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Blob?) {
        if (value == null) {
            // Null is refused rather than written as JSON null, so callers that need nullable
            // output must wrap the adapter.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("byte_size")
        longAdapter.toJson(writer, value.byteSize)
        writer.name("checksum")
        stringAdapter.toJson(writer, value.checksum)
        writer.name("content_type")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("filename")
        stringAdapter.toJson(writer, value.filename)
        writer.endObject()
    }
}
