/*
 * Ends a capture by stopping the service's recorder, updating its state with 2, then releasing the
 * service, in that order.
 */
package dalradex

import ai.literal.core.capture.CaptureService

import kotlinx.coroutines.CoroutineScope

class CaptureStopAction(private val service: CaptureService) {
    suspend operator fun invoke(scope: CoroutineScope) {
        service.recorder.stop()
        service.state.update(2)
        service.release()
    }
}
