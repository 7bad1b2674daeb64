/*
 * Opens the picker screen once chats have loaded, or tears down picker state if loading failed. On
 * success it fills the shared PickerSession with the selection mode, the display choice, the tab
 * parameters, per-tab friend and chat parameters, a mapped picker config and the result receiver,
 * and then starts the activity. The intent carries only a flag and no extras, so the session is
 * where this call puts the picker's settings.
 */
package picker

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.kakao.sdk.friend.internal.InternalChatParams
import com.kakao.sdk.friend.internal.InternalFriendsParams
import com.kakao.sdk.friend.internal.InternalTabParams
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.model.SelectedUsers
import com.kakao.sdk.friend.view.FullPickerActivity
import com.kakao.sdk.friend.view.PopupPickerActivity
import picker.model.PickerSession
import util.PickerParamsMapper

class LaunchPickerCallback(
    private val callback: (SelectedUsers?, SelectedChat?, Throwable?) -> Unit,
    private val context: Context,
    private val singleSelection: Boolean,
    private val usePopup: Boolean,
    private val tabParams: InternalTabParams,
    private val resultReceiver: ResultReceiver?
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        if (error != null) {
            // On failure the repository and the session are discarded, so the next launch starts
            // from scratch, and the caller receives the error with no selection.
            FriendApiHolder.api = null
            // Drop the current picker session
            if (PickerSession.sharedInstance == null) {
                PickerSession.sharedInstance = PickerSession()
            }
            PickerSession.sharedInstance = null
            callback(null, null, error)
        } else {
            // An existing session is reused, otherwise a new one is created; in both cases the
            // fields set below are overwritten.
            if (PickerSession.sharedInstance == null) {
                PickerSession.sharedInstance = PickerSession()
            }
            val session = PickerSession.sharedInstance!!
            session.singleSelectEnabled = singleSelection
            session.usePopup = usePopup
            session.tabParams = tabParams
            // Friend-tab settings combine the shared tab fields with the friends section. The
            // arguments are positional, so their order must match the constructor's parameter
            // order.
            session.friendsParams = InternalFriendsParams(
                tabParams.title,
                tabParams.friends.enableIndex,
                tabParams.friends.showMyProfile,
                tabParams.friends.showFavorite,
                tabParams.viewAppearance,
                tabParams.orientation,
                tabParams.enableSearch,
                tabParams.friends.showPickedFriend,
                tabParams.friends.maxPickableCount,
                tabParams.friends.minPickableCount,
                tabParams.enableBackButton,
                tabParams.confirmText,
                tabParams.friends.disableSelectOptions,
                tabParams.emptyText,
                tabParams.searchHint
            )
            // Chat-tab settings keep the filters exactly as given, including null or empty; the
            // REGULAR fallback applies only to the load request in ChatFilterCallback.
            session.chatParams = InternalChatParams(
                tabParams.chats.showMemberCount,
                tabParams.title,
                tabParams.chats.filters,
                tabParams.viewAppearance,
                tabParams.orientation,
                tabParams.enableSearch,
                tabParams.enableBackButton,
                tabParams.confirmText,
                tabParams.emptyText,
                tabParams.searchHint
            )
            session.pickerConfig = PickerParamsMapper.map(tabParams)
            session.resultReceiver = resultReceiver
            // If usePopup is true, PopupPickerActivity is chosen; if it is false,
            // FullPickerActivity is chosen.
            val activity = if (usePopup) PopupPickerActivity::class.java else FullPickerActivity::class.java
            // NEW_TASK is needed because the context may not be an Activity, and Android refuses
            // to start an activity from a non-activity context without this flag.
            val intent = Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
