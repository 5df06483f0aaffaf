/*
 * Uploads one stored video recording per session call, with a mutex so this uploader handles one
 * session at a time. processWithSession looks up the upload row named by the context's data, and
 * uploadVideo marks it processing, sends the file as a blob, then submits a video request that
 * points at that blob. Only after both calls succeed are the local file and row deleted. The
 * outcome is reported to recording listeners, and when the device is offline a delayed
 * notification action is posted as well. A failed row is reset so a later pass can try again.
 */
package dalradex

import ai.literal.core.client.base.DalradexRecordingListener
import ai.literal.core.database.LiteralDatabase
import ai.literal.core.model.Session
import ai.literal.core.model.json.BlobResponse
import ai.literal.core.model.json.VideoRequest
import ai.literal.core.model.json.VideoResponse

import android.content.Context
import android.util.Log

import java.io.File

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import retrofit2.Retrofit

class VideoSessionUploader(
    retrofit: Retrofit,
    context: Context,
    private val recordingListeners: ListenerRegistry,
    progressListener: ProgressListener
) : BlobUploader(retrofit, context, progressListener = progressListener) {
    override val tag = VideoSessionUploader::class.java.simpleName
    /**
     * Held for the whole of processWithSession, so two sessions never upload at once through this
     * instance.
     */
    private val mutex = Mutex()
    val api = retrofit.create(BlobApi::class.java)
    /**
     * Fetched once at construction, so the database must already be registered when the uploader
     * is built.
     */
    private val dao = ComponentRegistry.getOrThrow<LiteralDatabase>().videoUploadDao()

    override val primaryApi: BlobApi = api

    override suspend fun processWithSession(
        processingContext: ProcessingContext,
        session: Session
    ): ApiResult<*> = mutex.withLock {
        // batchName and mapId both come from session.mapId, so uploadVideo gets the same value
        // twice.
        val batchName = session.mapId
        val mapId = session.mapId
        val deviceId = session.deviceId
        // Without an upload id or a stored upload of that id there is nothing to send, so an empty
        // result is returned rather than an error.
        val uploadId = processingContext.data ?: return ApiResult.Skipped
        val videoUpload =
            dao.find(uploadId) ?: return ApiResult.Skipped
        AppLogger.d("Syncing: ${videoUpload.localPath}")
        return videoUpload.uploadVideo(batchName, mapId, deviceId, session)
            .onSuccess {
                AppLogger.d("Done: ${videoUpload.localPath}")
                val networkUploader = ComponentRegistry.getOrThrow<NetworkUploader>()
                // Actions are posted only when the connectivity check reports offline; online,
                // only the listeners are told.
                if (!ConnectivityChecker.isOnline())
                    AppContextHolder.get().postDelayed(300, "literal.network.upload", UploadDoneAction(networkUploader))
                // The registry is locked while its listeners are read, and only
                // DalradexRecordingListener entries are told, here with true.
                synchronized(recordingListeners) {
                    recordingListeners.listeners.filterIsInstance<DalradexRecordingListener>()
                        .forEach { it.onRecordingUploaded(true) }
                }
            }
            .onFailure {
                AppLogger.d("Failure: ${it.message}")
                Log.e("Dalradex", it.details)
                val networkUploader = ComponentRegistry.getOrThrow<NetworkUploader>()
                if (!ConnectivityChecker.isOnline())
                    AppContextHolder.get().postDelayed(300, "literal.network.upload", UploadFailureAction(networkUploader))
                // On failure the row is kept but no longer marked as uploading, and it is flagged
                // new so that a later pass can retry it.
                videoUpload.apply {
                    isProcessing = false
                    isNew = true
                }
                // Persists the reset flags, undoing the isProcessing = true that uploadVideo
                // saved.
                dao.update(videoUpload)
                synchronized(recordingListeners) {
                    recordingListeners.listeners.filterIsInstance<DalradexRecordingListener>()
                        .forEach { it.onRecordingUploaded(false) }
                }
            }
    }

    private suspend fun VideoUpload.uploadVideo(
        batchName: String,
        mapId: String,
        deviceId: String,
        session: Session
    ): ApiResult<*> {
        // Saved before any file or network work, so the row shows as in flight for the whole
        // upload.
        isProcessing = true
        dao.update(this)
        val videoFile = File(localPath)
        // A missing file cannot be sent, so its row is dropped and Skipped is returned, with no
        // retry left.
        if (!videoFile.exists()) {
            dao.delete(this)
            return ApiResult.Skipped
        }

        // The blob goes first because its id and file name are part of the video request; either
        // failure returns early with file and row still stored.
        val uploadResult = uploadFile(videoFile, contentType)
        if (uploadResult.isFailure) return uploadResult
        val uploadResponse = uploadResult.unwrap() as BlobResponse
        val request = VideoRequest(
            blobId = uploadResponse.id,
            blobName = uploadResponse.fileName,
            appId = session.appId,
            deviceId = deviceId,
            mapId = mapId,
            capturedAt = capturedAt,
            endedAt = endedAt,
            sessionId = session.sessionId
        )
        val videoResult = safeApiCall { api.submitVideo(request) }
        if (videoResult.isFailure) return videoResult
        // The cast throws ClassCastException if the unwrapped value is not a VideoResponse, before
        // anything is deleted.
        videoResult.unwrap() as VideoResponse
        Log.d("Dalradex", "Session enqueued for processing. Results for this session will appear on: ${session.mapUrl}")
        videoFile.delete()
        dao.delete(this)
        return videoResult
    }

    class UploadProgressListener : ProgressListener {
        override fun onProgress(progress: Int) {
            // At 100 the notification with id 300 is cancelled and nothing is posted; at 40 an
            // offline device gets an UploadProgressAction carrying 40.
            if (progress == 100) {
                val networkUploader = ComponentRegistry.getOrThrow<NetworkUploader>()
                networkUploader.notifications().manager.cancel(300)
                return
            }
            val networkUploader = ComponentRegistry.getOrThrow<NetworkUploader>()
            if (!ConnectivityChecker.isOnline())
                AppContextHolder.get().postDelayed(300, "literal.network.upload", UploadProgressAction(networkUploader, progress))
        }
    }
}
