package dalradex

import android.view.MotionEvent

fun interface TouchInterceptor {
    /**
     * Call chain(event) to pass the event on; return its result unless you mean to replace it.
     */
    fun interceptTouchEvent(event: MotionEvent, chain: (MotionEvent) -> KeyEventResult): KeyEventResult
}
