/*
 * Starts the friend picker or the tab picker and reports the selection through a callback. The
 * friend variants load the friends first. They then fill the shared PickerSession with the
 * selection mode, display options and a result receiver, and start a full-screen or popup
 * activity. The tab variant builds its tab parameters and hands them, with the callback, to
 * ScopeCheckCallback while the scopes it needs are checked; it opens nothing directly.
 */
package com.kakao.sdk.friend.client

import android.content.Context
import android.content.Intent
import com.kakao.sdk.friend.config.PickerConfig
import com.kakao.sdk.friend.internal.InternalFriendsParams
import com.kakao.sdk.friend.internal.InternalTabParams
import com.kakao.sdk.friend.request.BundleResponseRequest
import com.kakao.sdk.friend.model.OpenPickerFriendRequestParams
import com.kakao.sdk.friend.model.PickerChatFilter
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.model.SelectedUsers
import com.kakao.sdk.friend.view.FullPickerActivity
import com.kakao.sdk.friend.view.PopupPickerActivity
import picker.FriendApiHolder
import picker.ResetStateAction
import picker.ScopeCheckCallback
import picker.SelectedUsersParser
import picker.model.PickerSession

/**
 * Opens the picker screens. The friend pickers load the friends first; the tab picker checks the scopes it
 * needs first (ScopeCheckCallback and the launch chain after it).
 */
class FriendApiClient {
    /**
     * The four public friend pickers differ only in two flags: single or multiple selection, and
     * full screen or popup.
     */
    fun openSingleFriend(context: Context, params: OpenPickerFriendRequestParams, callback: (SelectedUsers?, Throwable?) -> Unit) =
        openFriends(context, params, true, false, callback)

    fun openSingleFriendPopup(context: Context, params: OpenPickerFriendRequestParams, callback: (SelectedUsers?, Throwable?) -> Unit) =
        openFriends(context, params, true, true, callback)

    fun openMultiFriend(context: Context, params: OpenPickerFriendRequestParams, callback: (SelectedUsers?, Throwable?) -> Unit) =
        openFriends(context, params, false, false, callback)

    fun openMultiFriendPopup(context: Context, params: OpenPickerFriendRequestParams, callback: (SelectedUsers?, Throwable?) -> Unit) =
        openFriends(context, params, false, true, callback)

    fun openTabPicker(
        context: Context,
        params: OpenPickerFriendRequestParams,
        chatFilters: List<PickerChatFilter>?,
        isSingle: Boolean,
        isPopup: Boolean,
        callback: (SelectedUsers?, SelectedChat?, Throwable?) -> Unit
    ) {
        // The Chats part gets the caller's filters and null for its second field; title, search
        // and the other options come from the same params the friend pickers use.
        val tabParams = InternalTabParams(
            params.title, params.viewAppearance, params.orientation, params.enableSearch, params.enableBackButton,
            params.confirmText, params.emptyText, params.searchHint,
            InternalTabParams.Friends(
                params.showMyProfile, params.showPickedFriend, params.enableIndex, params.minPickableCount,
                params.maxPickableCount, params.disableSelectOptions, params.showFavorite
            ),
            InternalTabParams.Chats(chatFilters, null)
        )
        // The two scopes match the Friends and Chats parts of tabParams.
        FriendApiHolder.getApi().checkScopes(
            listOf("friends", "talk_chats"),
            ScopeCheckCallback(callback, context, isSingle, isPopup, tabParams)
        )
    }

    private fun openFriends(
        context: Context,
        params: OpenPickerFriendRequestParams,
        isSingle: Boolean,
        isPopup: Boolean,
        callback: (SelectedUsers?, Throwable?) -> Unit
    ) {
        // Created before loading so it can be stored as the session's result receiver; its
        // callback narrows the parsed result to SelectedUsers.
        val request = BundleResponseRequest("Friend Picker", SelectedUsersParser, ResetStateAction)
        request.callback = { users, error -> callback(users as SelectedUsers?, error) }
        FriendApiHolder.getApi().loadFriends { error ->
            if (error != null) {
                ResetStateAction()
                callback(null, error)
            } else {
                // PickerSession is a shared instance, so each open overwrites the flags and
                // parameters left by the previous one.
                val session = PickerSession.getInstance()
                session.singleSelectEnabled = isSingle
                session.usePopup = isPopup
                session.friendsParams = InternalFriendsParams(
                    params.title, params.enableIndex, params.showMyProfile, params.showFavorite,
                    params.viewAppearance, params.orientation, params.enableSearch, params.showPickedFriend,
                    params.maxPickableCount, params.minPickableCount, params.enableBackButton, params.confirmText,
                    params.disableSelectOptions, params.emptyText, params.searchHint
                )
                session.pickerConfig = PickerConfig(params.viewAppearance, params.orientation)
                session.resultReceiver = request
                // isPopup chooses the popup activity over the full-screen one.
                val activity = if (isPopup) PopupPickerActivity::class.java else FullPickerActivity::class.java
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a Context that is not an
                // Activity.
                context.startActivity(Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
