package dalradex

import cafe.adriel.broker.GlobalBroker

/**
 * The capture service's state code; every update is published as a CaptureEvent.
 */
class CaptureStatus {
    @Volatile
    var code = 0
        private set

    fun update(code: Int) {
        this.code = code
        GlobalBroker.publish(CaptureEvent(code))
    }
}
