/*
 * Hilt singleton bindings for networking: one shared Json, two OkHttp clients told apart by the
 * AuthClient and BffClient qualifiers, and a Retrofit API over each. GoTrueApi rides the client
 * that adds the anon key. BelnedexApi rides the client with AuthInterceptor and
 * TokenAuthenticator, so headers and 401 handling depend on which API is called. The providers are
 * plain object functions, so tests call them directly to build the same stack.
 */
package com.belnedex.core.network

import com.belnedex.core.BuildConfig
import com.belnedex.core.auth.GoTrueApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The HTTP clients and APIs: the sign-in service under [AuthClient], the backend under [BffClient]. */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * One Json instance serves both Retrofit converters, so both APIs parse with the same
     * settings.
     */
    @Provides
    @Singleton
    fun json(): Json = BelnedexJson

    /** Sign-in service client: every call carries the project's anon key. */
    @Provides
    @Singleton
    @AuthClient
    fun authClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("apikey", BuildConfig.SUPABASE_ANON_KEY).build())
        }
        .build()

    /** Backend client: bearer token on every call, one token refresh on a 401. */
    @Provides
    @Singleton
    @BffClient
    fun bffClient(authInterceptor: AuthInterceptor, authenticator: TokenAuthenticator): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .authenticator(authenticator)
            .build()

    @Provides
    @Singleton
    fun goTrueApi(@AuthClient client: OkHttpClient, json: Json): GoTrueApi =
        retrofit(BuildConfig.SUPABASE_URL, client, json).create(GoTrueApi::class.java)

    @Provides
    @Singleton
    fun belnedexApi(@BffClient client: OkHttpClient, json: Json): BelnedexApi =
        retrofit(BuildConfig.API_BASE_URL, client, json).create(BelnedexApi::class.java)

    /**
     * Retrofit rejects a base URL that does not end in '/', and the API paths resolve against it;
     * bodies pass through kotlinx.serialization as application/json.
     */
    private fun retrofit(baseUrl: String, client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
}
