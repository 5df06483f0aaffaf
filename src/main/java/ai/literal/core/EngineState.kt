package ai.literal.core

enum class EngineState { PENDING_INIT, READY }
