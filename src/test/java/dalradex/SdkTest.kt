package dalradex

import ai.literal.core.EngineState
import ai.literal.core.R
import ai.literal.core.client.Dalradex
import ai.literal.core.client.base.DalradexConfig
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubApiServer

/**
 * Each test gets a fresh application, an SDK that has not been started and the stub API server
 * at literal_api_url.
 */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var server: StubApiServer

    @Before
    fun setUpSdk() {
        // The SDK and WorkManager are process-wide singletons; the previous test's are dropped.
        Dalradex::class.java.getDeclaredField("engine").apply { isAccessible = true }.set(null, null)
        // Back to the state before any start, so start() runs its full setup again.
        DalradexEngine.state = EngineState.PENDING_INIT
        // Drops every component that the previous test's SDK registered.
        ComponentRegistry.components.clear()
        // Recording state must not carry over from the previous test.
        CaptureState2.resultIntent = null
        CaptureState2.started = false
        // Both WorkManager singletons are cleared, so WorkManager.initialize in start() does not
        // throw as already initialized.
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // A new stub server for each test, at the URL the SDK reads.
        server = StubApiServer(app.getString(R.string.literal_api_url)).start()
    }

    @After
    fun tearDownSdk() {
        // Only a started SDK has jobs; cancelling them keeps them from running into the next test.
        if (Dalradex.isInitialized()) WorkManager.getInstance(app).cancelAllWork()
        server.stop()
    }

    fun start(config: DalradexConfig = DalradexConfig.defaultConfig(), token: String = "test-token") {
        // WorkManager times its retries on Robolectric's clock, which idleFor advances.
        WorkManager.initialize(app, Configuration.Builder().setClock { SystemClock.uptimeMillis() }.build())
        Dalradex.start(app, token, config)
    }

    fun startWithSession(config: DalradexConfig = DalradexConfig.defaultConfig()) {
        start(config)
        waitUntil { Dalradex.isSessionReady() }
    }

    /**
     * Runs the main looper (where WorkManager starts its workers), its clock 100 ms a step, until
     * condition holds.
     */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        // The deadline uses the wall clock; the looper's clock moves 100 ms per step on its own.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Gives background threads time to run between steps.
            Thread.sleep(20)
        }
        // Checked once more, so a condition met right at the deadline still passes.
        assertTrue("condition not met in $timeoutMs ms", condition())
    }
}
