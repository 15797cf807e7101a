/*
 * Builds one Retrofit ApiService lazily, on first use, for two form-encoded POST calls whose JSON
 * answers Gson maps to the small response classes below.
 */
package com.welsario.greenbox.api

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit client on the same backend as AuthenticationManager. The system property
 * greenbox.server, when set, points it at another server.
 */
object ApiClient {
    /**
     * Read once, when the object is first used. The appended slash is needed because Retrofit
     * requires a base URL to end with one.
     */
    private val BASE_URL = (System.getProperty("greenbox.server") ?: "https://api.backend.example") + "/"

    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}

interface ApiService {
    /**
     * Returning Response lets callers check the HTTP status themselves, instead of getting an
     * exception for a non-2xx answer.
     */
    @FormUrlEncoded
    @POST("users/check-email")
    suspend fun checkEmail(@Field("email") email: String): Response<CheckEmailResponse>

    @FormUrlEncoded
    @POST("users/login")
    suspend fun login(@Field("email") email: String, @Field("pin") pin: String): Response<LoginResponse>
}

data class CheckEmailResponse(val message: String)

data class LoginResponse(val token: String)
