package dalradex

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

inline fun logDebug(message: () -> String) {
    Log.d("Dalradex", message())
}

/**
 * Now, in ISO-8601 UTC, the format of every *_at field.
 */
fun currentTimestamp(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
