package ai.literal.core.client.base

/**
 * Marker of the listeners that Dalradex.addListener takes: session and recording listeners.
 */
interface DalradexListener
