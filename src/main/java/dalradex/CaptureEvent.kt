package dalradex

/**
 * Published whenever the capture service's state code changes.
 */
data class CaptureEvent(val code: Int)
