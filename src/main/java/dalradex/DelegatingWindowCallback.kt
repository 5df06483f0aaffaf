package dalradex

import android.view.Window

/**
 * A Window.Callback that forwards every call to delegate.
 */
internal open class DelegatingWindowCallback(delegate: Window.Callback) : Window.Callback by delegate
