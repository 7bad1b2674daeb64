// Stand-in for the messenger SDK's sign-in (not served): asks the API host for a token holding the new scopes.
package com.kakao.sdk.user

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.auth.network.kapiWithOAuth
import com.kakao.sdk.network.ApiFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class UserApiClient {
    private interface ConsentApi {
        @FormUrlEncoded
        @POST("oauth/token")
        fun agree(@Field("scope") scope: String): Call<OAuthToken>
    }

    fun loginWithNewScopes(context: Context, scopes: List<String>, callback: (OAuthToken?, Throwable?) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        // Posts the scopes straight to oauth/token; the public client first has the user agree on
        // a consent page in the browser, then trades the returned code for a token.
        ApiFactory.kapiWithOAuth.create(ConsentApi::class.java).agree(scopes.joinToString(","))
            .enqueue(object : Callback<OAuthToken> {
                override fun onResponse(call: Call<OAuthToken>, response: Response<OAuthToken>) {
                    val token = response.body()
                    if (token != null) OAuthToken.current = token
                    main.post {
                        if (token != null) callback(token, null)
                        else callback(null, IllegalStateException("consent refused: " + response.code()))
                    }
                }

                override fun onFailure(call: Call<OAuthToken>, t: Throwable) {
                    main.post { callback(null, t) }
                }
            })
    }

    companion object {
        @JvmStatic
        val instance by lazy { UserApiClient() }
    }
}
