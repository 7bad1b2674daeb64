// Stand-in for the messenger SDK (not served): builds the Retrofit clients of the messenger API host.
package com.kakao.sdk.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiFactory {
    /** Base URL of the messenger API; the tests point it at the stand-in server. */
    @JvmStatic
    var kapiHost: String = "http://127.0.0.1:8086/"

    val kapiNoLog: Retrofit
        get() = withClient(OkHttpClient())

    fun withClient(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(kapiHost)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
