// Stand-in for the messenger SDK (not served): the access token of the signed-in user and the scopes it holds.
package com.kakao.sdk.auth.model

import com.google.gson.annotations.SerializedName

data class OAuthToken(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("scope") val scope: String? = null
) {
    companion object {
        /** The token of the signed-in user, sent with the calls made through kapiWithOAuth. */
        @JvmStatic
        @Volatile
        var current: OAuthToken? = null
    }
}
