package dalradex

import ai.literal.core.client.Dalradex
import ai.literal.core.client.base.DalradexConfig
import ai.literal.core.client.base.DalradexSessionListener
import android.os.Build
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionTest : SdkTest() {
    private val started = CopyOnWriteArrayList<String>()
    private val failed = CopyOnWriteArrayList<String>()
    private val listener = object : DalradexSessionListener {
        override fun onSessionStarted(url: String) {
            started += url
        }

        override fun onSessionFailed(failureReason: String) {
            failed += failureReason
        }
    }

    @Test
    fun startOpensSessionAndTellsListeners() {
        // Runs on the test thread, which Robolectric treats as the main thread.
        start(DalradexConfig.builder().customBuildIdentifier("build-7").build())
        assertTrue(Dalradex.isInitialized())
        // Added after start, yet it still hears the session start.
        Dalradex.addListener(listener)

        waitUntil { started.isNotEmpty() }
        val session = server.sessions.values.single()
        assertEquals(listOf(session["map_url"]), started)
        assertTrue(Dalradex.isSessionReady())
        assertTrue(Dalradex.isSessionInvalid())
        val request = server.sessionRequests.single()
        assertEquals("build-7", (request["app"] as Map<*, *>)["build_identifier"])
        assertEquals(app.packageName, (request["app"] as Map<*, *>)["mobile_package_name"])
        // The session's started_at is the value the request carried.
        assertEquals(session["started_at"], (request["session"] as Map<*, *>)["started_at"])
    }

    @Test
    fun deviceServesAsBuildIdentifierWhenAsked() {
        startWithSession(DalradexConfig.builder().customBuildIdentifier("ignored").useDeviceAsBuildIdentifier().build())
        // useDeviceAsBuildIdentifier wins over a custom identifier.
        assertEquals(Build.MODEL, (server.sessionRequests.single()["app"] as Map<*, *>)["build_identifier"])
    }

    @Test
    fun blankTokenThrowsAndLeavesEveryCallInert() {
        // A blank token throws, and after that every call does nothing and every check reports
        // false.
        assertThrows(IllegalStateException::class.java) { start(token = " ") }
        Dalradex.addListener(listener)
        Dalradex.sendAnalytics("event", mapOf("a" to 1))
        Dalradex.startRecordingRequest()
        assertFalse(Dalradex.isInitialized())
        assertFalse(Dalradex.isSessionReady())
        assertFalse(Dalradex.isRecordingPermissionGranted())
    }

    @Test
    fun startOffTheMainThreadThrows() {
        var error: Throwable? = null
        // A start from a plain thread must fail without initializing anything.
        Thread { error = runCatching { start() }.exceptionOrNull() }.apply { start() }.join()
        assertEquals("SDK must be initialized from main thread.", error?.message)
        assertFalse(Dalradex.isInitialized())
    }

    @Test
    fun secondStartIsIgnored() {
        start()
        // A second start returns the same object and opens no second session.
        assertTrue(Dalradex.start(app, "other-token", DalradexConfig.defaultConfig()) === Dalradex)
        waitUntil { Dalradex.isSessionReady() }
        // Leaves time for a second session request to arrive, if one were made.
        Thread.sleep(500)
        assertEquals(1, server.sessions.size)
    }

    @Test
    fun refusedSessionFailsListenersAndRemovedListenerHearsNothing() {
        server.refuseWith = 503
        val removed = object : DalradexSessionListener {
            override fun onSessionFailed(failureReason: String) = throw AssertionError("removed listener called")
        }
        start()
        Dalradex.addListener(listener)
        Dalradex.addListener(removed)
        // Removed before the failure, so it must never be called.
        Dalradex.removeListener(removed)

        waitUntil { failed.isNotEmpty() }
        // The failure reason is the HTTP status, e.g. "HTTP 503".
        assertEquals(listOf("HTTP 503"), failed)
        assertFalse(Dalradex.isSessionReady())
        assertTrue(started.isEmpty())
    }
}
