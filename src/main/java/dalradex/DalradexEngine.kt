/*
 * Builds the SDK's shared services when constructed. It sets the app context and creates a Moshi
 * parser, a Retrofit component and a Room database. It registers these, and the services built
 * from them, in ComponentRegistry so later code can fetch them by type. After marking state READY,
 * it posts work to the main looper that queues an "sdk_session" sync, then loads insights whose
 * is_processing flag is 0 in a background scope and queues one sync for each. The Save*Action
 * classes write a labelled Bundle, Map or JSONObject through the tracker on the IO dispatcher.
 */
package dalradex

import ai.literal.core.EngineState
import ai.literal.core.R
import ai.literal.core.database.LiteralDatabase
import android.app.Application
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.room.CoroutinesRoom
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class DalradexEngine(
    application: Application,
    accessToken: String,
    audioPermissions: AudioPermissionSettings
) {
    val listenerHub = ListenerRegistry()
    private val tracker: AnalyticsTracker

    init {
        // Set before anything else, because code such as CaptureNotificationConfigurer reads the
        // context from this holder rather than taking it as a parameter.
        AppContextHolder.appContext = application
        val moshi = Moshi.Builder().build()
        val retrofit = RetrofitComponent.create(application.getString(R.string.literal_api_url), accessToken, moshi)
        val database = Room.databaseBuilder(application, LiteralDatabase::class.java, "literal.db").build()
        tracker = AnalyticsTracker(application, database.insightDao(), moshi)
        // Several services below take retrofit.primary and listenerHub directly as well as being
        // registered, so the registry and these services share the same instances.
        with(ComponentRegistry) {
            register(application)
            register(moshi)
            register(retrofit)
            register(database)
            register(SessionStore(application, moshi))
            register(DeviceInfo(application))
            register(EventLog())
            register(audioPermissions)
            // checkNotNull throws IllegalStateException if the system has no
            // MediaProjectionManager, which makes construction fail instead of registering null.
            register(checkNotNull(application.getSystemService(MediaProjectionManager::class.java)))
            register(listenerHub)
            register(NetworkUploader(application))
            register(tracker)
            register(SessionSyncer(retrofit.primary, application, listenerHub))
            register(InsightRepository(retrofit.primary, application, moshi))
            register(ScreenUploadSync(retrofit.primary, application))
            register(VideoSessionUploader(retrofit.primary, application, listenerHub, VideoSessionUploader.UploadProgressListener()))
        }
        application.registerActivityLifecycleCallbacks(UiInsightsInstaller(tracker))
        // The flag is set inside the constructor, before any of the posted jobs below have run.
        state = EngineState.READY
        // Posted, so the jobs start once Dalradex.start has returned and the client reports ready.
        Handler(Looper.getMainLooper()).post {
            enqueueSync(application, "sdk_session")
            AnalyticsScopeHolder.scope.launch {
                // A LinkedHashSet keeps insertion order, so syncs are queued in the order the
                // query returned the records.
                val pending = LinkedHashSet<ProcessingContext>()
                LoadInsightsAction()(pending)
                pending.forEach { enqueueSync(application, it.model, it.data) }
            }
        }
    }

    /**
     * Reads the insights that are not processing and adds one ProcessingContext per record to the
     * caller's set. It adds to the set rather than returning a new list, so several loaders could
     * fill the same set.
     */
    class LoadInsightsAction {
        suspend operator fun invoke(accumulator: LinkedHashSet<ProcessingContext>) {
            val dao = ComponentRegistry.getOrThrow<LiteralDatabase>().insightDao()
            // The query has no bind parameters, which is why the argument count is 0.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM insights WHERE is_processing = 0", 0)
            // Runs the query through Room's coroutine executor, outside a transaction (false),
            // with UnprocessedInsightsCallable turning the result rows into records.
            val records = CoroutinesRoom.execute(dao.database, false, UnprocessedInsightsCallable(dao, query))
            // For example, a record with localId 42 becomes ProcessingContext("insight", "42").
            records.mapTo(accumulator) { ProcessingContext("insight", "${it.localId}") }
        }
    }

    /**
     * An inner class, so it can reach the engine's private tracker. The same holds for the Map and
     * JSON variants.
     */
    inner class SaveBundleAction(
        private val label: String,
        private val bundle: Bundle
    ) {
        suspend operator fun invoke() {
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

    companion object {
        /**
         * Volatile, so a state written on one thread is seen by readers on other threads. It stays
         * PENDING_INIT until an engine is constructed.
         */
        @Volatile
        var state = EngineState.PENDING_INIT
    }
}
