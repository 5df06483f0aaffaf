package dalradex

import java.io.File

/**
 * A finished recording: its file, the session it belongs to and its times.
 */
data class CaptureResult(val file: File, val sessionId: String, val capturedAt: String, val endedAt: String)
