/*
 * Converts the header object of a BlobResponse.DirectUpload (Content-MD5 and Content-Type) between
 * JSON and Headers with Moshi's streaming reader and writer. fromJson matches each key by its
 * position in options and fills the matching field, and toJson writes both keys in that same
 * order. One nullable String adapter serves both fields.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BlobResponse_DirectUpload_HeadersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BlobResponse.DirectUpload.Headers>() {
  /**
   * selectName returns the index of a name in this list, so the 0 and 1 branches in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Content-MD5", "Content-Type")

  private val contentMd5Adapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "contentMd5")

  public override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("BlobResponse.DirectUpload.Headers").append(')') }

  public override fun fromJson(reader: JsonReader): BlobResponse.DirectUpload.Headers {
    var contentMd50: String? = null
    var contentType1: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> contentMd50 = contentMd5Adapter.fromJson(reader)
        // A null or absent value leaves the field null, so neither header is required.
        1 -> contentType1 = contentMd5Adapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader on the next key, so extra fields
          // are tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BlobResponse.DirectUpload.Headers(
        contentMd5 = contentMd50,
        contentType = contentType1,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BlobResponse.DirectUpload.Headers?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Content-MD5")
    contentMd5Adapter.toJson(writer, value_.contentMd5)
    writer.name("Content-Type")
    contentMd5Adapter.toJson(writer, value_.contentType)
    writer.endObject()
  }
}
