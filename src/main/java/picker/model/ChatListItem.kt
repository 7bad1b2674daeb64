/*
 * Models chat list rows: a select-all row with a mutable check flag, and a chat row whose identity
 * is its id, so check state never affects equality.
 */
package picker.model

import com.kakao.sdk.friend.model.PickerChatRoomType
import picker.common.DisplayNameProvider

sealed class ChatListItem : PickerItem() {
    data class SelectAll(
        var isChecked: Boolean = false
    ) : ChatListItem()
    data class Chat(
            val id: Long,
            val title: String?,
            val titleSource: String?,
            val imageUrl: String?,
            val memberCount: Int?,
            val displayMemberImages: List<String>?,
            var roomType: PickerChatRoomType?,
            var isChecked: Boolean,

            ) : ChatListItem(), DisplayNameProvider {
    /**
     * Falls back to an empty string when the title is null.
     */
    override fun displayName(): String {
        return title ?: ""
    }
    // Chats are matched by id only
    override fun equals(other: Any?): Boolean {
        return if (other is Chat) {
            id == other.id
        } else {
            // Any non-Chat argument goes to the inherited check, which cannot match this Chat.
            super.equals(other)
        }
    }
    /**
     * Hashes only the id to stay consistent with equals, so sets and maps collapse chats sharing
     * an id.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
}
