/*
 * Implements FriendRepository over two Retrofit services. Every request goes through call, which
 * turns a non-2xx or bodiless response into an IOException and posts the outcome to the main
 * thread. A successful friend or chat load replaces the matching cached list, while a failed one
 * keeps the previous list.
 */
package repository

import android.os.Handler
import android.os.Looper
import com.kakao.sdk.friend.model.PickerChatFilter
import com.kakao.sdk.user.model.ScopeInfo
import network.FriendApi
import network.UserScopeApi
import picker.model.ChatListItem
import picker.model.UserListItem
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class FriendRepositoryImpl(
    private val friendApi: FriendApi,
    private val userScopeApi: UserScopeApi
) : FriendRepository {
    private val main = Handler(Looper.getMainLooper())

    override var friends: List<UserListItem.User> = emptyList()
        private set
    override var chats: List<ChatListItem.Chat> = emptyList()
        private set

    override fun checkScopes(scopes: List<String>, callback: (ScopeInfo?, Throwable?) -> Unit) {
        // The list a, b is sent as ["a","b"], and an empty list as [].
        call(userScopeApi.scopes(scopes.joinToString(",", "[", "]") { "\"$it\"" })) { info, error ->
            callback(info, error)
        }
    }

    override fun loadFriends(callback: (Throwable?) -> Unit) {
        call(friendApi.friends()) { body, error ->
            if (body != null) {
                // Friends without a uuid are dropped, which the !! below relies on.
                friends = body.elements.orEmpty().filter { it.uuid != null }.map {
                    UserListItem.User(it.id, it.uuid!!, it.profileNickname, it.profileThumbnailImage,
                        favorite = it.favorite, appRegistered = it.appRegistered)
                }
            }
            // Called after friends is replaced, so a null error means the new list is already
            // readable.
            callback(error)
        }
    }

    override fun loadChats(filters: List<PickerChatFilter>, callback: (Throwable?) -> Unit) {
        call(friendApi.chats(filters.joinToString(","))) { body, error ->
            if (body != null) {
                chats = body.elements.orEmpty().filter { it.id != null }.map {
                    ChatListItem.Chat(it.id!!, it.title, null, it.imageUrl, it.memberCount,
                        it.displayMemberImages, it.chatType, false)
                }
            }
            callback(error)
        }
    }

    // A failed response or call reaches the callback as the error, on the main thread.
    private fun <T> call(call: Call<T>, callback: (T?, Throwable?) -> Unit) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // For example, a 401 with error body "bad token" gives IOException("401 bad
                // token"), and a 204 with no body gives "204 null".
                val error = if (response.isSuccessful && body != null) null
                else IOException("${response.code()} ${response.errorBody()?.string()}")
                // Posting keeps both the callbacks and the list writes on the main thread.
                main.post { callback(body, error) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                main.post { callback(null, t) }
            }
        })
    }
}
