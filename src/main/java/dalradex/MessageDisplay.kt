package dalradex

import android.content.Context
import android.widget.Toast

object MessageDisplay {
    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
