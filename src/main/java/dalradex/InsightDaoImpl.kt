package dalradex

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
abstract class InsightDaoImpl(val database: RoomDatabase) {
    @Insert
    abstract suspend fun insert(insight: Insight): Long

    @Query("SELECT * FROM insights WHERE local_id = :localId")
    abstract suspend fun findByLocalId(localId: Long): Insight?

    @Query("UPDATE insights SET is_processing = 1 WHERE local_id = :localId")
    abstract suspend fun markSynced(localId: Long)

    @RawQuery
    abstract fun query(query: SupportSQLiteQuery): List<Insight>
}
