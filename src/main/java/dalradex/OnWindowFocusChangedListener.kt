package dalradex

fun interface OnWindowFocusChangedListener {
    fun onWindowFocusChanged(hasFocus: Boolean)
}
