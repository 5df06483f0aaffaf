package dalradex

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * primary calls the API with the access token; secondary calls the direct-upload URLs that the
 * server hands out, without it.
 */
class RetrofitComponent(val primary: Retrofit, val secondary: Retrofit) {
    companion object {
        fun create(baseUrl: String, accessToken: String, moshi: Moshi): RetrofitComponent {
            // Every request made through primary carries the bearer token; header() replaces any
            // Authorization the request already set.
            val authorized = OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $accessToken").build())
            }.build()
            // secondary gets a plain client with no interceptor, so the token is never sent to the
            // upload URLs.
            return RetrofitComponent(retrofit(baseUrl, authorized, moshi), retrofit(baseUrl, OkHttpClient(), moshi))
        }

        private fun retrofit(baseUrl: String, client: OkHttpClient, moshi: Moshi): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }
}
