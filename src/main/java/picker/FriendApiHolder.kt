/*
 * Keeps one lazily created FriendRepository that the picker code shares. Callers reset it by
 * assigning null, and the next getApi call then builds a new one.
 */
package picker

import com.kakao.sdk.auth.network.kapiWithOAuth
import com.kakao.sdk.network.ApiFactory
import network.FriendApi
import network.UserScopeApi
import repository.FriendRepository
import repository.FriendRepositoryImpl

object FriendApiHolder {
    @JvmField
    @Volatile
    var api: FriendRepository? = null

    fun createApi(): FriendRepository {
        val apiService = ApiFactory.kapiWithOAuth
            .create(FriendApi::class.java)
        val userApiService = ApiFactory.kapiNoLog
            .create(UserScopeApi::class.java)
        api = FriendRepositoryImpl(
            apiService,
            userApiService
        )
        return api!!
    }

    /**
     * The null check and the creation both run under the holder's lock, so concurrent getApi calls
     * end up with the same repository.
     */
    fun getApi(): FriendRepository = synchronized(this) {
        api ?: createApi()
    }
}
