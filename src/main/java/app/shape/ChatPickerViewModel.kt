package app.shape

import picker.event.PickerAction
import picker.event.PickerEvent
import picker.model.ChatListItem

/**
 * State of the chat picker: the chat rooms, the rows shown (all, or the search hits), the search status and
 * the events the screen reacts to.
 */
class ChatPickerViewModel {
    /** A value the screen watches: update() stores it and tells the observer. */
    class State<T> {
        var value: T? = null
            private set
        var observer: ((T) -> Unit)? = null

        fun update(newValue: T) {
            value = newValue
            observer?.invoke(newValue)
        }
    }

    var searchText = ""
    val searchStatus = State<PickerAction>()
    val items = State<List<Any>>()
    val events = State<PickerEvent>()
    var chatRooms: List<ChatListItem.Chat> = emptyList()
    var allItems: List<Any> = emptyList()

    fun load(chats: List<ChatListItem.Chat>) {
        chatRooms = chats
        allItems = chats
        items.update(allItems)
    }

    val selected: ChatListItem.Chat?
        get() = chatRooms.firstOrNull { it.isChecked }

    fun onItemSelected() {
        events.update(PickerEvent.CountChanged(chatRooms.count { it.isChecked }))
    }
}
