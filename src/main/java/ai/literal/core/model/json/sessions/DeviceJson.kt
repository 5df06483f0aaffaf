/*
 * Describes the device for a session request; os defaults to Android.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class DeviceJson(
    public val name: String,
    public val os: String = "Android",
    public val os_version: String,
)
