package network

import com.kakao.sdk.user.model.ScopeInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Which of the given scopes the user has agreed to.
 */
interface UserScopeApi {
    @GET("v2/user/scopes")
    fun scopes(@Query("scopes") scopes: String): Call<ScopeInfo>
}
