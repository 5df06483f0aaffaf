/*
 * Reads and writes NodeRequest as a JSON object with the keys node, session_id, generate_location
 * and link_nodes. The nested node object and each scalar are handled by adapters that Moshi
 * supplies when this adapter is constructed. node and session_id are required on read. The two
 * booleans are optional, and a bitmask records which of them appeared so that absent ones fall
 * back to the constructor's declared defaults. Writing always emits all four keys in a fixed
 * order.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NodeRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NodeRequest>() {
  /**
   * selectName returns the index of a matched key in this list, so the when branches below depend
   * on this order; a key not in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("node", "session_id",
      "generate_location", "link_nodes")

  private val nodeAdapter: JsonAdapter<NodeRequest.NodeJson> =
      moshi.adapter<NodeRequest.NodeJson>(NodeRequest.NodeJson::class.java, emptySet(), "node")

  private val sessionIdAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "sessionId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "generateLocation")

  /**
   * Holds the defaults constructor after its first reflective lookup so later reads skip that
   * lookup; concurrent first reads may each look it up and store an equivalent result.
   */
  @Volatile
  private var cachedConstructor: Constructor<NodeRequest>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("NodeRequest").append(')') }

  override fun fromJson(reader: JsonReader): NodeRequest {
    var node: NodeRequest.NodeJson? = null
    var sessionId: String? = null
    var generateLocation: Boolean = false
    var linkNodes: Boolean = false
    // Starts with every bit set, meaning every parameter takes its default; only bit 2
    // (generateLocation, cleared by 0xfffffffb) and bit 3 (linkNodes, cleared by 0xfffffff7) ever
    // change.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here rather than being stored, and a repeated key
          // overwrites the earlier value.
          node = nodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("node", "node",
              reader)
        }
        1 -> {
          sessionId = sessionIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
              "session_id", reader)
        }
        2 -> {
          generateLocation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generateLocation",
              "generate_location", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          linkNodes = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkNodes",
              "link_nodes", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is -1 with bits 2 and 3 cleared, so this branch runs only when both booleans were
    // read. With only generate_location present the mask is 0xfffffffb, so the reflective path
    // runs with bit 3 still set, and linkNodes takes its declared default instead of the local
    // false.
    return if (mask == 0xfffffff3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      NodeRequest(
          node = node ?: throw Util.missingProperty("node", "node", reader),
          sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          generateLocation = generateLocation,
          linkNodes = linkNodes
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<NodeRequest> = this.cachedConstructor ?:
          NodeRequest::class.java.getDeclaredConstructor(NodeRequest.NodeJson::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.cachedConstructor = it }
      localConstructor.newInstance(
          node ?: throw Util.missingProperty("node", "node", reader),
          sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          generateLocation,
          linkNodes,
          mask,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value: NodeRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("node")
    nodeAdapter.toJson(writer, value.node)
    writer.name("session_id")
    sessionIdAdapter.toJson(writer, value.sessionId)
    writer.name("generate_location")
    booleanAdapter.toJson(writer, value.generateLocation)
    writer.name("link_nodes")
    booleanAdapter.toJson(writer, value.linkNodes)
    writer.endObject()
  }
}
