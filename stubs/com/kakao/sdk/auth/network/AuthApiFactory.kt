// Stand-in for the messenger SDK (not served): the API client that sends the user's access token.
package com.kakao.sdk.auth.network

import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.network.ApiFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit

val ApiFactory.kapiWithOAuth: Retrofit
    get() = withClient(OkHttpClient.Builder().addInterceptor { chain ->
        val token = OAuthToken.current
        val request = if (token == null) chain.request()
        else chain.request().newBuilder().header("Authorization", "Bearer " + token.accessToken).build()
        chain.proceed(request)
    }.build())
