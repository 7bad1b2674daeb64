/*
 * Defines the closed set of picker actions, each subclass carrying only the data that action
 * needs; cases with no data are singleton objects.
 */
package picker.event

import com.kakao.sdk.friend.search.SearchStatus
import picker.model.ChatListItem
import picker.model.UserListItem

sealed class PickerAction {
    class StatusChanged(val status: SearchStatus) : PickerAction()
    /**
     * Carries the user together with separate selected and enabled flags, so a handler gets both
     * states in one action.
     */
    class UserPicked(val user: UserListItem.User, val selected: Boolean, val enabled: Boolean) : PickerAction()
    object Refresh : PickerAction()
    class ChatSelected(val chat: ChatListItem.Chat) : PickerAction()
    class ChatRemoved(val chat: ChatListItem.Chat) : PickerAction()
     class PickedUsersReplaced(val newPickedUsers: List<UserListItem.User>) : PickerAction()
     object ClearSelection : PickerAction()
     object SearchCleared : PickerAction()
}
