package example

import ai.literal.core.client.Dalradex
import ai.literal.core.client.base.DalradexConfig
import ai.literal.core.client.base.DalradexSessionListener
import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager

/**
 * The host's part: WorkManager initialised (as a merged manifest would), the SDK started, and a
 * session listener that prints what it gets.
 */
class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        WorkManager.initialize(this, Configuration.Builder().build())
        Dalradex.start(this, "example-access-token", DalradexConfig.builder().customBuildIdentifier("example-1").build())
        Dalradex.addListener(object : DalradexSessionListener {
            override fun onSessionStarted(url: String) = println("ExampleApp: session started: $url")

            override fun onSessionFailed(failureReason: String) = println("ExampleApp: session failed: $failureReason")
        })
    }
}
