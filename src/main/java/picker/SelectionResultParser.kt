/*
 * Turns a picker result bundle into a pair of selected users and selected chat, and either part
 * may be null. ScopeCheckCallback gives this parser to its result request.
 */
package picker

import android.os.Build
import android.os.Bundle
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.model.SelectedUser
import com.kakao.sdk.friend.model.SelectedUsers

object SelectionResultParser :
    (Bundle) -> Pair<SelectedUsers?, SelectedChat?> {
    override fun invoke(bundle: Bundle): Pair<SelectedUsers?, SelectedChat?> {
        val totalCount = bundle.getInt("key.selected.totalcount", 0)
        val selectedFriends = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelableArrayList("key.selected.friends", SelectedUser::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelableArrayList<SelectedUser>("key.selected.friends")
        }
        // The chat is read independently of the friends, so a bundle that holds only the chat key
        // yields (null, chat).
        val selectedChat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("key.selected.chat", SelectedChat::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<SelectedChat>("key.selected.chat")
        }
        // The users part is null only when the friends list is missing. An empty list still gives
        // a SelectedUsers with the stored count, or with 0 if the count is absent.
        return (if (selectedFriends == null) {
            null
        } else {
            SelectedUsers(totalCount, selectedFriends)
        }) to selectedChat
    }
}
