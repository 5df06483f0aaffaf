/*
 * Finds the AppCompat window callback wrapper class, trying AndroidX first and then the older
 * support library, or returns null.
 */
package dalradex

internal object WindowCallbackWrapperLookup : () -> Class<*>? {
  override fun invoke(): Class<*>? =
      runCatching { Class.forName("androidx.appcompat.view.WindowCallbackWrapper") }.getOrNull()
          ?: run {
            runCatching { Class.forName("android.support.v7.view.WindowCallbackWrapper") }.getOrNull()
          }
}
