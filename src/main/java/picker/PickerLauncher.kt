/*
 * Starts the picker by asking the repository from FriendApiHolder to load friends. Every launch
 * argument, including the result callback, travels on inside ChatFilterCallback, which handles the
 * outcome of that load.
 */
package picker

import android.content.Context
import android.os.ResultReceiver
import com.kakao.sdk.friend.internal.InternalTabParams
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.model.SelectedUsers

/**
 * First step of the launch chain: loads the friends, then ChatFilterCallback loads the chats.
 */
object PickerLauncher {
    fun launch(
        context: Context,
        singleSelection: Boolean,
        usePopup: Boolean,
        tabParams: InternalTabParams,
        resultReceiver: ResultReceiver,
        callback: (SelectedUsers?, SelectedChat?, Throwable?) -> Unit
    ) {
        FriendApiHolder.getApi().loadFriends(
            ChatFilterCallback(callback, tabParams, context, singleSelection, usePopup, resultReceiver)
        )
    }
}
