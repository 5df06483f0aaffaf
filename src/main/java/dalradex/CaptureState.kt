package dalradex

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The interceptors and listeners that see a window's input before its own callback.
 */
class CaptureState {
    val touchInterceptors: MutableList<TouchInterceptor> = CopyOnWriteArrayList()
    val keyInterceptors: MutableList<KeyInterceptor> = CopyOnWriteArrayList()
    val onContentChangeListeners: MutableList<OnContentChangedListener> = CopyOnWriteArrayList()
    val onWindowFocusChangedListeners: MutableList<OnWindowFocusChangedListener> = CopyOnWriteArrayList()
}
