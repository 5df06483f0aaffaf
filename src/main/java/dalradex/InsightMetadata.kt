package dalradex

data class InsightMetadata(val type: String, val startedAt: String)
