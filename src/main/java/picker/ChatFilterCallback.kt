/*
 * Handles the result of an earlier step that runs before chats are loaded. On failure it discards
 * the stored repository and picker session, then reports the error. Otherwise it asks the
 * repository to load chats with the configured filters. The load result goes to a
 * LaunchPickerCallback built from the same arguments, and that callback opens the picker screen.
 */
package picker

import android.content.Context
import android.os.ResultReceiver
import com.kakao.sdk.friend.internal.InternalTabParams
import com.kakao.sdk.friend.model.PickerChatFilter
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.model.SelectedUsers
import picker.model.PickerSession

class ChatFilterCallback(
    private val callback: (SelectedUsers?, SelectedChat?, Throwable?) -> Unit,
    private val tabParams: InternalTabParams,
    private val context: Context,
    private val singleSelection: Boolean,
    private val usePopup: Boolean,
    private val resultReceiver: ResultReceiver
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        when {
            error != null -> {
                // Setting the holder to null makes the next getApi call build a new repository.
                FriendApiHolder.api = null
                // Drop the current picker session
                if (PickerSession.sharedInstance == null) {
                    PickerSession.sharedInstance = PickerSession()
                }
                PickerSession.sharedInstance = null
                callback(null, null, error)
            }
            else -> {
                val filters = tabParams.chats.filters
                // A null or empty filter list falls back to REGULAR alone, so both null and
                // emptyList() become listOf(REGULAR) before the load request.
                val validFilters = if (filters.isNullOrEmpty()) {
                    listOf(PickerChatFilter.REGULAR)
                } else {
                    filters
                }
                FriendApiHolder.getApi().loadChats(
                    validFilters,
                    LaunchPickerCallback(
                        callback,
                        context,
                        singleSelection,
                        usePopup,
                        tabParams,
                        resultReceiver
                    )
                )
            }
        }
    }
}
