package dalradex

import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide components, keyed by the class they are registered under.
 */
object ComponentRegistry {
    val components: MutableMap<Class<*>, Any> = ConcurrentHashMap()

    inline fun <reified T : Any> register(component: T) {
        components[T::class.java] = component
    }

    inline fun <reified T : Any> getOrThrow(): T = components[T::class.java] as T?
        ?: throw IllegalStateException("Component ${T::class.java} could not be found")
}
