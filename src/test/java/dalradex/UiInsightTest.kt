package dalradex

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.internal.policy.PhoneWindow
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class UiInsightTest : SdkTest() {
    class HostActivity : AppCompatActivity() {
        var clicks = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompatActivity throws on content set without an AppCompat theme. The theme is set
            // before super.onCreate so the delegate sees it.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat)
            super.onCreate(savedInstanceState)
            setContentView(Button(this).apply { text = "Pay"; setOnClickListener { clicks++ } })
        }
    }

    private fun host() = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    private fun touch(activity: HostActivity, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // The decor view hands the event to the window callback before any child view, which is
        // the path a real touch takes.
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /** The info of the first insight of kind whose info has key = value, once it reached the server. */
    private fun sent(kind: String, key: String, value: String): JSONObject {
        // A lambda, so every poll reads the server's list afresh.
        val infos = { server.insights.filter { it["kind"] == kind }.map { JSONObject(it["info"] as String) } }
        waitUntil { infos().any { it.optString(key) == value } }
        return infos().first { it.optString(key) == value }
    }

    @Test
    fun tapAndDragReachTheServerAndTheViewStillGetsTheClick() {
        startWithSession()
        val activity = host()
        touch(activity, MotionEvent.ACTION_DOWN, 160f, 300f)
        touch(activity, MotionEvent.ACTION_UP, 160f, 300f)
        waitUntil { activity.clicks == 1 }
        // The finger moves from y 100 to 400, 300 px toward the bottom, which the test expects as
        // direction "down".
        touch(activity, MotionEvent.ACTION_DOWN, 160f, 100f)
        touch(activity, MotionEvent.ACTION_MOVE, 160f, 250f)
        touch(activity, MotionEvent.ACTION_UP, 160f, 400f)

        val tap = sent("ui_click", "action", "click")
        assertEquals("Button", tap.getString("element_type"))
        assertEquals("Pay", tap.getString("description"))
        assertEquals(160 to 300, tap.getInt("x") to tap.getInt("y"))
        assertEquals("down", sent("ui_click", "action", "scroll").getString("direction"))
    }

    @Test
    fun keyReachesTheServerAsUiChange() {
        startWithSession()
        val activity = host()
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A))
        sent("ui_change", "action", KeyEvent.keyCodeToString(KeyEvent.KEYCODE_A))
    }

    @Test
    fun shownDialogGivesWindowChange() {
        startWithSession()
        val activity = host()
        Dialog(activity).apply { setContentView(TextView(activity)) }.show()
        // The activity window is told it lost focus, as happens when a dialog takes focus.
        activity.window.callback.onWindowFocusChanged(false)
        assertEquals("window_added", sent("ui_change", "window_type", "dialog").getString("action"))
    }

    @Test
    fun windowWithoutCallbackGetsDetachedState() {
        val window = PhoneWindow(app)
        // A window with no callback still gets a non-null result, and the call installs no
        // callback.
        assertNotNull(CaptureWindowCallback.forWindow(window))
        assertNull(window.callback)
    }
}
