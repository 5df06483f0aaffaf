/*
 * Converts ScreenRequest.ScreenJson to and from a JSON object with five string keys: name,
 * blob_id, app_id, session_id and captured_at. fromJson walks the object once. It matches each key
 * against the options table, decodes the value with one shared String adapter and builds the value
 * only after the object closes. toJson writes the same five keys in that fixed order. Reading
 * accepts keys in any order, but writing never varies.
 */
package ai.literal.core.model.json

import ai.literal.core.model.json.ScreenRequest.ScreenJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ScreenRequest_ScreenJsonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ScreenJson>() {
  /**
   * Indices 0 to 4 follow this key order and must stay in step with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "blob_id", "app_id",
      "session_id", "captured_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Capacity 46 is the exact length of the result: 21 for the prefix, 24 for the type name and 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ScreenRequest.ScreenJson").append(')')
  }

  public override fun fromJson(reader: JsonReader): ScreenJson {
    var name: String? = null
    var blobId: String? = null
    var appId: String? = null
    var sessionId: String? = null
    var capturedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null for a known key throws
      // at once, before the missing-key checks below are reached.
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> blobId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blobId",
            "blob_id", reader)
        2 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "app_id",
            reader)
        3 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)
        4 -> capturedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("capturedAt",
            "captured_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so skipName must come before skipValue or
          // the reader would fall out of step.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key still unset after the loop throws here, so every field is required even though unknown
    // keys are tolerated.
    return ScreenJson(
      name = name ?: throw Util.missingProperty("name", "name", reader),
      blobId = blobId ?: throw Util.missingProperty("blobId", "blob_id", reader),
      appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
      sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
      capturedAt = capturedAt ?: throw Util.missingProperty("capturedAt", "captured_at", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ScreenJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("blob_id")
    stringAdapter.toJson(writer, value.blobId)
    writer.name("app_id")
    stringAdapter.toJson(writer, value.appId)
    writer.name("session_id")
    stringAdapter.toJson(writer, value.sessionId)
    writer.name("captured_at")
    stringAdapter.toJson(writer, value.capturedAt)
    writer.endObject()
  }
}
