/*
 * Describes the app for a session request; os defaults to Android and build_identifier may be
 * null.
 */
package ai.literal.core.model.json.sessions

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class AppJson(
    public val name: String,
    public val version: String,
    public val os: String = "Android",
    public val mobile_package_name: String,
    public val build_identifier: String?,
)
