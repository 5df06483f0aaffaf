/*
 * Maps a node to JSON keys and Room columns of the same snake_case names; id overrides
 * UploadItem's member, and only classification may be null.
 */
package ai.literal.core.model.json

import androidx.room.ColumnInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import dalradex.UploadItem

@JsonClass(generateAdapter = true)
data class NodeResponse(
  @ColumnInfo("id") @Json(name = "id") override val id: String,
  @ColumnInfo("classification") @Json(name = "classification") val classification: String?,
  @ColumnInfo("created_at") @Json(name = "created_at") val createdAt: String,
  @ColumnInfo("updated_at") @Json(name = "updated_at") val updatedAt: String
) : UploadItem()
