package dalradex

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import android.view.View
import java.lang.reflect.Field

internal object WindowManagerSpy {
    /**
     * Both lazies use NONE, so they are not synchronized. A first access from two threads can
     * run a lookup twice.
     */
    private val windowManagerClass: Class<*>? by lazy(LazyThreadSafetyMode.NONE, WindowManagerClassLookup)
    // Looked up on each read, so a replaced WindowManagerGlobal (as Robolectric does for each test) is seen.
    private val windowManagerInstance: Any? get() = WindowManagerInstanceLookup()

    @delegate:SuppressLint("PrivateApi")
    private val viewsField: Field? by lazy(LazyThreadSafetyMode.NONE, ViewsFieldLookup)

    /**
     * The root views of the process's windows, oldest first; empty when they can't be read.
     */
    @Suppress("UNCHECKED_CAST")
    fun rootViews(): List<View> = (viewsField?.get(windowManagerInstance) as? List<View>).orEmpty()

    /**
     * Checks for SDK above JELLY_BEAN (API 16). API 17 and later use WindowManagerGlobal, and
     * older versions use WindowManagerImpl.
     */
    @SuppressLint("ObsoleteSdkInt", "PrivateApi")
    private object WindowManagerClassLookup : () -> Class<*>? {
        override fun invoke(): Class<*>? {
            val clazz = when {
                Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN -> "android.view.WindowManagerGlobal"
                else -> "android.view.WindowManagerImpl"
            }
            return try {
                Class.forName(clazz)
            } catch (throwable: Throwable) {
                Log.w("WindowManagerSpy", throwable)
                null
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt", "PrivateApi")
    private object WindowManagerInstanceLookup : () -> Any? {
        override fun invoke(): Any? = windowManagerClass?.run {
            val methodName = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                "getInstance"
            else
                "getDefault"
            // getMethod, invoke and getDeclaredField are not caught. A failure is thrown from the
            // property and is retried on the next access.
            getMethod(methodName).invoke(null)
        }
    }

    @SuppressLint("PrivateApi")
    private object ViewsFieldLookup : () -> Field? {
        override fun invoke(): Field? = windowManagerClass?.run {
            // Makes the private mViews field readable through reflection.
            getDeclaredField("mViews").apply { isAccessible = true }
        }
    }
}
