package repository

import com.kakao.sdk.friend.model.PickerChatFilter
import com.kakao.sdk.user.model.ScopeInfo
import picker.model.ChatListItem
import picker.model.UserListItem

/**
 * Loads what the picker lists and keeps it for the picker screen. Callbacks run on the main thread.
 */
interface FriendRepository {
    val friends: List<UserListItem.User>
    val chats: List<ChatListItem.Chat>

    fun checkScopes(scopes: List<String>, callback: (ScopeInfo?, Throwable?) -> Unit)

    fun loadFriends(callback: (Throwable?) -> Unit)

    fun loadChats(filters: List<PickerChatFilter>, callback: (Throwable?) -> Unit)
}
