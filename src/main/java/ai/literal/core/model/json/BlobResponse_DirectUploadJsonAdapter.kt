/*
 * Reads and writes the direct_upload object of a BlobResponse, which is a url string and a headers
 * object. Both keys are required and non-null, and unknown keys are skipped. Header parsing goes
 * to the Headers adapter obtained from the supplied Moshi, so that adapter decides how null or
 * absent header values are handled.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BlobResponse_DirectUploadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BlobResponse.DirectUpload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url", "headers")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "url")

    private val headersAdapter: JsonAdapter<BlobResponse.DirectUpload.Headers> =
            moshi.adapter(BlobResponse.DirectUpload.Headers::class.java, emptySet(), "headers")

    override fun toString(): String = "GeneratedJsonAdapter(${"BlobResponse.DirectUpload"})"

    override fun fromJson(reader: JsonReader): BlobResponse.DirectUpload {
        var url: String? = null
        var headers: BlobResponse.DirectUpload.Headers? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                    reader)
                // A headers value of JSON null is rejected here, even though each field inside
                // Headers is nullable.
                1 -> headers = headersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("headers",
                    "headers", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // url is checked before headers, so when both are missing the error names url.
        return BlobResponse.DirectUpload(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                headers = headers ?: throw Util.missingProperty("headers", "headers", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BlobResponse.DirectUpload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("headers")
        // The headers object is written by the delegate, which also decides how null fields inside
        // it appear in the output.
        headersAdapter.toJson(writer, value.headers)
        writer.endObject()
    }
}
