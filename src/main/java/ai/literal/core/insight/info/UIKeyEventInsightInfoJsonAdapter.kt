/*
 * Reads and writes UIKeyEventInsightInfo as a JSON object with the required string keys action and
 * started_at, using one shared String adapter. fromJson collects both values and skips unknown
 * keys. It builds the object only after the closing brace, so a null value and a missing key fail
 * at different points with different errors.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UIKeyEventInsightInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UIKeyEventInsightInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "action",
    "started_at",
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  override fun toString(): String = "GeneratedJsonAdapter(UIKeyEventInsightInfo)"

  override fun fromJson(reader: JsonReader): UIKeyEventInsightInfo {
    var action: String? = null
    var startedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws immediately, while a repeated key simply overwrites the earlier
        // value.
        0 -> action = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("action", "action", reader)
        1 -> startedAt = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("startedAt", "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after the whole object is consumed, e.g. {"action":"tap"}
    // throws a missing-property error for started_at.
    return UIKeyEventInsightInfo(
      action = action ?: throw Util.missingProperty("action", "action", reader),
      startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UIKeyEventInsightInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Exactly these two keys are written, so metadata and type never appear in the JSON and are
    // rebuilt from startedAt when the object is constructed.
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("started_at")
    stringAdapter.toJson(writer, value_.startedAt)
    writer.endObject()
  }
}
