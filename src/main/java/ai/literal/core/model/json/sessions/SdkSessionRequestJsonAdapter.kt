/*
 * Converts SdkSessionRequest to and from a JSON object with the keys app, device and session. Each
 * value is handed to an adapter for its nested type, taken from the given Moshi once at
 * construction. Reading fills three nullable locals in whatever order the keys appear, and builds
 * the request only after the object is closed. Writing emits the three keys in a fixed order.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SdkSessionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SdkSessionRequest>() {
  /**
   * The index order here is what the when branches below rely on: selectName returns 0 for app, 1
   * for device, 2 for session and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("app", "device", "session")

  private val appAdapter: JsonAdapter<AppJson> = moshi.adapter(AppJson::class.java, emptySet(),
      "app")

  private val deviceAdapter: JsonAdapter<DeviceJson> = moshi.adapter(DeviceJson::class.java,
      emptySet(), "device")

  private val sessionAdapter: JsonAdapter<SessionJson> = moshi.adapter(SessionJson::class.java,
      emptySet(), "session")

  /**
   * The capacity 39 is the exact length of the result: 21 characters of prefix, 17 of type name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SdkSessionRequest").append(')') }

  public override fun fromJson(reader: JsonReader): SdkSessionRequest {
    var app: AppJson? = null
    var device: DeviceJson? = null
    var session: SessionJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once, and a repeated key overwrites the earlier value.
        0 -> app = appAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("app", "app", reader)
        1 -> device = deviceAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("device", "device", reader)
        2 -> session = sessionAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("session", "session", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so the missing-property error is raised
    // here, after endObject, naming the first absent field in app, device, session order.
    return SdkSessionRequest(
        app = app ?: throw Util.missingProperty("app", "app", reader),
        device = device ?: throw Util.missingProperty("device", "device", reader),
        session = session ?: throw Util.missingProperty("session", "session", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SdkSessionRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app")
    appAdapter.toJson(writer, value_.app)
    writer.name("device")
    deviceAdapter.toJson(writer, value_.device)
    writer.name("session")
    sessionAdapter.toJson(writer, value_.session)
    writer.endObject()
  }
}
