package dalradex

import ai.literal.core.model.json.InsightRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface InsightApi {
    @POST("insights")
    suspend fun insight(@Body request: InsightRequest): Response<Unit>
}
