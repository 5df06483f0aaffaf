/*
 * Drives the start of a screen capture. On the capture-request action it reuses a stored consent
 * result from CaptureState2 if one exists. Otherwise it asks for the audio permission when the
 * prompt setting requires it, then asks the system for screen-capture consent. An approved result
 * is stored in CaptureState2 and sent to CaptureService as a foreground start command. Meanwhile
 * the activity binds CaptureService and subscribes to CaptureEvent broadcasts to track the latest
 * event code, and it keeps that code across recreation.
 */
package ai.literal.core.ui.capture

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cafe.adriel.broker.GlobalBroker
import cafe.adriel.broker.unsubscribe
import kotlinx.coroutines.Dispatchers
import dalradex.AudioPermissionSettings
import dalradex.CaptureEvent
import dalradex.CaptureState2
import dalradex.DelayedStartRunnable
import dalradex.FinishCaptureRunnable
import dalradex.MessageDisplay
import dalradex.PermissionChecker
import dalradex.ComponentRegistry

class LiteralActivityCapture : AppCompatActivity(), GlobalBroker.Subscriber {
    /**
     * Main-looper handler, so FinishCaptureRunnable and DelayedStartRunnable run after the current
     * callback returns, never inside it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Built during construction, so ComponentRegistry must already hold a MediaProjectionManager
     * before the activity is created, or getOrThrow fails.
     */
    private val captureIntent: Intent =
        ComponentRegistry.getOrThrow<MediaProjectionManager>().createScreenCaptureIntent()
    /**
     * Written from three sources: the bound service's currentEvent, broker CaptureEvents and
     * restored state. Whichever arrives last wins.
     */
    private var captureEvent = 0
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {}

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Assumes CaptureService hands back a CaptureServiceBinder. Any other binder type
            // throws ClassCastException here.
            captureEvent = (binder as CaptureService.CaptureServiceBinder).currentEvent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Events are delivered on Dispatchers.Main inside lifecycleScope, so captureEvent is only
        // written on the main thread.
        GlobalBroker.subscribe(
            this,
            CaptureEvent::class,
            lifecycleScope,
            Dispatchers.Main,
            false,
            ::onCaptureEventReceived
        )
        setContentView(R.layout.literal_activity_capture)
        // Only the request action starts a capture. A recreated activity keeps its intent, so this
        // check runs again after recreation.
        if (intent.action == "key.action.capture.requested") {
            startCapture()
        }
    }

    private fun onCaptureEventReceived(event: CaptureEvent) {
        captureEvent = event.code
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE creates the service if needed, so onServiceConnected can read its
        // current event.
        bindService(
            Intent(this, CaptureService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    override fun onDestroy() {
        unsubscribe()
        unbindService(serviceConnection)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("key.action.capture.event", captureEvent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Falls back to 0 when the bundle lacks the key.
        captureEvent = savedInstanceState.getInt("key.action.capture.event")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // all{} is true for an empty grantResults array, so an empty result also restarts
                // the flow.
                if (grantResults.all { it == PERMISSION_GRANTED }) {
                    startCapture()
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        RECORD_AUDIO
                    )
                ) {
                    MessageDisplay.show(
                        this,
                        getString(R.string.literal_activity_capture_permissions_permanently_denied)
                    )
                    handler.post(FinishCaptureRunnable(this))
                } else {
                    MessageDisplay.show(
                        this,
                        getString(R.string.literal_activity_capture_permissions_denied_once)
                    )
                    handler.post(FinishCaptureRunnable(this))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleCaptureResult(requestCode, resultCode, data)
    }

    /**
     * Order: a stored consent result starts the service directly. Otherwise the audio permission
     * comes before the consent dialog, and onRequestPermissionsResult re-enters here once it is
     * granted.
     */
    private fun startCapture() {
        CaptureState2.resultIntent?.run {
            startCaptureService(true, this)
        } ?: run {
            val promptEnabled = ComponentRegistry.getOrThrow<AudioPermissionSettings>().promptEnabled
            // With the prompt setting off, consent is requested without the audio permission.
            if (!promptEnabled || PermissionChecker.hasAudioPermission(this)) {
                requestScreenCapture(this)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(RECORD_AUDIO),
                    PERMISSION_REQUEST_CODE
                )
            }
        }
    }

    private fun requestScreenCapture(activity: Activity) {
        // A stored result is replayed only while CaptureState2.started is also true. Otherwise the
        // system consent dialog is launched.
        CaptureState2.resultIntent?.also { savedIntent ->
            if (CaptureState2.started) {
                handleCaptureResult(SCREEN_CAPTURE_REQUEST_CODE, Activity.RESULT_OK, savedIntent)
                return
            }
        }
        activity.startActivityForResult(captureIntent, SCREEN_CAPTURE_REQUEST_CODE)
    }

    private fun handleCaptureResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null data posts FinishCaptureRunnable whatever the request code. A canceled consent
        // therefore reaches the toast below only if its result still carries data.
        if (data == null) {
            handler.post(FinishCaptureRunnable(this))
            return
        }
        when (requestCode) {
            SCREEN_CAPTURE_REQUEST_CODE -> {
                // Skips starting the service for an activity that is already finishing.
                if (isFinishing) {
                    return
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "Capture permission denied", Toast.LENGTH_LONG).show()
                }
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
            }
            else -> return
        }
        // Reached only for the screen-capture code with RESULT_OK and non-null data.
        startCaptureService(true, data)
    }

    private fun startCaptureService(capture: Boolean, data: Intent) {
        // State is recorded before the service starts, so a later startCapture takes the
        // stored-result path.
        CaptureState2.started = capture
        CaptureState2.resultIntent = data
        val intent = Intent(this, CaptureService::class.java)
        if (capture) {
            intent.action = "CaptureService.Start"
            intent.putExtra("CaptureService.Extras.Key", data)
        } else {
            intent.action = "CaptureService.Stop"
        }
        // Started as a foreground service from the application context, so the command does not
        // depend on this activity's lifetime.
        ContextCompat.startForegroundService(applicationContext, intent)
        handler.postDelayed(DelayedStartRunnable(this), 100)
    }

    companion object {
        var captureCount = 0
        /**
         * Distinct request codes keep the permission callback and the consent result apart.
         */
        private const val PERMISSION_REQUEST_CODE = 20501
        private const val SCREEN_CAPTURE_REQUEST_CODE = 20301
    }
}
