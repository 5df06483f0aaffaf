package dalradex

import ai.literal.core.model.json.BlobRequest
import ai.literal.core.model.json.BlobResponse
import ai.literal.core.model.json.InsightRequest
import ai.literal.core.model.json.ScreenRequest
import ai.literal.core.model.json.ScreenResponse
import ai.literal.core.model.json.VideoRequest
import ai.literal.core.model.json.VideoResponse
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * primary calls the API with the access token; secondary calls the direct-upload URLs that the
 * server hands out, without it.
 */
class RetrofitComponent(val primary: Retrofit, val secondary: Retrofit) {
    companion object {
        fun create(baseUrl: String, accessToken: String, moshi: Moshi): RetrofitComponent {
            val authorized = OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $accessToken").build())
            }.build()
            return RetrofitComponent(retrofit(baseUrl, authorized, moshi), retrofit(baseUrl, OkHttpClient(), moshi))
        }

        private fun retrofit(baseUrl: String, client: OkHttpClient, moshi: Moshi): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }
}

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

interface InsightApi {
    @POST("insights")
    suspend fun insight(@Body request: InsightRequest): Response<Unit>
}
