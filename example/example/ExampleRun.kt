package example

import ai.literal.core.R
import ai.literal.core.client.Dalradex
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubApiServer

/**
 * Runs ExampleApp under Robolectric against the stub API server at literal_api_url:
 * mvn -B test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApp::class)
class ExampleRun {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val server = StubApiServer(app.getString(R.string.literal_api_url)).start()
        try {
            val deadline = System.currentTimeMillis() + 20_000
            while (!Dalradex.isSessionReady() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            println("ExampleRun: session ready: ${Dalradex.isSessionReady()}")
        } finally {
            server.stop()
        }
    }
}
