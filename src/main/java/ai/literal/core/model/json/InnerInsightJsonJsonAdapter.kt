/*
 * Reads and writes InnerInsightJson. fromJson collects each field by its options index and tracks
 * in mask0 whether kind, the only parameter with a default, was present. When kind was read, it
 * calls the constructor directly. Otherwise it calls the Kotlin synthetic defaults constructor by
 * reflection with the mask, so Kotlin supplies network. That reflective constructor is looked up
 * once and cached in constructorRef.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InnerInsightJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InnerInsightJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "kind", "captured_at",
      "node_id", "info")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nodeId")

  /**
   * Caches the reflective constructor lookup. The field is volatile so other threads see a stored
   * value, and two threads racing only repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<InnerInsightJson>? = null

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("InnerInsightJson").append(')') }

  public override fun fromJson(reader: JsonReader): InnerInsightJson {
    var sessionId: String? = null
    var kind: String? = null
    // Bit 1 stands for parameter index 1, which is kind. It starts set, meaning "use the default",
    // and is cleared only when a kind value is read.
    var mask0 = -1
    var startedAt: String? = null
    var nodeId: String? = null
    var info: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)
        1 -> {
          kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
              reader)
          // 0xfffffffd clears just bit 1, so -1 becomes 0xfffffffd.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> startedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt",
            "captured_at", reader)
        // An explicit null and an absent node_id both give null, while the other fields throw on
        // an explicit null.
        3 -> nodeId = nullableStringAdapter.fromJson(reader)
        4 -> info = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "info",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"session_id":"s","captured_at":"t","info":"i"} leaves mask0 at -1, so the
    // check fails and the reflective path below supplies kind.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return InnerInsightJson(
          sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
              
          kind = kind ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
          startedAt = startedAt ?: throw Util.missingProperty("startedAt", "captured_at", reader),
              
          nodeId = nodeId,
          info = info ?: throw Util.missingProperty("info", "info", reader)
      )
    }
    // Reflectively invoke the synthetic defaults constructor, omitting masked parameters
    val localConstructor: Constructor<InnerInsightJson> = this.constructorRef ?:
        InnerInsightJson::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The Int argument is the mask and the final null fills the marker parameter. With bit 1 set,
    // the constructor ignores the null kind and uses network. Required fields still throw
    // missingProperty first.
    return localConstructor.newInstance(
        sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
        kind,
        startedAt ?: throw Util.missingProperty("startedAt", "captured_at", reader),
        nodeId,
        info ?: throw Util.missingProperty("info", "info", reader),
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InnerInsightJson?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session_id")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("captured_at")
    stringAdapter.toJson(writer, value_.startedAt)
    writer.name("node_id")
    nullableStringAdapter.toJson(writer, value_.nodeId)
    writer.name("info")
    stringAdapter.toJson(writer, value_.info)
    writer.endObject()
  }
}
