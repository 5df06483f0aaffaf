package dalradex

class AudioSourceException(cause: Throwable) : Exception(cause)
