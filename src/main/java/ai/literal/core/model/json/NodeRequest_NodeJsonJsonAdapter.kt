/*
 * Reads and writes NodeRequest.NodeJson as a flat JSON object of three strings, asset_type,
 * asset_id and map_id, all handled by one string adapter from Moshi. On read the keys may come in
 * any order and unknown keys are skipped. The object is built only after the closing brace, once
 * every field is known. Writing emits the three keys in a fixed order.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NodeRequest_NodeJsonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NodeRequest.NodeJson>() {
  private val options: JsonReader.Options = JsonReader.Options.of("asset_type", "asset_id",
      "map_id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "assetType")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("NodeRequest.NodeJson").append(')') }

  override fun fromJson(reader: JsonReader): NodeRequest.NodeJson {
    var assetType: String? = null
    var assetId: String? = null
    var mapId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected at once, whereas an absent key is caught only when
          // the object is built below.
          assetType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetType",
              "asset_type", reader)
        }
        1 -> {
          assetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetId",
              "asset_id", reader)
        }
        2 -> {
          mapId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapId", "map_id",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key throws here, checked in the order asset_type, asset_id, map_id, so the error
    // names the first one absent.
    return NodeRequest.NodeJson(
        assetType = assetType ?: throw Util.missingProperty("assetType", "asset_type", reader),
        assetId = assetId ?: throw Util.missingProperty("assetId", "asset_id", reader),
        mapId = mapId ?: throw Util.missingProperty("mapId", "map_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NodeRequest.NodeJson?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("asset_type")
    stringAdapter.toJson(writer, value.assetType)
    writer.name("asset_id")
    stringAdapter.toJson(writer, value.assetId)
    writer.name("map_id")
    stringAdapter.toJson(writer, value.mapId)
    writer.endObject()
  }
}
