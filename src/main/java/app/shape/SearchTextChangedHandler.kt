/*
 * Filters the picker's chat rooms as the search text changes, and updates the view model's search
 * status and displayed items to match.
 */
package app.shape

import android.content.Context
import com.kakao.sdk.friend.search.SearchStatus
import picker.event.PickerAction
import picker.model.PickerItem
import picker.util.TextMatcher

internal class SearchTextChangedHandler(
    private val owner: ChatPickerFragment
) : (Context, String) -> Unit {

    override fun invoke(context: Context, text: String) {
        val vm = owner.viewModel

        // Text identical to the current search is ignored, so status and items are not pushed
        // again.
        if (vm.searchText == text) return

        vm.searchText = text

        // Blank text (empty or whitespace only) ends the search and restores the full item list.
        if (text.isBlank()) {
            vm.searchStatus.update(PickerAction.StatusChanged(SearchStatus.DONE))
            vm.items.update(vm.allItems)
        } else {
            vm.searchStatus.update(PickerAction.StatusChanged(SearchStatus.SEARCHING))

            val items = ArrayList<Any>()

            val foundItems = vm.chatRooms.filter { TextMatcher.matches(it.title ?: "", text) }
            items.addAll(foundItems)

            // With no matches, a single spacer item is shown instead of an empty list.
            if (items.isEmpty()) {
                items.clear()
                items.add(PickerItem.SpacerItem)
            }

            vm.items.update(items)
        }
    }
}
