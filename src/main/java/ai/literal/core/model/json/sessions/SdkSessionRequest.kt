/*
 * Combines app, device and session descriptions into the body of one session request.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SdkSessionRequest(
    public val app: AppJson,
    public val device: DeviceJson,
    public val session: SessionJson,
)
