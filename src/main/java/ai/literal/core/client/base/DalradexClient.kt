package ai.literal.core.client.base

import android.os.Bundle
import org.json.JSONObject

/**
 * Public contract of the SDK client. Query methods answer false when the SDK has not been started.
 */
interface DalradexClient {

    fun isInitialized(): Boolean

    fun isSessionReady(): Boolean

    fun isRecordingPermissionGranted(): Boolean

    fun isSessionInvalid(): Boolean

    fun startRecordingRequest()

    fun pauseRecording()

    fun resumeRecording()

    fun stopRecording()

    /**
     * The three overloads take the same key with properties as a Bundle, a Map or a JSON object.
     */
    fun sendAnalytics(key: String, bundle: Bundle)

    fun sendAnalytics(key: String, map: Map<String, Any?>)

    fun sendAnalytics(key: String, jsonProperties: JSONObject)

    fun addListener(listener: DalradexListener)

    fun removeListener(listener: DalradexListener)
}
