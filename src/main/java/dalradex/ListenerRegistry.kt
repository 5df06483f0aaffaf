package dalradex

import ai.literal.core.client.base.DalradexListener
import java.util.concurrent.CopyOnWriteArrayList

class ListenerRegistry {
    val listeners: MutableList<DalradexListener> = CopyOnWriteArrayList()
}
