package dalradex

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Window callback that lets the registered interceptors and listeners see input before the wrapped
 * callback does.
 */
internal class CaptureWindowCallback(
        /**
         * Wrapped [Window.Callback]
         */
        private val delegate: Window.Callback
) : DelegatingWindowCallback(delegate) {
  /**
   * Mutable state containing all the components specifically handling user input
   */
  val captureState = CaptureState()

  override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
    // Null events skip the interceptors, which only accept non-null events.
    event ?: return delegate.dispatchTouchEvent(event)
    val interceptors = captureState.touchInterceptors.iterator()
    // Each interceptor receives the chain itself to pass the event on to the next one.
    val chain = object : (MotionEvent) -> KeyEventResult {
      // An interceptor that returns without calling the chain stops the event there; once all
      // interceptors pass it on, the delegate decides.
      override fun invoke(e: MotionEvent): KeyEventResult =
          if (interceptors.hasNext()) interceptors.next().interceptTouchEvent(e, this)
          else if (delegate.dispatchTouchEvent(e)) KeyEventResult.Abort else KeyEventResult.Pass
    }
    // Abort means the event was consumed, which maps to true for the window.
    return chain(event) is KeyEventResult.Abort
  }

  override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
    event ?: return delegate.dispatchKeyEvent(event)
    val interceptors = captureState.keyInterceptors.iterator()
    // Each interceptor receives the chain itself to pass the event on to the next one.
    val chain = object : (KeyEvent) -> KeyEventResult {
      override fun invoke(e: KeyEvent): KeyEventResult =
          if (interceptors.hasNext()) interceptors.next().interceptKeyEvent(e, this)
          else if (delegate.dispatchKeyEvent(e)) KeyEventResult.Abort else KeyEventResult.Pass
    }
    return chain(event) is KeyEventResult.Abort
  }

  override fun onContentChanged() {
    // Listeners run before the delegate in both callbacks, so they see each change first.
    captureState.onContentChangeListeners.forEach { it.onContentChanged() }
    delegate.onContentChanged()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    captureState.onWindowFocusChangedListeners.forEach { it.onWindowFocusChanged(hasFocus) }
    delegate.onWindowFocusChanged(hasFocus)
  }

  companion object {
    internal val wrappedClassLazy = lazy(LazyThreadSafetyMode.NONE, WindowCallbackWrapperLookup)

    private val wrappedFieldLazy = lazy(LazyThreadSafetyMode.NONE, WrappedFieldLookup)

    /**
     * Weak keys and values let windows and their callbacks be collected; a collected entry is
     * wrapped again on the next lookup.
     */
    private val registry = WeakHashMap<Window, WeakReference<CaptureWindowCallback>>()
    private val lock = Any()

    /**
     * Get or create [CaptureState] for [window].
     *
     * @param window window
     *
     * @return capture state
     */
    fun forWindow(window: Window): CaptureState = synchronized(lock) {
      registry[window]?.get()?.captureState ?: when (val callback = window.callback) {
        // A window with no callback gets a detached state that nothing feeds events into.
        null -> CaptureState()
        else -> CaptureWindowCallback(callback).also {
          // Replaces the window callback, so anything set on the window afterwards wraps or
          // overwrites this one.
          window.callback = it
          registry[window] = WeakReference(it)
        }.captureState
      }
    }
  }
}
