package dalradex

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What an interceptor answers: Abort when the event was consumed, Pass when it was not.
 */
sealed class KeyEventResult {
    object Abort : KeyEventResult()
    object Pass : KeyEventResult()
}

fun interface TouchInterceptor {
    fun interceptTouchEvent(event: MotionEvent, chain: (MotionEvent) -> KeyEventResult): KeyEventResult
}

fun interface KeyInterceptor {
    fun interceptKeyEvent(event: KeyEvent, chain: (KeyEvent) -> KeyEventResult): KeyEventResult
}

fun interface OnContentChangedListener {
    fun onContentChanged()
}

fun interface OnWindowFocusChangedListener {
    fun onWindowFocusChanged(hasFocus: Boolean)
}

/**
 * The interceptors and listeners that see a window's input before its own callback.
 */
class CaptureState {
    val touchInterceptors: MutableList<TouchInterceptor> = CopyOnWriteArrayList()
    val keyInterceptors: MutableList<KeyInterceptor> = CopyOnWriteArrayList()
    val onContentChangeListeners: MutableList<OnContentChangedListener> = CopyOnWriteArrayList()
    val onWindowFocusChangedListeners: MutableList<OnWindowFocusChangedListener> = CopyOnWriteArrayList()
}

/**
 * A Window.Callback that forwards every call to delegate.
 */
internal open class DelegatingWindowCallback(delegate: Window.Callback) : Window.Callback by delegate
