/*
 * Search-result selection listener that ignores which chat was chosen and only notifies the view
 * model.
 */
package app.shape

import picker.model.ChatListItem

internal class SearchItemSelectHandler(
    private val owner: ChatPickerFragment
) : (ChatListItem.Chat) -> Unit {

    override fun invoke(item: ChatListItem.Chat) {
        owner.viewModel.onItemSelected()
    }
}
