package dalradex

import ai.literal.core.capture.CaptureService
import kotlinx.coroutines.CoroutineScope

// Pauses the capture session, then updates the status and stops capturing.
class CaptureStopLambda(private val service: CaptureService) : suspend (CoroutineScope) -> Unit {

    /**
     * Order matters: status is updated and capture stopped only after the session has paused,
     * so this suspends until then.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        service.screenCaptureSession.pause()
        service.state.update(3)
        service.stopCapture()
    }
}
