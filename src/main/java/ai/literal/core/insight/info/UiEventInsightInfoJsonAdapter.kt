/*
 * Converts UiEventInsightInfo to and from a JSON object with the keys action, element_type,
 * description, x, y and started_at. It uses adapters fetched once from the Moshi instance when the
 * adapter is built. fromJson gathers each key into a local and builds the object only after the
 * whole JSON object is read, while toJson writes the same six keys in a fixed order.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UiEventInsightInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UiEventInsightInfo>() {
  /**
   * selectName returns a key's position in this list, so this order must match the when branches
   * in fromJson; for example "x" gives 3 and an unlisted key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("action", "element_type",
      "description", "x", "y", "started_at")

  private val actionAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "elementType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "x")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("UiEventInsightInfo").append(')')
      }

  /**
   * Keys may arrive in any order, and a repeated key keeps its last value. A JSON null for action,
   * x, y or started_at throws at once, but an absent one throws only after the object ends, so
   * {"action":"tap","x":1,"y":2} fails on started_at.
   */
  override fun fromJson(reader: JsonReader): UiEventInsightInfo {
    var action: String? = null
    var elementType: String? = null
    var description: String? = null
    var clickX: Int? = null
    var clickY: Int? = null
    var startedAt: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> action = actionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
            "action", reader)
        // element_type and description accept both null and absence, and in either case they stay
        // null.
        1 -> elementType = stringAdapter.fromJson(reader)
        2 -> description = stringAdapter.fromJson(reader)
        3 -> clickX = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        4 -> clickY = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        5 -> startedAt = actionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("startedAt", "started_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The constructor is called only after endObject, so a missing-property error reports the
    // reader's position after the closing brace.
    reader.endObject()
    return UiEventInsightInfo(
        action = action ?: throw Util.missingProperty("action", "action", reader),
        elementType = elementType,
        description = description,
        x = clickX ?: throw Util.missingProperty("x", "x", reader),
        y = clickY ?: throw Util.missingProperty("y", "y", reader),
        startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader)
    )
  }

  /**
   * element_type and description go through the nullable adapter, so their null values are passed
   * on to it rather than rejected here.
   */
  override fun toJson(writer: JsonWriter, value: UiEventInsightInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    actionAdapter.toJson(writer, value.action)
    writer.name("element_type")
    stringAdapter.toJson(writer, value.elementType)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("x")
    intAdapter.toJson(writer, value.x)
    writer.name("y")
    intAdapter.toJson(writer, value.y)
    writer.name("started_at")
    actionAdapter.toJson(writer, value.startedAt)
    writer.endObject()
  }
}
