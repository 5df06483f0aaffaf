/*
 * Converts NetworkInsightInfo to and from a JSON object with nine snake_case request and response
 * keys using Moshi. fromJson reads each known key into a local variable and skips unknown keys. It
 * then builds a NetworkInsightInfo with the no-argument constructor and copies the read values
 * onto it, so absent keys keep that object's defaults. Required fields fail on a JSON null, while
 * each nullable field has a Set flag so an explicit null replaces the default. toJson writes the
 * same nine keys in a fixed order, using the per-type adapters built once in the constructor.
 */
package ai.literal.core.insight.info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetworkInsightInfoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NetworkInsightInfo>() {
    /**
     * Key order here fixes the index that selectName returns, so the when branches in fromJson
     * must follow it; inserting a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("request_duration_ms",
            "request_headers", "request_method", "request_url",
            "response_body", "response_body_gzip_size", "response_body_size",
            "response_code", "response_headers")

    /**
     * Used only for request_duration_ms; fromJson turns a null result from it into an error
     * instead of storing it.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "requestDurationMs")

    /**
     * One adapter serves request_headers, request_method and request_url alike, even though it is
     * named for the first.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "requestHeadersJson")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "responseBody")

    /**
     * Serves both response_body_gzip_size and response_body_size.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "responseBodyGzipSizeInBytes")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "responseCode")

    @Volatile
    private var constructorRef: Constructor<NetworkInsightInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(NetworkInsightInfo)"

    override fun fromJson(reader: JsonReader): NetworkInsightInfo {
        // These locals stay null until their key is read, and a read null throws, so null after
        // the loop means the key was absent.
        var requestDurationMs: Long? = null
        var requestHeadersJson: String? = null
        var requestMethod: String? = null
        var requestUrl: String? = null
        // The *Set flags record that a nullable property appeared, even with a null value
        var responseBody: String? = null
        var responseBodySet = false
        var responseBodyGzipSizeInBytes: Long? = null
        var responseBodyGzipSizeInBytesSet = false
        var responseBodySize: Long? = null
        var responseBodySizeSet = false
        var responseCode: Int? = null
        var responseCodeSet = false
        var responseHeaders: String? = null
        var responseHeadersSet = false
        // No constructor parameter is read from JSON, so the mask keeps every default
        val mask0 = -1
        reader.beginObject()
        // A repeated key is read again and overwrites the earlier value, so the last occurrence
        // wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key throws at once, e.g. {"request_method": null}
                // fails, although omitting request_method entirely keeps the constructor's
                // default.
                0 -> requestDurationMs = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("requestDurationMs",
                                "request_duration_ms", reader)
                1 -> requestHeadersJson = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("requestHeadersJson",
                                "request_headers", reader)
                2 -> requestMethod = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("requestMethod",
                                "request_method", reader)
                3 -> requestUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("requestUrl",
                                "request_url", reader)
                4 -> {
                    // An explicit null is stored and flagged, so it replaces the default when the
                    // result is filled in below.
                    responseBody = nullableStringAdapter.fromJson(reader)
                    responseBodySet = true
                }
                5 -> {
                    responseBodyGzipSizeInBytes = nullableLongAdapter.fromJson(reader)
                    responseBodyGzipSizeInBytesSet = true
                }
                6 -> {
                    responseBodySize = nullableLongAdapter.fromJson(reader)
                    responseBodySizeSet = true
                }
                7 -> {
                    responseCode = nullableIntAdapter.fromJson(reader)
                    responseCodeSet = true
                }
                8 -> {
                    responseHeaders = nullableStringAdapter.fromJson(reader)
                    responseHeadersSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well as the name, or the next selectName would
                    // land on this value instead of the following name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; the loop above has already read every pair.
        reader.endObject()
        val result: NetworkInsightInfo
        if (mask0 == -1) {
            // Defaults come from the no-argument constructor, and the values read above are
            // applied on top of it.
            result = NetworkInsightInfo()
        } else {
            val localConstructor: Constructor<NetworkInsightInfo> = this.constructorRef
                    ?: NetworkInsightInfo::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                            Set::class.java, Long::class.javaPrimitiveType, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            result = localConstructor.newInstance(false, null, 0L, null, mask0, null)
        }
        return result.apply {
            // The elvis operator keeps the default when the key was missing, for example when
            // request_duration_ms is absent.
            this.requestDurationMs = requestDurationMs ?: this.requestDurationMs
            this.requestHeadersJson = requestHeadersJson ?: this.requestHeadersJson
            this.requestMethod = requestMethod ?: this.requestMethod
            this.requestUrl = requestUrl ?: this.requestUrl
            // The flag decides, not the value: {"response_code": null} yields responseCode = null,
            // while a missing response_code keeps whatever the constructor set.
            this.responseBody = if (responseBodySet) responseBody else this.responseBody
            this.responseBodyGzipSizeInBytes = if (responseBodyGzipSizeInBytesSet) responseBodyGzipSizeInBytes
                    else this.responseBodyGzipSizeInBytes
            this.responseBodySize = if (responseBodySizeSet) responseBodySize else this.responseBodySize
            this.responseCode = if (responseCodeSet) responseCode else this.responseCode
            this.responseHeaders = if (responseHeadersSet) responseHeaders else this.responseHeaders
        }
    }

    override fun toJson(writer: JsonWriter, value_: NetworkInsightInfo?) {
        // Nullable values need the nullSafe() wrapper, because this method rejects null itself.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine keys are written every time, in options order; for a null nullable property,
        // the writer's serializeNulls setting decides whether the key appears.
        writer.beginObject()
        writer.name("request_duration_ms")
        longAdapter.toJson(writer, value_.requestDurationMs)
        writer.name("request_headers")
        stringAdapter.toJson(writer, value_.requestHeadersJson)
        writer.name("request_method")
        stringAdapter.toJson(writer, value_.requestMethod)
        writer.name("request_url")
        stringAdapter.toJson(writer, value_.requestUrl)
        writer.name("response_body")
        nullableStringAdapter.toJson(writer, value_.responseBody)
        writer.name("response_body_gzip_size")
        nullableLongAdapter.toJson(writer, value_.responseBodyGzipSizeInBytes)
        writer.name("response_body_size")
        nullableLongAdapter.toJson(writer, value_.responseBodySize)
        writer.name("response_code")
        nullableIntAdapter.toJson(writer, value_.responseCode)
        writer.name("response_headers")
        nullableStringAdapter.toJson(writer, value_.responseHeaders)
        writer.endObject()
    }
}
