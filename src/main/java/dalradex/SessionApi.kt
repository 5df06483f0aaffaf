/*
 * Declares the Retrofit endpoint that posts an SDK session request and returns the raw HTTP
 * response.
 */
package dalradex

import ai.literal.core.model.json.SdkSessionResponse
import ai.literal.core.model.json.sessions.SdkSessionRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SessionApi {
    @POST("sdk_session/start")
    suspend fun startSession(@Body session: SdkSessionRequest): Response<SdkSessionResponse>
}
