package dalradex

import ai.literal.core.client.Dalradex
import ai.literal.core.client.base.DalradexRecordingListener
import ai.literal.core.database.LiteralDatabase
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UploadTest : SdkTest() {
    /**
     * The listener may run off the test thread, and a copy-on-write list can be read while it is
     * being written.
     */
    private val uploaded = CopyOnWriteArrayList<Boolean>()
    private val dao get() = ComponentRegistry.getOrThrow<LiteralDatabase>().videoUploadDao()

    private fun recording(path: String): VideoUpload {
        startWithSession()
        // Added before the sync is enqueued so the upload result cannot be missed.
        Dalradex.addListener(object : DalradexRecordingListener {
            override fun onRecordingUploaded(success: Boolean) {
                uploaded += success
            }
        })
        // Throws unless exactly one session was started.
        val sessionId = server.sessions.keys.single()
        val upload = VideoUpload("video-1", "video/mp4", path, currentTimestamp(), sessionId, currentTimestamp())
        // The row must exist before the sync is enqueued, because the sync names it only by id.
        runBlocking { dao.insert(upload) }
        enqueueSync(app, "video", upload.id)
        return upload
    }

    private fun file(name: String, text: String) = File(app.cacheDir, name).apply { writeText(text) }

    @Test
    fun recordingReachesTheServer() {
        val file = file("capture.mp4", "recorded frames")
        recording(file.path)

        waitUntil { uploaded.isNotEmpty() }
        assertEquals(listOf(true), uploaded)
        val video = server.videos.single()
        assertEquals("recorded frames", server.uploads.getValue(video["blob_id"] as String).decodeToString())
        assertEquals(server.sessions.keys.single(), video["session_id"])
        assertFalse(file.exists())
        assertNull(runBlocking { dao.find("video-1") })
    }

    @Test
    fun screenReachesTheServer() {
        startWithSession()
        val image = file("home.png", "png bytes")
        enqueueSync(app, "screen", image.path)

        waitUntil { server.screens.isNotEmpty() }
        val screen = server.screens.single()
        // The name comes from the file name without its extension: "home.png" gives "home".
        assertEquals("home", screen["name"])
        assertEquals("png bytes", server.uploads.getValue(screen["blob_id"] as String).decodeToString())
    }

    @Test
    fun refusedUploadKeepsTheRowForLater() {
        // Only PUTs to the upload URL fail, so blob creation still succeeds.
        server.refuseUploads = 500
        val file = file("capture.mp4", "recorded frames")
        recording(file.path)

        waitUntil { uploaded.isNotEmpty() }
        assertEquals(listOf(false), uploaded)
        val row = runBlocking { dao.find("video-1") }!!
        assertFalse(row.isProcessing)
        assertTrue(row.isNew)
        assertTrue(file.exists())
        assertTrue(server.videos.isEmpty())
    }

    @Test
    fun rowWithoutItsFileIsDropped() {
        recording(File(app.cacheDir, "gone.mp4").path)
        waitUntil { runBlocking { dao.find("video-1") } == null }
        // A missing file is dropped without any upload result, neither success nor failure.
        assertTrue(uploaded.isEmpty())
    }
}
