package app.shape

import picker.model.ChatListItem

internal class SearchItemSelectHandler(
    private val owner: ChatPickerFragment
) : (ChatListItem.ChatRoomItem) -> Unit {

    override fun invoke(item: ChatListItem.ChatRoomItem) {
        // The selected item is not passed on; only the selection event is reported.
        owner.viewModel.onItemSelected()
    }
}
