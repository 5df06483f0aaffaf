package dalradex

import android.content.Context
import android.os.Build

/**
 * The host app and the device, as the session request names them.
 */
class DeviceInfo(context: Context) {
    val appId: String = context.packageName
    val appVersion: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    val deviceModel: String = Build.MODEL
    val osVersion: String = Build.VERSION.RELEASE
}
