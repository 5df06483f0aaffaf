/*
 * Reads and writes VideoResponse as a JSON object with one required string key, id, and ignores
 * any other keys on read.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VideoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VideoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * The capacity 35 is the exact length: 21 for the prefix, 13 for VideoResponse and 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("VideoResponse").append(')') }

    public override fun fromJson(reader: JsonReader): VideoResponse {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null id throws immediately; a repeated id keeps the last value.
                0 -> id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no id key appeared, missingProperty throws instead of building a response.
        return VideoResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: VideoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // The id is always written, because the property is non-null.
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
