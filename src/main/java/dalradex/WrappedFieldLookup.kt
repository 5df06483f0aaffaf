/*
 * Gets the wrapper class's private mWrapped field made accessible, or null if the class or the
 * field is missing.
 */
package dalradex

import java.lang.reflect.Field

internal object WrappedFieldLookup : () -> Field? {
  override fun invoke(): Field? = when (val wrapperClass = CaptureWindowCallback.wrappedClassLazy.value) {
    null -> null
    else -> runCatching {
      wrapperClass.getDeclaredField("mWrapped").apply { isAccessible = true }
    }.getOrNull()
  }
}
