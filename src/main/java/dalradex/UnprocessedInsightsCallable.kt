package dalradex

import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.Callable

/**
 * Runs the given query and reads its rows as insights.
 */
class UnprocessedInsightsCallable(
    private val dao: InsightDaoImpl,
    private val query: SupportSQLiteQuery
) : Callable<List<Insight>> {
    /**
     * Runs on the calling thread and gives one Insight per row returned.
     */
    override fun call(): List<Insight> = dao.query(query)
}
