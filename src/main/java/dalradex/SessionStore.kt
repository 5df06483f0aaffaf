/*
 * Keeps the current session in memory and writes it as JSON to the private preferences file.
 * session and error are paired in a SessionRecord that is replaced whole on each write, so setting
 * one keeps the other's latest value, while save clears the error. The volatile fields make each
 * replacement visible across threads.
 */
package dalradex

import ai.literal.core.model.Session
import ai.literal.core.model.SessionJsonAdapter
import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi

class SessionStore(context: Context, moshi: Moshi) {
    /**
     * Created on first use, so the Moshi adapter is built only when a session is first saved.
     */
    private val adapter by lazy { SessionJsonAdapter(moshi) }
    private val preferences: SharedPreferences =
        context.getSharedPreferences("literal_sessions", Context.MODE_PRIVATE)
    @Volatile
    var sessionCache: Session? = null
    @Volatile
    private var record: SessionRecord? = null

    var session: Session?
        get() = sessionCache
        set(value) {
            sessionCache = value
            // Carries the previous error over into the new record.
            record = SessionRecord(value, record?.error)
        }

    var error: ApiResult.Failure?
        get() = record?.error
        set(value) {
            record = SessionRecord(sessionCache, value)
        }

    fun currentSession(): Session? = sessionCache

    /**
     * Caches the session and keeps it in the preferences as JSON.
     */
    fun save(session: Session) {
        sessionCache = session
        record = SessionRecord(session, null)
        // apply() writes asynchronously, so the in-memory cache is updated before the stored JSON.
        preferences.edit().putString("session", adapter.toJson(session)).apply()
    }

    suspend fun loadSession(): Session? = sessionCache

    fun hasCachedSession() = sessionCache !== null

    companion object
}
