package dalradex

import ai.literal.core.model.Session

/**
 * What the store keeps: the session, or the failure of the last attempt to start one.
 */
data class SessionRecord(val session: Session?, val error: ApiResult.Failure?)
