package dalradex

import ai.literal.core.capture.CaptureService
import kotlinx.coroutines.CoroutineScope

// Waits until the capture session is ready, then updates the status and stops capturing.
class CaptureStopLambda(private val service: CaptureService) : suspend (CoroutineScope) -> Unit {

    /**
     * Order matters: status is updated and capture stopped only after the session reports ready,
     * so this suspends until then.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        service.screenCaptureSession.awaitReady()
        service.state.update(3)
        service.stopCapture()
    }
}
