package dalradex

/**
 * Called with upload progress so far; a fun interface, so a lambda can serve as one.
 */
fun interface ProgressListener {
    fun onProgress(progress: Int)
}
