package dalradex

import android.util.Log

object AppLogger {
    fun d(message: String) = Log.d("Dalradex", message)
}
