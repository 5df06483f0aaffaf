/*
 * Reads and writes NodeResponse as JSON, covering its four constructor fields plus isNew,
 * isProcessing and localId, which are assigned as properties after the object is built. id,
 * created_at and updated_at are required non-null strings that share one adapter, while
 * classification accepts null. The three extra keys are optional on read and always written, so an
 * object written here reads back with the same values.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NodeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NodeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "classification",
      "created_at", "updated_at", "isNew", "isProcessing", "localId")

  private val idAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "id")

  private val classificationAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "classification")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "isNew")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "localId")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("NodeResponse").append(')') }

  override fun fromJson(reader: JsonReader): NodeResponse {
    var id: String? = null
    var classification: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    // Nullable so that an absent key can be told apart from false or 0; in that case the object
    // keeps its own initial value.
    var isNew: Boolean? = null
    var isProcessing: Boolean? = null
    var localId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        // Unlike the other keys, a JSON null is stored as is and never throws; an absent key also
        // leaves it null.
        1 -> classification = classificationAdapter.fromJson(reader)
        2 -> {
          // created_at and updated_at reuse the id adapter because all three are plain non-null
          // strings.
          createdAt = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
              "created_at", reader)
        }
        3 -> {
          updatedAt = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
              "updated_at", reader)
        }
        4 -> {
          isNew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNew", "isNew",
              reader)
        }
        5 -> {
          isProcessing = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isProcessing",
              "isProcessing", reader)
        }
        6 -> {
          localId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localId", "localId",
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
    // A missing id, created_at or updated_at throws here, checked in that order; the optional keys
    // play no part in construction.
    val result = NodeResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        classification = classification,
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader)
    )
    // Keeps whatever value construction gave when the key was absent; for example, JSON without
    // localId leaves result.localId unchanged.
    result.isNew = isNew ?: result.isNew
    result.isProcessing = isProcessing ?: result.isProcessing
    result.localId = localId ?: result.localId
    return result
  }

  override fun toJson(writer: JsonWriter, value: NodeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("classification")
    classificationAdapter.toJson(writer, value.classification)
    writer.name("created_at")
    idAdapter.toJson(writer, value.createdAt)
    writer.name("updated_at")
    idAdapter.toJson(writer, value.updatedAt)
    // These keys use camelCase, unlike the snake_case constructor fields.
    writer.name("isNew")
    booleanAdapter.toJson(writer, value.isNew)
    writer.name("isProcessing")
    booleanAdapter.toJson(writer, value.isProcessing)
    writer.name("localId")
    longAdapter.toJson(writer, value.localId)
    writer.endObject()
  }
}
