/*
 * Describes an app as both a Room row in the apps table and a Moshi JSON object; os falls back to
 * "Android" when not given, and mobilePackageName may be null.
 */
package ai.literal.core.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import dalradex.UploadItem

@Entity(tableName = "apps")
@JsonClass(generateAdapter = true)
data class App(
    @Json(name = "id") @ColumnInfo(name = "id") override val id: String,

    @Json(name = "name") @ColumnInfo(name = "name") val name: String,
    @Json(name = "version") @ColumnInfo(name = "version") val version: String,
    @Json(name = "os") @ColumnInfo(name = "os") val os: String = "Android",
    @Json(name = "mobile_package_name") @ColumnInfo(name = "mobile_package_name") val mobilePackageName: String?
) : UploadItem() {

    /**
     * Reports id as this item's identifier.
     */
    override fun itemId(): String = id
}
