package dalradex

import ai.literal.core.model.json.BlobRequest
import ai.literal.core.model.json.BlobResponse
import ai.literal.core.model.json.ScreenRequest
import ai.literal.core.model.json.ScreenResponse
import ai.literal.core.model.json.VideoRequest
import ai.literal.core.model.json.VideoResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

interface BlobApi {
    @POST("blobs")
    suspend fun createBlob(@Body request: BlobRequest): Response<BlobResponse>

    @PUT
    suspend fun uploadBlob(@Url url: String, @HeaderMap headers: Map<String, String>, @Body body: RequestBody): Response<Unit>

    @POST("videos")
    suspend fun submitVideo(@Body request: VideoRequest): Response<VideoResponse>

    @POST("screens")
    suspend fun submitScreen(@Body request: ScreenRequest): Response<ScreenResponse>
}
