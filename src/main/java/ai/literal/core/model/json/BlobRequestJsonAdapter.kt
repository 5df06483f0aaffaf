/*
 * Reads and writes a BlobRequest as a JSON object with one key. The inner object goes to the Blob
 * adapter taken from the same Moshi instance, so Blob's required-field checks apply inside it.
 * Other keys at the top level are skipped when reading.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BlobRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BlobRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("blob")

    private val blobAdapter: JsonAdapter<Blob> = moshi.adapter(Blob::class.java, emptySet(),
        "blob")

    override fun toString(): String = "GeneratedJsonAdapter(${"BlobRequest"})"

    override fun fromJson(reader: JsonReader): BlobRequest {
        var blob: Blob? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> blob = blobAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blob", "blob",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "blob" never appeared, including for an empty {} object, this fails with a
        // missing-property error instead of building a request without a blob.
        return BlobRequest(
                blob = blob ?: throw Util.missingProperty("blob", "blob", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BlobRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("blob")
        blobAdapter.toJson(writer, value.blob)
        writer.endObject()
    }
}
