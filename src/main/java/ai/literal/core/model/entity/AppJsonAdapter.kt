/*
 * Reads and writes App as JSON, including the isNew, isProcessing and localId values that are not
 * App constructor parameters. fromJson gathers keys into nullable locals. When "os" was supplied
 * it calls the plain constructor; otherwise it uses Kotlin's synthetic defaults constructor, found
 * by reflection and cached. The three extra values are assigned to the built object afterward, and
 * toJson writes all eight keys in a fixed order.
 */
package ai.literal.core.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppJsonAdapter(moshi: Moshi) : JsonAdapter<App>() {
    /**
     * The indexes 0 to 7 that selectName returns follow this order, and the when branches in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "version", "os", "mobile_package_name",
        "isNew", "isProcessing", "localId"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "mobilePackageName"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(),
        "isNew"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(),
        "localId"
    )

    /**
     * Keeps the reflected defaults constructor after its first lookup, so later reads that lack os
     * skip getDeclaredConstructor; volatile makes a stored reference visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<App>? = null

    /**
     * 25 is the exact length of "GeneratedJsonAdapter(App)".
     */
    override fun toString(): String {
            return buildString(25) {
                append("GeneratedJsonAdapter(").append("App").append(')')
            }
    }


    override fun fromJson(reader: JsonReader): App {
        var id: String? = null
        var name: String? = null
        var version: String? = null
        var nullableOs: String? = null
        var mobilePackageName: String? = null
        var isNew: Boolean? = null
        var isProcessing: Boolean? = null
        var localId: Long? = null
        // Every bit starts set, which means "apply the default"; only bit 3, for os as the fourth
        // constructor parameter, is ever cleared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> version = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("version", "version", reader)
                // Clearing bit 3 (value 8) turns -1 into 0xfffffff7, the value the branch after
                // endObject tests for.
                3 -> {
                    nullableOs = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("os", "os", reader)
                    // "os" was present, so its default must not be applied.
                    mask = mask and 0xfffffff7.toInt()
                }

                // A missing or null mobile_package_name leaves null either way, since no default
                // or null check applies to it.
                4 -> mobilePackageName = nullableStringAdapter.fromJson(reader)
                5 -> isNew = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isNew", "isNew", reader)
                6 -> isProcessing = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isProcessing", "isProcessing", reader)
                7 -> localId = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("localId", "localId", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val app: App
        // Example: {"id":"a","name":"n","version":"1"} leaves mask at -1, so the else branch runs
        // and the synthetic constructor, seeing bit 3 set, fills os with "Android".
        if (mask == 0xfffffff7.toInt()) {
            // All parameters with reflection defaults are present.
            app = App(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    version ?: throw Util.missingProperty("version", "version", reader),
                    nullableOs ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                    mobilePackageName
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<App> = constructorRef ?: App::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it}
            // The Integer mask marks which defaults to apply, and the trailing null fills the
            // DefaultConstructorMarker slot; missing required keys still throw before the call.
            app = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                version ?: throw Util.missingProperty("version", "version", reader),
                nullableOs,
                mobilePackageName,
                mask,
                null
            )
        }
        // Only keys present in the JSON overwrite these properties; absent ones keep whatever
        // value the new App starts with.
        isNew?.let { app.isNew = it }
        isProcessing?.let { app.isProcessing = it }
        localId?.let { app.localId = it }
        return app
    }

    override fun toJson (writer: JsonWriter, value_: App?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("os")
        stringAdapter.toJson(writer, value_.os)
        writer.name("mobile_package_name")
        nullableStringAdapter.toJson(writer, value_.mobilePackageName)
        // isNew, isProcessing and localId are not constructor parameters, yet they are written
        // here so that fromJson can set them back on the rebuilt object.
        writer.name("isNew")
        booleanAdapter.toJson(writer, value_.isNew)
        writer.name("isProcessing")
        booleanAdapter.toJson(writer, value_.isProcessing)
        writer.name("localId")
        longAdapter.toJson(writer, value_.localId)
        writer.endObject()
    }
}
