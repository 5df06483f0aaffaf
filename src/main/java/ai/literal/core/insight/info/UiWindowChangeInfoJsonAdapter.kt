/*
 * Reads and writes UiWindowChangeInfo as a JSON object with the keys action, window_type and
 * started_at. fromJson reads each key into a nullable local variable, and bit 0 of mask0 tracks
 * whether action arrived. When action is missing, construction goes through the cached defaults
 * constructor, so the data class default "window_added" applies. window_type and started_at are
 * required, and an explicit null for any key fails.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated [JsonAdapter] for [UiWindowChangeInfo].
 */
class UiWindowChangeInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UiWindowChangeInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action", "window_type",
      "started_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "action")

  @Volatile
  private var constructorRef: Constructor<UiWindowChangeInfo>? = null

  /**
   * The capacity of 40 matches the length of the built string: 21 characters of prefix, 18 of
   * class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UiWindowChangeInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): UiWindowChangeInfo {
    var action: String? = null
    var windowType: String? = null
    var startedAt: String? = null
    // Bit 0 is cleared once "action" is read; while set, the constructor default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys map to -1 and are skipped along with their values; a repeated key keeps its
      // last value.
      when (reader.selectName(options)) {
        0 -> {
          action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
              "action", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> windowType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windowType",
            "window_type", reader)
        2 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
            "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask0 is -2 exactly when action was read, so on this path the cast of action to String
    // cannot fail.
    if (mask0 == 0xfffffffe.toInt()) {
      return UiWindowChangeInfo(
          action = action as String,
          windowType = windowType ?: throw Util.missingProperty("windowType", "window_type", reader),
          startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader)
      )
    } else {
      // The signature is the three strings, the int mask and the marker; with bit 0 still set, the
      // null action is replaced by "window_added".
      val localConstructor: Constructor<UiWindowChangeInfo> = this.constructorRef
          ?: UiWindowChangeInfo::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          action,
          windowType ?: throw Util.missingProperty("windowType", "window_type", reader),
          startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
          mask0,
          null
      )
    }
  }

  /**
   * The output always holds all three keys, so an action filled in from the default is written
   * back out explicitly.
   */
  override fun toJson(writer: JsonWriter, value: UiWindowChangeInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("window_type")
    stringAdapter.toJson(writer, value.windowType)
    writer.name("started_at")
    stringAdapter.toJson(writer, value.startedAt)
    writer.endObject()
  }
}
