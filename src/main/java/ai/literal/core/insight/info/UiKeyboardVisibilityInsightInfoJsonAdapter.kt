/*
 * Reads and writes UiKeyboardVisibilityInsightInfo as a JSON object that holds two required
 * strings, action and started_at, and uses one String adapter for both. fromJson accepts the keys
 * in any order and builds the object only after the closing brace, while toJson writes action and
 * then started_at.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UiKeyboardVisibilityInsightInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UiKeyboardVisibilityInsightInfo>() {
  /**
   * Index 0 feeds action and index 1 feeds started_at in fromJson, so swapping these names would
   * swap which field gets which value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "started_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("UiKeyboardVisibilityInsightInfo").append(')')
      }

  override fun fromJson(reader: JsonReader): UiKeyboardVisibilityInsightInfo {
    var action: String? = null
    var startedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
            "action", reader)
        // A JSON null throws unexpectedNull straight away, while a key that never appears throws
        // missingProperty once the object is closed; an unknown key such as "extra" is skipped
        // along with its value.
        1 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
            "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UiKeyboardVisibilityInsightInfo(
        action = action ?: throw Util.missingProperty("action", "action", reader),
        startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: UiKeyboardVisibilityInsightInfo?) {
    // A null value is refused here rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("started_at")
    stringAdapter.toJson(writer, value.startedAt)
    writer.endObject()
  }
}
