package dalradex

import ai.literal.core.model.Session
import ai.literal.core.model.SessionJsonAdapter
import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi

class SessionStore(context: Context, moshi: Moshi) {
    private val adapter by lazy { SessionJsonAdapter(moshi) }
    private val preferences: SharedPreferences =
        context.getSharedPreferences("literal_sessions", Context.MODE_PRIVATE)
    /**
     * Volatile so the cached session is visible across threads without locking.
     */
    @Volatile
    private var sessionCache: Session? = null
    @Volatile
    private var record: SessionRecord? = null

    /**
     * Returns only the in-memory cache; null means nothing cached.
     */
    suspend fun loadSession(): Session? = sessionCache

    /**
     * Reference check: true as soon as any session object is cached.
     */
    fun hasCachedSession() = sessionCache !== null

    companion object
}
