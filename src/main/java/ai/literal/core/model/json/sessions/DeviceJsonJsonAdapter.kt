/*
 * Converts DeviceJson to and from JSON and keeps the class's Android default for os when that key
 * is missing. Reading fills three locals and a mask. If os was read, the constructor is called
 * directly; otherwise a cached defaults-aware constructor is called reflectively with the mask.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DeviceJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceJson>() {
    /**
     * This order fixes the indices matched in fromJson, and os at index 1 matches bit 1 in the
     * mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "os",
        "os_version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * Shared across calls and threads; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeviceJson>? = null

    /**
     * 32 is the exact length: 21 for the prefix, 10 for DeviceJson and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("DeviceJson").append(')') }

    public override fun fromJson(reader: JsonReader): DeviceJson {
        var name: String? = null
        var os: String? = null
        var osVersion: String? = null
        // Starting at -1 sets every bit, so every defaulted parameter takes its default until its
        // key is read.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("name", "name", reader)
                1 -> {
                    os = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("os", "os", reader)
                    // Clearing bit 1 (0x2) gives 0xfffffffd when os is present.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> osVersion = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("os_version", "os_version", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: for {"name":"n","os_version":"14"}, bit 1 is never cleared, so the mask stays
        // -1 and the reflective path runs with os null, which lets the constructor supply Android.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return DeviceJson(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                os = os ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                os_version = osVersion ?: throw Util.missingProperty("os_version", "os_version", reader),
            )
        }
        // Reflectively invoke the synthetic defaults constructor.
        val localConstructor: Constructor<DeviceJson> = this.constructorRef ?: DeviceJson::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // The argument order must match the parameter types looked up above: three strings, then
        // the mask, then null for the marker.
        return localConstructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            os,
            osVersion ?: throw Util.missingProperty("os_version", "os_version", reader),
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: DeviceJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("os")
        stringAdapter.toJson(writer, value_.os)
        writer.name("os_version")
        stringAdapter.toJson(writer, value_.os_version)
        writer.endObject()
    }
}
