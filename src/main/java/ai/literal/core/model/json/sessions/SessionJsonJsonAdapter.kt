/*
 * Reads and writes SessionJson as a JSON object with the single key started_at, using a String
 * adapter from Moshi for its value and skipping any other key.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SessionJsonJsonAdapter(moshi: Moshi) : JsonAdapter<SessionJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("started_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "started_at")

  /**
   * The capacity 33 is 21 prefix characters, 11 for SessionJson and one parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SessionJson").append(')') }

  public override fun fromJson(reader: JsonReader): SessionJson {
    var startedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once, and a later duplicate key replaces the earlier value.
        0 -> startedAt = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("started_at", "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object such as {} or {"other":1} reaches this point with startedAt still null and fails
    // with a missing-property error.
    return SessionJson(
        started_at = startedAt ?: throw Util.missingProperty("started_at", "started_at", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SessionJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("started_at")
    stringAdapter.toJson(writer, value_.started_at)
    writer.endObject()
  }
}
