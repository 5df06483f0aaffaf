package dalradex

/**
 * What an interceptor answers: Abort when the event was consumed, Pass when it was not.
 */
sealed class KeyEventResult {
    object Abort : KeyEventResult()
    object Pass : KeyEventResult()
}
