package dalradex

import ai.literal.core.database.LiteralDatabase
import android.os.Bundle
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class DalradexEngine(
    private val tracker: AnalyticsTracker
) {
    class LoadInsightsAction {
        /**
         * Adds one context per unprocessed insight row. The LinkedHashSet drops duplicates that
         * are already present and keeps insertion order.
         */
        suspend operator fun invoke(accumulator: LinkedHashSet<ProcessingContext>) {
            val db = ComponentRegistry.components[LiteralDatabase::class.java] as LiteralDatabase?
                ?: error("Component ${LiteralDatabase::class.java} could not be found")
            val dao = db.insightDao() as InsightDaoImpl
            // 0 is the number of bind arguments, because the query has no placeholders.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM insights WHERE is_processing = 0", 0)
            // false means the query runs without a transaction.
            val records = CoroutinesRoom.execute(dao.database, false, UnprocessedInsightsCallable(dao, query))
            // The row id is turned into a string, so id 42 becomes ProcessingContext("insight",
            // "42").
            records.mapTo(accumulator) { ProcessingContext("insight", "${it.id}") }
        }
    }

    inner class SaveBundleAction(
        private val label: String,
        private val bundle: Bundle
    ) {
        suspend operator fun invoke() {
            // The write runs on the IO dispatcher, so callers may suspend from the main thread.
            withContext(Dispatchers.IO) {
                writeBundle(tracker, label, bundle)
            }
        }
    }

    inner class SaveMapAction(
        private val label: String,
        private val map: Map<*, *>
    ) {
        suspend operator fun invoke() {
            withContext(Dispatchers.IO) {
                writeMap(tracker, label, map)
            }
        }
    }

    inner class SaveJsonAction(
        private val label: String,
        private val json: JSONObject
    ) {
        suspend operator fun invoke() {
            withContext(Dispatchers.IO) {
                writeJson(tracker, label, json)
            }
        }
    }
}
