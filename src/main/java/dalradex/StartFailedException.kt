package dalradex

/**
 * Wraps the error that made a start fail; its message is the cause's string form.
 */
class StartFailedException(cause: Throwable) : Exception(cause)
