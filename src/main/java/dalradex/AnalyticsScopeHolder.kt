package dalradex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AnalyticsScopeHolder {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
