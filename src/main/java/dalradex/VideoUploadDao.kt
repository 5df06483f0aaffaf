package dalradex

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface VideoUploadDao {
    @Insert
    suspend fun insert(upload: VideoUpload): Long

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM video_uploads WHERE id = :id")
    suspend fun find(id: String): VideoUpload?

    @Update
    suspend fun update(upload: VideoUpload)

    /**
     * Update and delete find the row by its primary key.
     */
    @Delete
    suspend fun delete(upload: VideoUpload)
}
