package dalradex

import ai.literal.core.R
import ai.literal.core.client.Dalradex
import ai.literal.core.client.base.DalradexConfig
import ai.literal.core.database.LiteralDatabase
import android.os.Bundle
import android.os.Looper
import androidx.room.Room
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InsightTest : SdkTest() {
    /**
     * Collects the contexts LoadInsightsAction finds into a fresh set.
     */
    private fun unsynced() = runBlocking { LinkedHashSet<ProcessingContext>().also { DalradexEngine.LoadInsightsAction()(it) } }

    private fun work(state: WorkInfo.State) = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(state)).get()

    private fun hostClient() = OkHttpClient.Builder().addInterceptor(DalradexConfig.provideNetworkInterceptor()).build()

    /**
     * The first session's map URL; the stub server answers it with "session <id>".
     */
    private fun mapRequest() = Request.Builder().url(server.sessions.values.first()["map_url"] as String).build()

    @Test
    fun analyticsInEachFormReachTheServer() {
        startWithSession()
        Dalradex.sendAnalytics("opened", Bundle().apply { putString("screen", "home") })
        Dalradex.sendAnalytics("counted", mapOf("count" to 3))
        Dalradex.sendAnalytics("checked", JSONObject().put("ok", true))

        // An empty unsynced set as well proves all three rows were marked synced, not only sent.
        waitUntil { server.insights.size == 3 && unsynced().isEmpty() }
        val session = server.sessions.values.single()
        val byKind = server.insights.associateBy { it["kind"] }
        // A Bundle, a Map and a JSONObject all arrive as the same JSON text.
        assertEquals("""{"screen":"home"}""", byKind.getValue("opened")["info"])
        assertEquals("""{"count":3}""", byKind.getValue("counted")["info"])
        assertEquals("""{"ok":true}""", byKind.getValue("checked")["info"])
        server.insights.forEach {
            assertEquals(session["session_id"], it["session_id"])
            assertEquals(session["app_id"], it["app_id"])
        }
    }

    @Test
    fun networkCallIsPassedOnAndRecorded() {
        startWithSession()
        // A call through the host's own client, with the SDK's interceptor added, gets the
        // server's answer unchanged and is recorded as well.
        val body = hostClient().newCall(mapRequest()).execute().use { it.code to it.body!!.string() }
        assertEquals(200 to "session ${server.sessions.keys.single()}", body)

        waitUntil { server.insights.any { it["kind"] == "network" } }
        val info = JSONObject(server.insights.single { it["kind"] == "network" }["info"] as String)
        assertEquals("GET", info.getString("request_method"))
        assertEquals(mapRequest().url.toString(), info.getString("request_url"))
        assertEquals(200, info.getInt("response_code"))
        assertEquals(body.second, info.getString("response_body"))
    }

    @Test
    fun callsBeforeStartAreDropped() {
        // Before start, insights are dropped and calls go straight through; 404 is the stub's
        // answer for an unknown map.
        Dalradex.sendAnalytics("early", mapOf("a" to 1))
        val url = app.getString(R.string.literal_api_url).toHttpUrl().resolve("/maps/none")!!
        assertEquals(404, hostClient().newCall(Request.Builder().url(url).build()).execute().use { it.code })
        startWithSession()
        Dalradex.sendAnalytics("late", mapOf("a" to 2))
        waitUntil { server.insights.isNotEmpty() && unsynced().isEmpty() }
        // Only the insight sent after start exists; the early one was neither stored nor sent
        // later.
        assertEquals(listOf("late"), server.insights.map { it["kind"] })
    }

    @Test
    fun refusedInsightStaysUnsynced() {
        startWithSession()
        // Requests after the session are refused, so the insight's job ends FAILED and its row
        // stays.
        server.refuseWith = 500
        Dalradex.sendAnalytics("refused", mapOf("a" to 1))
        waitUntil { work(WorkInfo.State.FAILED).isNotEmpty() }
        assertEquals(1, unsynced().size)
        assertTrue(server.insights.isEmpty())
    }

    @Test
    fun insightBeforeTheSessionIsRetried() {
        // With the session refused, the insight's job is retried rather than failed: it returns to
        // ENQUEUED after one run.
        server.refuseWith = 503
        start()
        Dalradex.sendAnalytics("waiting", mapOf("a" to 1))
        waitUntil { work(WorkInfo.State.ENQUEUED).any { it.runAttemptCount == 1 } }
        assertEquals(1, unsynced().size)
    }

    @Test
    fun eventSentBeforeTheSessionReachesTheServerOnce() {
        start()
        Dalradex.sendAnalytics("early_event", JSONObject().put("sent", "before session"))
        // The row is stored before the start-time look-up of unsynced rows runs.
        while (unsynced().isEmpty()) Thread.sleep(10)
        // Moving the clock a second per step lets WorkManager's backoff pass, so the retried job
        // runs.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            server.insights.isNotEmpty() && work(WorkInfo.State.ENQUEUED).isEmpty() && work(WorkInfo.State.RUNNING).isEmpty()
        }
        // Exactly one copy arrives, though both the send and the start-time look-up find the row.
        assertEquals(listOf("early_event"), server.insights.map { it["kind"] })
    }

    @Test
    fun unsyncedRowsAreEnqueuedAgainAtStart() {
        // The file name must be the one the SDK opens, so that start finds this row.
        Room.databaseBuilder(app, LiteralDatabase::class.java, "literal.db").build().apply {
            runBlocking { insightDao().insert(Insight("left_over", currentTimestamp(), "{}", "row-1")) }
            close()
        }
        startWithSession()
        // Its job ran before the session existed: WorkManager retries it after the backoff.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            server.insights.any { it["kind"] == "left_over" } && unsynced().isEmpty()
        }
    }
}
