/*
 * Defines a Room row in the video_uploads table that describes a recorded video file by id,
 * content type, local path, capture and end times and owning session id, as an UploadItem compared
 * by value.
 */
package dalradex

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "video_uploads")
class VideoUpload(
    @ColumnInfo(name = "id") override val id: String,
    @ColumnInfo(name = "file_type") val contentType: String,
    @ColumnInfo(name = "local_path") val localPath: String,
    @ColumnInfo(name = "captured_at") val capturedAt: String,
    @ColumnInfo(name = "session_id") val sessionId: String,
    @ColumnInfo(name = "ended_at") val endedAt: String
) : UploadItem() {

    override fun toString(): String = "VideoUpload(id=$id, contentType=$contentType, localPath=$localPath, capturedAt=$capturedAt, sessionId=$sessionId, endedAt=$endedAt)"

    /**
     * Combines all six fields with the 31 multiplier in the same order that equals checks them, so
     * equal uploads hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + localPath.hashCode()
        result = 31 * result + capturedAt.hashCode()
        result = 31 * result + sessionId.hashCode()
        result = 31 * result + endedAt.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Other UploadItem types fail this check, so they never equal a video upload even when
        // they share an id.
        if (other !is VideoUpload) return false
        return (id == other.id) && (contentType == other.contentType) && (localPath == other.localPath) && (capturedAt == other.capturedAt) && (sessionId == other.sessionId) && (endedAt == other.endedAt)
    }
}
