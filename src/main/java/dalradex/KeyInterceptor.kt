package dalradex

import android.view.KeyEvent

fun interface KeyInterceptor {
    fun interceptKeyEvent(event: KeyEvent, chain: (KeyEvent) -> KeyEventResult): KeyEventResult
}
