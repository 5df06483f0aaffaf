package dalradex

/**
 * Settings taken from DalradexConfig at start. promptEnabled: whether the capture activity asks
 * for RECORD_AUDIO before the screen-capture consent.
 */
class AudioPermissionSettings(
    val insightsImmediately: Boolean,
    val hideFromAppSwitcher: Boolean,
    val autoResumeSession: Boolean,
    val maskPasswordFields: Boolean,
    val notificationIcon: Int,
    val buildIdentifier: String?,
    val useDeviceAsBuildIdentifier: Boolean,
    val promptEnabled: Boolean = true
)
