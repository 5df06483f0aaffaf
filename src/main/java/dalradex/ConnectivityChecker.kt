package dalradex

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityChecker {
    @Suppress("DEPRECATION")
    fun isOnline(): Boolean {
        val manager = AppContextHolder.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
