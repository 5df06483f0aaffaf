// Stand-in for the device's screen-capture consent: the system hands an app a MediaProjection
// binder in the consent result, and Robolectric has no shadow for it. This binder does the
// projection's bookkeeping so that the SDK's own capture code runs unchanged.
package stubs.device

import android.app.ActivityOptions
import android.content.Intent
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.os.Bundle

class StubMediaProjection : IMediaProjection.Stub() {
    private val callbacks = mutableListOf<IMediaProjectionCallback>()
    private var launchCookie: ActivityOptions.LaunchCookie? = null
    private var taskId = -1

    @Volatile
    private var valid = true
    private var virtualDisplayId: Int? = null

    override fun start(callback: IMediaProjectionCallback) {
        callbacks += callback
    }

    override fun stop() {
        valid = false
        callbacks.forEach { it.onStop() }
    }

    override fun canProjectAudio() = true

    override fun canProjectVideo() = true

    override fun canProjectSecureVideo() = false

    override fun applyVirtualDisplayFlags(flags: Int) = flags

    override fun registerCallback(callback: IMediaProjectionCallback) {
        callbacks += callback
    }

    override fun unregisterCallback(callback: IMediaProjectionCallback) {
        callbacks -= callback
    }

    override fun getLaunchCookie() = launchCookie

    override fun setLaunchCookie(cookie: ActivityOptions.LaunchCookie?) {
        launchCookie = cookie
    }

    override fun getTaskId() = taskId

    override fun setTaskId(id: Int) {
        taskId = id
    }

    override fun isValid() = valid

    override fun notifyVirtualDisplayCreated(displayId: Int) {
        virtualDisplayId = displayId
    }

    /**
     * The consent result data, carrying this projection as the system's does.
     */
    fun consentResult(): Intent =
        Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", this@StubMediaProjection) })
}
