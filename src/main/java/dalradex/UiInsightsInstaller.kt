package dalradex

import ai.literal.core.insight.info.UIKeyEventInsightInfo
import ai.literal.core.insight.info.UiEventInsightInfo
import ai.literal.core.insight.info.UiKeyboardVisibilityInsightInfo
import ai.literal.core.insight.info.UiScrollInsightInfo
import ai.literal.core.insight.info.UiWindowChangeInfo
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import java.util.Collections
import java.util.WeakHashMap
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Installs the UI insights on the window of each activity the host creates.
 */
internal class UiInsightsInstaller(private val tracker: AnalyticsTracker) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Writes run on the analytics scope, so the UI thread does not wait for them; fragment
        // callbacks are registered recursively, so nested fragments are logged too.
        installUiInsights(activity.window) { info -> AnalyticsScopeHolder.scope.launch { tracker.write(info) } }
        (activity as? FragmentActivity)?.supportFragmentManager
            ?.registerFragmentLifecycleCallbacks(FragmentTagLogger(), true)
    }

    /**
     * The other lifecycle events need nothing.
     */
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/**
 * Records taps, drags, keys, the soft keyboard and new windows of window; every event still
 * reaches the window's own callback.
 */
internal fun installUiInsights(window: Window, record: (InsightInfo) -> Unit) {
    val state = CaptureWindowCallback.forWindow(window)
    state.touchInterceptors.add(GestureInterceptor(window, record))
    // Only the key release is recorded, so one press gives one insight; every key event still goes
    // on down the chain.
    state.keyInterceptors.add(KeyInterceptor { event, chain ->
        if (event.action == KeyEvent.ACTION_UP) {
            record(UIKeyEventInsightInfo(KeyEvent.keyCodeToString(event.keyCode), currentTimestamp()))
        }
        chain(event)
    })
    // Keyboard insets change during layout passes, so the watcher checks them on each one.
    window.decorView.viewTreeObserver.addOnGlobalLayoutListener(KeyboardWatcher(window, record))
    // Weak keys, so a root view that leaves the window manager can still be collected.
    val seen = Collections.newSetFromMap(WeakHashMap<View, Boolean>())
    // Roots that exist now, this window's own included, are never reported as new windows.
    seen.addAll(WindowManagerSpy.rootViews())
    seen.add(window.decorView)
    // On each focus change, roots not seen before are recorded once; seen.add returns false for
    // known roots and filters them out.
    state.onWindowFocusChangedListeners.add(OnWindowFocusChangedListener {
        WindowManagerSpy.rootViews().filter { seen.add(it) }.forEach { root ->
            record(UiWindowChangeInfo(windowType = windowType(root), startedAt = currentTimestamp()))
        }
    })
}

/**
 * A down/up pair is a click when the finger moved at most touchSlop on both axes; otherwise it is
 * a scroll in the dominant direction.
 */
private class GestureInterceptor(
    private val window: Window,
    private val record: (InsightInfo) -> Unit
) : TouchInterceptor {
    /**
     * The system's drag threshold for this context, in pixels.
     */
    private val touchSlop = ViewConfiguration.get(window.context).scaledTouchSlop
    private var downX = 0
    private var downY = 0
    /**
     * Start of the current gesture, set on ACTION_DOWN; an up with no down before it is measured
     * from the last down, or from (0, 0).
     */
    private var downAt = ""

    override fun interceptTouchEvent(event: MotionEvent, chain: (MotionEvent) -> KeyEventResult): KeyEventResult {
        // Truncated to whole pixels, e.g. 12.9 becomes 12.
        val x = event.x.toInt()
        val y = event.y.toInt()
        // Other actions, MOVE and CANCEL among them, record nothing; the next down overwrites a
        // cancelled gesture's start.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                downAt = currentTimestamp()
            }
            MotionEvent.ACTION_UP -> {
                val dx = x - downX
                val dy = y - downY
                // With touchSlop 8, a move of (5, -7) is a click, while (20, 3) is a scroll to the
                // right.
                if (abs(dx) <= touchSlop && abs(dy) <= touchSlop) {
                    val view = viewAt(window.decorView, x, y)
                    // Content description first, then a TextView's text; null for other views, or
                    // when no view is hit.
                    val description = view?.contentDescription ?: (view as? TextView)?.text
                    record(UiEventInsightInfo("click", view?.javaClass?.simpleName, description?.toString(), x, y, downAt))
                } else {
                    // Ties go to the vertical axis: dx 10 with dy -10 gives up.
                    val direction = if (abs(dx) > abs(dy)) {
                        if (dx > 0) "right" else "left"
                    } else {
                        if (dy > 0) "down" else "up"
                    }
                    record(UiScrollInsightInfo(direction = direction, initialX = downX, initialY = downY, finalX = x,
                        finalY = y, startedAt = downAt, endedAt = currentTimestamp()))
                }
            }
        }
        // The event always goes on down the chain, whatever was recorded.
        return chain(event)
    }

    /**
     * The deepest shown view of root under the window point (x, y).
     */
    private fun viewAt(root: View, x: Int, y: Int): View? {
        // A hidden view, and everything inside it, is never a hit.
        if (!root.isShown) return null
        val location = IntArray(2).also { root.getLocationInWindow(it) }
        // Right and bottom edges are exclusive: a view 100 wide at x 0 covers 0 to 99.
        if (x < location[0] || y < location[1] || x >= location[0] + root.width || y >= location[1] + root.height) return null
        if (root is ViewGroup) {
            // The last child is tried first, since later children draw over earlier ones; the
            // first hit is returned.
            for (i in root.childCount - 1 downTo 0) viewAt(root.getChildAt(i), x, y)?.let { return it }
        }
        // No child contains the point, so the view itself is the hit.
        return root
    }
}

/**
 * Records shown or hidden only when IME visibility changes between two layouts.
 */
private class KeyboardWatcher(
    private val window: Window,
    private val record: (InsightInfo) -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Null until the first layout that has insets; that layout only sets the baseline and records
     * nothing.
     */
    private var visible: Boolean? = null

    override fun onGlobalLayout() {
        // No insets before the decor view is attached; that pass is skipped.
        val insets = ViewCompat.getRootWindowInsets(window.decorView) ?: return
        val now = insets.isVisible(WindowInsetsCompat.Type.ime())
        if (visible != null && visible != now) {
            record(UiKeyboardVisibilityInsightInfo(if (now) "keyboard_shown" else "keyboard_hidden", currentTimestamp()))
        }
        visible = now
    }
}

/**
 * Any other type, or params that are not WindowManager.LayoutParams, counts as system.
 */
private fun windowType(root: View): String = when ((root.layoutParams as? WindowManager.LayoutParams)?.type) {
    WindowManager.LayoutParams.TYPE_BASE_APPLICATION -> "activity"
    // Sub-windows such as a PopupWindow's panel fall within FIRST_SUB_WINDOW..LAST_SUB_WINDOW.
    WindowManager.LayoutParams.TYPE_APPLICATION -> "dialog"
    in WindowManager.LayoutParams.FIRST_SUB_WINDOW..WindowManager.LayoutParams.LAST_SUB_WINDOW -> "popup"
    else -> "system"
}
