/*
 * Reads and writes ScreenRequest as a JSON object whose single key, screen, holds the nested
 * ScreenJson. That nested object is parsed and written by the adapter Moshi supplies for its type.
 * Unknown keys are skipped on read.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScreenRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScreenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("screen")

  private val screenJsonAdapter: JsonAdapter<ScreenRequest.ScreenJson> =
      moshi.adapter<ScreenRequest.ScreenJson>(ScreenRequest.ScreenJson::class.java, emptySet(),
      "screen")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ScreenRequest").append(')') }

  override fun fromJson(reader: JsonReader): ScreenRequest {
    var screen: ScreenRequest.ScreenJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null screen throws here, and a repeated screen key keeps only the last value.
          screen = screenJsonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("screen",
              "screen", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reaching the closing brace without a screen key throws, so an empty object {} is rejected.
    return ScreenRequest(
        screen = screen ?: throw Util.missingProperty("screen", "screen", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ScreenRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("screen")
    // The nested object's layout comes entirely from that adapter.
    screenJsonAdapter.toJson(writer, value.screen)
    writer.endObject()
  }
}
