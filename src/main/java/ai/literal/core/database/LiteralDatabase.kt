package ai.literal.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import dalradex.Insight
import dalradex.InsightDaoImpl
import dalradex.VideoUpload
import dalradex.VideoUploadDao

@Database(entities = [Insight::class, VideoUpload::class], version = 1, exportSchema = false)
abstract class LiteralDatabase : RoomDatabase() {
    abstract fun insightDao(): InsightDaoImpl

    abstract fun videoUploadDao(): VideoUploadDao
}
