/*
 * Converts VideoRequest objects to and from flat JSON objects whose eight snake_case keys each
 * hold a string. fromJson reads the object once and routes each key through the options table into
 * a local variable. It builds the VideoRequest only after endObject, so required keys are checked
 * once the whole object has been read. toJson writes the same eight keys back in a fixed order
 * through the one String adapter.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VideoRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VideoRequest>() {
    /**
     * The position of each key here is the index selectName returns, so the when branches in
     * fromJson depend on this order; reordering one without the other swaps fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("blob_id",
        "blob_name",
        "app_id",
        "device_id",
        "map_id",
        "captured_at",
        "ended_at",
        "session_id")

    /**
     * One String adapter serves all eight fields; the last argument only names the property used
     * in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "blobId")

    /**
     * The capacity 34 is the exact result length: 21 characters of prefix, 12 for VideoRequest and
     * 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("VideoRequest").append(')') }

    public override fun fromJson(reader: JsonReader): VideoRequest {
        // Each field starts null so that, after the loop, an absent key can be told apart from one
        // that was read.
        var blobId: String? = null
        var blobName: String? = null
        var appId: String? = null
        var deviceId: String? = null
        var mapId: String? = null
        var capturedAt: String? = null
        var endedAt: String? = null
        var sessionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any key fails at once with a JsonDataException naming
                // both property and key; a key that appears twice keeps the later value.
                0 -> blobId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("blobId", "blob_id", reader)
                1 -> blobName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("blobName", "blob_name", reader)
                2 -> appId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("appId", "app_id", reader)
                3 -> deviceId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("deviceId", "device_id", reader)
                4 -> mapId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("mapId", "map_id", reader)
                5 -> capturedAt = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("capturedAt", "captured_at", reader)
                6 -> endedAt = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("endedAt", "ended_at", reader)
                7 -> sessionId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("sessionId", "session_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects or arrays included, so an
                    // unknown key leaves the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A variable still null here means its key was absent, so missingProperty throws and no
        // partly filled VideoRequest is returned; with several keys missing, the first one in
        // argument order is reported.
        return VideoRequest(
            blobId = blobId ?: throw Util.missingProperty("blobId", "blob_id", reader),
            blobName = blobName ?: throw Util.missingProperty("blobName", "blob_name", reader),
            appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
            mapId = mapId ?: throw Util.missingProperty("mapId", "map_id", reader),
            capturedAt = capturedAt ?: throw Util.missingProperty("capturedAt", "captured_at", reader),
            endedAt = endedAt ?: throw Util.missingProperty("endedAt", "ended_at", reader),
            sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: VideoRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, whatever order they had when read.
        writer.beginObject()
        writer.name("blob_id")
        stringAdapter.toJson(writer, value_.blobId)
        writer.name("blob_name")
        stringAdapter.toJson(writer, value_.blobName)
        writer.name("app_id")
        stringAdapter.toJson(writer, value_.appId)
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("map_id")
        stringAdapter.toJson(writer, value_.mapId)
        writer.name("captured_at")
        stringAdapter.toJson(writer, value_.capturedAt)
        writer.name("ended_at")
        stringAdapter.toJson(writer, value_.endedAt)
        writer.name("session_id")
        stringAdapter.toJson(writer, value_.sessionId)
        writer.endObject()
    }
}
