/*
 * Converts between a JSON object and Session using Moshi's streaming reader and writer. fromJson
 * collects each known key into a nullable local and skips unknown keys. It builds the Session only
 * after the object closes, so both an explicit null and an absent key end in an exception. toJson
 * writes all seven keys in a fixed order through one shared String adapter.
 */
package ai.literal.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SessionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Session>() {
  /**
   * The key order here fixes the indexes that selectName returns, and the when branches in
   * fromJson rely on them; reordering one without the other swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "map_id", "app_id",
      "device_id", "team_id", "started_at", "map_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  /**
   * The capacity 29 equals the result's length: 21 characters of prefix, 7 for the name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Session").append(')')
   }

  override fun fromJson(reader: JsonReader): Session {
    var sessionId: String? = null
    var mapId: String? = null
    var appId: String? = null
    var deviceId: String? = null
    var teamId: String? = null
    var startedAt: String? = null
    var mapUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key seen twice keeps its last value; a JSON null throws here rather than reaching the
        // constructor.
        0 -> sessionId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sessionId", "session_id", reader)
        1 -> mapId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mapId", "map_id", reader)
        2 -> appId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("appId", "app_id", reader)
        3 -> deviceId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceId", "device_id", reader)
        4 -> teamId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("teamId", "team_id", reader)
        5 -> startedAt = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("startedAt", "started_at", reader)
        6 -> mapUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mapUrl", "map_url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field still null here never appeared in the object, so missingProperty reports the first
    // absent one in parameter order.
    return Session(
        sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
        mapId ?: throw Util.missingProperty("mapId", "map_id", reader),
        appId ?: throw Util.missingProperty("appId", "app_id", reader),
        deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        teamId ?: throw Util.missingProperty("teamId", "team_id", reader),
        startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
        mapUrl ?: throw Util.missingProperty("mapUrl", "map_url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Session?) {
    // Nullable values must go through a nullSafe wrapper, because this adapter itself rejects
    // null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("map_id")
    stringAdapter.toJson(writer, value_.mapId)
    writer.name("app_id")
    stringAdapter.toJson(writer, value_.appId)
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("team_id")
    stringAdapter.toJson(writer, value_.teamId)
    writer.name("started_at")
    stringAdapter.toJson(writer, value_.startedAt)
    writer.name("map_url")
    stringAdapter.toJson(writer, value_.mapUrl)
    writer.endObject()
  }
}
