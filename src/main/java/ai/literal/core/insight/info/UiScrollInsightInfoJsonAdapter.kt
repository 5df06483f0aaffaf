/*
 * Converts UiScrollInsightInfo to and from a JSON object using Moshi, with the keys action,
 * direction, initialX, initialY, finalX, finalY, started_at and ended_at. fromJson reads each key
 * into a nullable local variable and uses a bitmask to record whether action was present. It then
 * builds the object through the plain constructor, or through the Kotlin defaults constructor when
 * action was absent; that constructor is found once by reflection and then cached. toJson always
 * writes all eight fields in a fixed order. Both value adapters are taken from the given Moshi
 * once, when this adapter is built.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated [JsonAdapter] for [UiScrollInsightInfo].
 */
class UiScrollInsightInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UiScrollInsightInfo>() {
  /**
   * The position of each name here is the number that the when in fromJson matches on, so the list
   * and the branch numbers must be changed together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "direction",
      "initialX", "initialY", "finalX", "finalY", "started_at", "ended_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "action")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "initialX")

  /**
   * Holds the cached reflective lookup of the defaults constructor; it is volatile so a value
   * stored by one thread is seen by others, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UiScrollInsightInfo>? = null

  /**
   * The capacity of 41 is the exact length of the result: 21 characters of prefix, 19 of class
   * name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UiScrollInsightInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): UiScrollInsightInfo {
    var action: String? = null
    var direction: String? = null
    var initialX: Int? = null
    var initialY: Int? = null
    var finalX: Int? = null
    var finalY: Int? = null
    var startedAt: String? = null
    var endedAt: String? = null
    // Bit 0 is cleared once "action" is read; while set, the constructor default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options, or -1 for any other name; if
      // a key appears twice, its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails at once, while a key that is absent is only reported after
          // the loop.
          action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
              "action", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> direction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("direction",
            "direction", reader)
        2 -> initialX = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initialX",
            "initialX", reader)
        3 -> initialY = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initialY",
            "initialY", reader)
        4 -> finalX = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finalX", "finalX",
            reader)
        5 -> finalY = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("finalY", "finalY",
            reader)
        6 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
            "started_at", reader)
        7 -> endedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endedAt",
            "ended_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: when action was read, -1 and 0xfffffffe gives -2, which equals 0xfffffffe, so the
    // plain constructor runs; without action, mask0 stays -1 and the defaults path is taken.
    if (mask0 == 0xfffffffe.toInt()) {
      return UiScrollInsightInfo(
          action = action as String,
          direction = direction ?: throw Util.missingProperty("direction", "direction", reader),
          initialX = initialX ?: throw Util.missingProperty("initialX", "initialX", reader),
          initialY = initialY ?: throw Util.missingProperty("initialY", "initialY", reader),
          finalX = finalX ?: throw Util.missingProperty("finalX", "finalX", reader),
          finalY = finalY ?: throw Util.missingProperty("finalY", "finalY", reader),
          startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
          endedAt = endedAt ?: throw Util.missingProperty("endedAt", "ended_at", reader)
      )
    } else {
      // The defaults constructor takes the eight values, then the int mask and a marker; each set
      // bit makes it ignore the passed value and use the declared default, which is why action may
      // still be null here.
      val localConstructor: Constructor<UiScrollInsightInfo> = this.constructorRef
          ?: UiScrollInsightInfo::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      return localConstructor.newInstance(
          action,
          direction ?: throw Util.missingProperty("direction", "direction", reader),
          initialX ?: throw Util.missingProperty("initialX", "initialX", reader),
          initialY ?: throw Util.missingProperty("initialY", "initialY", reader),
          finalX ?: throw Util.missingProperty("finalX", "finalX", reader),
          finalY ?: throw Util.missingProperty("finalY", "finalY", reader),
          startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
          endedAt ?: throw Util.missingProperty("endedAt", "ended_at", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Null is rejected rather than written, so a caller that needs to write null must wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: UiScrollInsightInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written each time, a defaulted action included, in the same order as options.
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.name("direction")
    stringAdapter.toJson(writer, value.direction)
    writer.name("initialX")
    intAdapter.toJson(writer, value.initialX)
    writer.name("initialY")
    intAdapter.toJson(writer, value.initialY)
    writer.name("finalX")
    intAdapter.toJson(writer, value.finalX)
    writer.name("finalY")
    intAdapter.toJson(writer, value.finalY)
    writer.name("started_at")
    stringAdapter.toJson(writer, value.startedAt)
    writer.name("ended_at")
    stringAdapter.toJson(writer, value.endedAt)
    writer.endObject()
  }
}
