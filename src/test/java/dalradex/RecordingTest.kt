package dalradex

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import ai.literal.core.client.Dalradex
import ai.literal.core.client.base.DalradexRecordingListener
import ai.literal.core.database.LiteralDatabase
import ai.literal.core.ui.capture.LiteralActivityCapture
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import stubs.device.StubMediaProjection

class RecordingTest : SdkTest() {
    /**
     * Records callbacks in order; a copy-on-write list can be read while other threads add to it.
     */
    private val events = CopyOnWriteArrayList<String>()
    private lateinit var service: ServiceController<CaptureService>

    private fun startSessionWithListener() {
        startWithSession()
        Dalradex.addListener(object : DalradexRecordingListener {
            override fun onRecordingStarted() {
                events += "started"
            }

            override fun onRecordingFailed(error: String) {
                events += "failed: $error"
            }

            override fun onRecordingUploaded(success: Boolean) {
                events += "uploaded: $success"
            }
        })
    }

    /**
     * Requests a recording and opens the capture activity the way the system would.
     */
    private fun requestRecording(): LiteralActivityCapture {
        Dalradex.startRecordingRequest()
        // The request is an activity intent, checked by its action before the activity is built
        // from it.
        val request = shadowOf(app).nextStartedActivity
        assertEquals("key.action.capture.requested", request.action)
        // The system creates the service that the activity binds to.
        service = Robolectric.buildService(CaptureService::class.java).create()
        // Binding to CaptureService returns the created service's binder, so the activity and the
        // test share one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, CaptureService::class.java), service.get().onBind(null))
        return Robolectric.buildActivity(LiteralActivityCapture::class.java, request).setup().get()
    }

    private fun giveConsent(activity: LiteralActivityCapture) {
        // The activity asks for screen-capture consent; the stub's result is delivered as the user
        // accepting.
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, StubMediaProjection().consentResult())
        // Accepting makes the activity start a service command, which is handed over here.
        deliverServiceCommand()
    }

    /**
     * The next command started for CaptureService (binding it records an intent without action).
     */
    private fun nextCommand() = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action != null }

    /**
     * Hands the next command to the service, as the system does.
     */
    private fun deliverServiceCommand() {
        // startId 1 with flags 0, a normal start rather than a redelivery.
        service.withIntent(nextCommand()).startCommand(0, 1)
    }

    /**
     * A recording requested with audio permitted and consent given, up to the listeners' first word.
     */
    private fun startWithConsent() {
        startSessionWithListener()
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        giveConsent(requestRecording())
        // Returns at the first callback, started or failed, so each test checks which one it was.
        waitUntil { events.isNotEmpty() }
    }

    /**
     * Button titles of the newest notification, e.g. Pause and Stop while recording.
     */
    private fun notificationActions() = shadowOf(app.getSystemService(NotificationManager::class.java))
        .allNotifications.last().actions.map { it.title.toString() }

    @Test
    fun recordingStartsPausesResumesAndIsUploaded() {
        startWithConsent()
        assertEquals(listOf("started"), events)
        assertTrue(Dalradex.isRecordingPermissionGranted())
        // The buttons follow the state: Pause while recording, Resume while paused.
        waitUntil { notificationActions() == listOf("Pause", "Stop") }
        // A second request while recording leaves the recording as it is.
        Dalradex.startRecordingRequest()
        Robolectric.buildActivity(LiteralActivityCapture::class.java, shadowOf(app).nextStartedActivity).setup()
        deliverServiceCommand()
        // Runs any pending main-thread work, so a second started callback would show up here.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("started"), events)

        Dalradex.pauseRecording()
        deliverServiceCommand()
        waitUntil { notificationActions() == listOf("Resume", "Stop") }
        Dalradex.resumeRecording()
        deliverServiceCommand()
        waitUntil { notificationActions() == listOf("Pause", "Stop") }

        // The encoder writes the recording to the recorder's output file.
        val recorder = CaptureSurfaceSource::class.java.getDeclaredField("mediaRecorder")
            .apply { isAccessible = true }.get(service.get().recorder) as MediaRecorder
        // These bytes go into the output file, and the server must receive exactly them.
        File(shadowOf(recorder).outputPath).writeText("encoded frames")
        Dalradex.stopRecording()
        deliverServiceCommand()
        waitUntil { "uploaded: true" in events }
        val video = server.videos.single()
        assertEquals(server.sessions.keys.single(), video["session_id"])
        // The uploaded blob is found by the id that the video submission names.
        assertEquals("encoded frames", server.uploads.getValue(video["blob_id"] as String).decodeToString())
        // After the upload, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun stopWithNothingRecordedEndsTheServiceQuietly() {
        startSessionWithListener()
        // A service with no recording started; stopping it must neither upload nor notify.
        service = Robolectric.buildService(CaptureService::class.java).create()
        Dalradex.stopRecording()
        deliverServiceCommand()
        waitUntil { shadowOf(service.get()).isStoppedBySelf }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.isEmpty())
        val rows = ComponentRegistry.getOrThrow<LiteralDatabase>().openHelper.readableDatabase.query("SELECT * FROM video_uploads")
        // No video row was written.
        assertEquals(0, rows.count)
        // The session's is the only job.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get().size)
        // No notification was ever posted.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }

    @Test
    fun noSessionNoRecording() {
        // With the session refused, a recording request must not open the capture activity.
        server.refuseWith = 503
        start()
        Dalradex.startRecordingRequest()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun cancelledConsentClosesTheActivity() {
        startSessionWithListener()
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        val activity = requestRecording()
        val consent = shadowOf(activity).nextStartedActivityForResult
        // Cancelled consent gives no result data; the activity finishes and no service command is
        // sent.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        waitUntil { activity.isFinishing }
        assertNull(nextCommand())
    }

    @Test
    fun deniedAudioPermissionClosesTheActivity() {
        startSessionWithListener()
        val activity = requestRecording()
        activity.onRequestPermissionsResult(20501, arrayOf(RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        waitUntil { activity.isFinishing }
        assertEquals(app.getString(R.string.literal_activity_capture_permissions_permanently_denied), ShadowToast.getTextOfLatestToast())
    }

    /**
     * A shadow whose start() throws, so the recorder fails as it starts.
     */
    @Implements(MediaRecorder::class)
    class FailingMediaRecorder : ShadowMediaRecorder() {
        @Implementation
        override fun start() = throw IllegalStateException("no encoder")
    }

    @Test
    @Config(shadows = [FailingMediaRecorder::class])
    fun recorderThatFailsToStartTellsListeners() {
        startWithConsent()
        assertEquals(listOf("failed: Failed to start recorder. Please try again"), events)
        // A failed start still ends the service.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // No recording was stored: the session's is the only job.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get().size)
    }
}
