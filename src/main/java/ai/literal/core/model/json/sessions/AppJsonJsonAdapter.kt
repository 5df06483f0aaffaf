/*
 * Converts AppJson to and from JSON and keeps the class's default for os when that key is absent.
 * fromJson gathers the five keys into locals plus a bit mask. If os was supplied, it calls the
 * constructor directly. Otherwise it reflectively calls the defaults-aware constructor and passes
 * the mask, so the class fills in its own default. The constructor lookup is cached in a volatile
 * field that is shared across calls.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AppJsonJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppJson>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "version",
        "os",
        "mobile_package_name",
        "build_identifier")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * This second String adapter accepts JSON null, which build_identifier needs; the other four
     * keys use the non-null adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "build_identifier")

    /**
     * Volatile makes a cached constructor visible to other threads; if two threads both look it
     * up, either result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<AppJson>? = null

    public override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("AppJson").append(')') }

    public override fun fromJson(reader: JsonReader): AppJson {
        var name: String? = null
        var version: String? = null
        var os: String? = null
        var mobilePackageName: String? = null
        var buildIdentifier: String? = null
        // With every bit set, every defaulted parameter still takes its default; bit 2 (0x4)
        // stands for os, the third constructor parameter.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("name", "name", reader)
                1 -> version = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("version", "version", reader)
                2 -> {
                    os = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("os", "os", reader)
                    // Clearing bit 2 turns -1 into 0xfffffffb, which records that os came from the
                    // JSON.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> mobilePackageName = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("mobile_package_name", "mobile_package_name", reader)
                // There is no null check here: an explicit null and an absent key both leave
                // build_identifier null.
                4 -> buildIdentifier = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with name, version, os and mobile_package_name all present the mask is
        // 0xfffffffb and this direct path runs. Drop os and the mask stays -1, so the reflective
        // path passes os as null with bit 2 set and the constructor substitutes Android.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return AppJson(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                version = version ?: throw Util.missingProperty("version", "version", reader),
                os = os ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                mobile_package_name = mobilePackageName ?: throw Util.missingProperty("mobile_package_name",
                        "mobile_package_name", reader),
                build_identifier = buildIdentifier,
            )
        }
        // Reflectively invoke the synthetic defaults constructor.
        val localConstructor: Constructor<AppJson> = this.constructorRef ?: AppJson::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // Required keys are checked before the reflective call too, so a missing name fails the
        // same way on both paths; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            os,
            mobilePackageName ?: throw Util.missingProperty("mobile_package_name", "mobile_package_name",
                reader),
            buildIdentifier,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AppJson?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("os")
        stringAdapter.toJson(writer, value_.os)
        writer.name("mobile_package_name")
        stringAdapter.toJson(writer, value_.mobile_package_name)
        writer.name("build_identifier")
        // When build_identifier is null, whether the key is emitted depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.build_identifier)
        writer.endObject()
    }
}
