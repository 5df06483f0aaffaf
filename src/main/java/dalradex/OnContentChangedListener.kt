package dalradex

fun interface OnContentChangedListener {
    fun onContentChanged()
}
