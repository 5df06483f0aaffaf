/*
 * Builds the map from model name to upload handler that SyncWorker searches. Each handler is
 * resolved from ComponentRegistry every time the function is invoked, and getOrThrow fails when a
 * type is not registered.
 */
package ai.literal.core.network.workmanager

import dalradex.ComponentRegistry
import dalradex.InsightRepository
import dalradex.ScreenUploadSync
import dalradex.SessionSyncer
import dalradex.UploadHandler
import dalradex.VideoSessionUploader

internal class SyncWorkerComponents : () -> Map<String, UploadHandler<*>> {

  override fun invoke(): Map<String, UploadHandler<*>> {
    return linkedMapOf(
      "sdk_session" to ComponentRegistry.getOrThrow<SessionSyncer>(),
      "insight" to ComponentRegistry.getOrThrow<InsightRepository>(),
      "screen"  to ComponentRegistry.getOrThrow<ScreenUploadSync>(),
      "video" to ComponentRegistry.getOrThrow<VideoSessionUploader>(),
    )
  }

  companion object {
    val instance = SyncWorkerComponents()
  }
}
