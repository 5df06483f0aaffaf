package dalradex

import android.util.Log

/**
 * The SDK's own event log.
 */
class EventLog {
    fun record(message: String) {
        Log.i("Dalradex", message)
    }
}
