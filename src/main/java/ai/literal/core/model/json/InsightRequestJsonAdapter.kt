/*
 * Reads and writes InsightRequest with Moshi's streaming API. It handles app_id itself and hands
 * the nested session_insight object to the InnerInsightJson adapter that moshi supplies. Both
 * fields are required: an explicit null throws while reading, and a missing key throws after the
 * object ends.
 */
package ai.literal.core.model.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InsightRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InsightRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("app_id", "session_insight")

  private val appIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appId")

  /**
   * The nested adapter comes from moshi, so the default for kind and the nullable node_id are
   * handled there, not here.
   */
  private val innerInsightJsonAdapter: JsonAdapter<InnerInsightJson> =
      moshi.adapter(InnerInsightJson::class.java, emptySet(), "innerInsightJson")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("InsightRequest").append(')') }

  public override fun fromJson(reader: JsonReader): InsightRequest {
    var appId: String? = null
    var innerInsightJson: InnerInsightJson? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> appId = appIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "app_id",
            reader)
        // An explicit null throws here at once. An absent key is caught after the loop by
        // missingProperty.
        1 -> innerInsightJson = innerInsightJsonAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("innerInsightJson", "session_insight", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return InsightRequest(
        appId = appId ?: throw Util.missingProperty("appId", "app_id", reader),
        innerInsightJson = innerInsightJson ?: throw Util.missingProperty("innerInsightJson",
            "session_insight", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: InsightRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written in the same order as options, app_id first and then the nested object.
    writer.name("app_id")
    appIdAdapter.toJson(writer, value_.appId)
    writer.name("session_insight")
    innerInsightJsonAdapter.toJson(writer, value_.innerInsightJson)
    writer.endObject()
  }
}
