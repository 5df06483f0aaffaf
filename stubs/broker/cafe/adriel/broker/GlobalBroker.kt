// Stand-in for the cafe.adriel.broker library (GlobalBroker), which no package registry here
// serves: a small working event bus with the members the SDK calls.
package cafe.adriel.broker

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Process-wide publish/subscribe: an event reaches every subscription of its type, on that
 * subscription's scope and dispatcher. A subscription ends with its scope or on unsubscribe.
 */
object GlobalBroker {
    interface Subscriber

    private class Subscription(
        val subscriber: Any,
        val type: KClass<*>,
        val scope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val callback: (Any) -> Unit
    )

    private val subscriptions = CopyOnWriteArrayList<Subscription>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> subscribe(
        subscriber: Any,
        type: KClass<T>,
        scope: CoroutineScope,
        dispatcher: CoroutineDispatcher,
        emitRetained: Boolean,
        callback: (T) -> Unit
    ) {
        val subscription = Subscription(subscriber, type, scope, dispatcher, callback as (Any) -> Unit)
        subscriptions.add(subscription)
        scope.coroutineContext[Job]?.invokeOnCompletion { subscriptions.remove(subscription) }
    }

    fun publish(event: Any) {
        subscriptions.filter { it.type.isInstance(event) }.forEach { deliver(it, event) }
    }

    fun unsubscribe(subscriber: Any) {
        subscriptions.removeAll { it.subscriber === subscriber }
    }

    private fun deliver(subscription: Subscription, event: Any) {
        subscription.scope.launch(subscription.dispatcher) { subscription.callback(event) }
    }
}

fun GlobalBroker.Subscriber.unsubscribe() = GlobalBroker.unsubscribe(this)
