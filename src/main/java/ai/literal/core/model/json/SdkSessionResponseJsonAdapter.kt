/*
 * Converts SdkSessionResponse to and from a JSON object with seven string keys: session_id,
 * map_id, app_id, map_url, device_id, team_id and started_at. fromJson reads the keys in any order
 * into nullable locals. It resolves each key through the options table and one shared String
 * adapter. It constructs the object only after endObject, so all fields are checked together.
 * toJson writes all seven keys in declaration order and rejects a null value.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SdkSessionResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SdkSessionResponse>() {
  /**
   * Positions 0 to 6 here are the branch numbers in fromJson. Reordering one list without the
   * other would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "map_id", "app_id",
      "map_url", "device_id", "team_id", "started_at")

  /**
   * One String adapter with no qualifier annotations serves all seven fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  /**
   * Capacity 40 is 21 for the prefix, 18 for SdkSessionResponse and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SdkSessionResponse").append(')')
  }

  public override fun fromJson(reader: JsonReader): SdkSessionResponse {
    var sessionId: String? = null
    var mapId: String? = null
    var appId: String? = null
    var mapUrl: String? = null
    var deviceId: String? = null
    var teamId: String? = null
    var startedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, {"team_id":null} throws at the team_id branch, while leaving out team_id
      // entirely throws later, in the constructor call.
      when (reader.selectName(options)) {
        0 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)
        1 -> mapId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapId", "map_id",
            reader)
        2 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "app_id",
            reader)
        3 -> mapUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapUrl",
            "map_url", reader)
        4 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_id", reader)
        5 -> teamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teamId",
            "team_id", reader)
        6 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
            "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // After skipName discards an unknown key, skipValue discards its whole value, including
          // nested objects or arrays.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SdkSessionResponse(
      sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
      mapId = mapId ?: throw Util.missingProperty("mapId", "map_id", reader),
      appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
      mapUrl = mapUrl ?: throw Util.missingProperty("mapUrl", "map_url", reader),
      deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
      teamId = teamId ?: throw Util.missingProperty("teamId", "team_id", reader),
      startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SdkSessionResponse?) {
    // Wrapping this adapter with nullSafe() handles null before this method is reached.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    stringAdapter.toJson(writer, value.sessionId)
    writer.name("map_id")
    stringAdapter.toJson(writer, value.mapId)
    writer.name("app_id")
    stringAdapter.toJson(writer, value.appId)
    writer.name("map_url")
    stringAdapter.toJson(writer, value.mapUrl)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("team_id")
    stringAdapter.toJson(writer, value.teamId)
    writer.name("started_at")
    stringAdapter.toJson(writer, value.startedAt)
    writer.endObject()
  }
}
