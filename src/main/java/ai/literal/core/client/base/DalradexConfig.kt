package ai.literal.core.client.base

import androidx.annotation.DrawableRes
import dalradex.NetworkInterceptor
import okhttp3.Interceptor

/**
 * Immutable once built. Instances come only from Builder, through builder() or defaultConfig().
 */
class DalradexConfig private constructor(
    val insightsViaTouchEvent: Boolean,
    val notificationIconRes: Int,
    val buildIdentifier: String?,
    val useDeviceAsBuildIdentifier: Boolean
) {

    class Builder(
        internal var insightsViaTouchEvent: Boolean = true,
        internal var notificationIconRes: Int = -1,
        internal var buildIdentifier: String? = null,
        internal var useDeviceAsBuildIdentifier: Boolean = false
    ) {

        /**
         * The value is still stored in the config but has no effect on start.
         */
        @Deprecated(message = "This method is no longer used and will be removed in a subsequent version.")
        fun insightsViaTouchEvent(enable: Boolean): Builder {
            this.insightsViaTouchEvent = enable
            return this
        }

        fun notificationIcon(@DrawableRes drawableRes: Int): Builder {
            this.notificationIconRes = drawableRes
            return this
        }

        fun customBuildIdentifier(buildIdentifier: String): Builder {
            this.buildIdentifier = buildIdentifier
            return this
        }

        /**
         * Only sets the flag. A customBuildIdentifier, if given, is forwarded too; choosing
         * between the two is left to the engine.
         */
        fun useDeviceAsBuildIdentifier(): Builder {
            this.useDeviceAsBuildIdentifier = true
            return this
        }

        fun build(): DalradexConfig {
            return DalradexConfig(insightsViaTouchEvent, notificationIconRes, buildIdentifier, useDeviceAsBuildIdentifier)
        }

    }

    companion object {

        @JvmStatic
        fun builder() = DalradexConfig.Builder()

        @JvmStatic
        fun defaultConfig() = DalradexConfig.builder().build()

        /**
         * Created lazily, then one shared interceptor instance is returned on every call.
         */
        private val networkInterceptor by lazy { NetworkInterceptor() }

        @JvmStatic
        fun provideNetworkInterceptor(): Interceptor = networkInterceptor
    }

}
