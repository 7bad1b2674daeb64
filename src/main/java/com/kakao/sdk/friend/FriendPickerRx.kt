/*
 * Wraps the callback-based friend picker calls of the client from FriendClientProvider in an
 * RxJava Single. openPicker hands the work to emitSelection inside Single.create. emitSelection
 * uses the two flags to pick one of four client methods, then forwards the callback's result or
 * error to the emitter.
 */
package com.kakao.sdk.friend

import android.content.Context
import com.kakao.sdk.friend.client.FriendClientProvider
import com.kakao.sdk.friend.model.OpenPickerFriendRequestParams
import com.kakao.sdk.friend.model.SelectedUsers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter

internal class FriendPickerRx {
    fun openPicker(
        context: Context,
        param: OpenPickerFriendRequestParams,
        isSingle: Boolean = false,
        isPopup: Boolean = false
    ): Single<SelectedUsers> {
        // Single.create runs this lambda on each subscription, so every subscriber opens its own
        // picker and nothing opens before subscribe.
        return Single.create { emitter ->
            emitSelection(isSingle, isPopup, context, param, emitter)
        }
    }

    private fun emitSelection(
        isSingle: Boolean,
        isPopup: Boolean,
        context: Context,
        param: OpenPickerFriendRequestParams,
        emitter: SingleEmitter<SelectedUsers>
    ) {
        // The two flags choose one of four calls; for example, isSingle=false with isPopup=true
        // calls openMultiFriendPopup.
        if (isSingle) {
            if (isPopup) FriendClientProvider.client().openSingleFriendPopup(context, param) { selectedUsers,
                                                                          error ->
                when {
                    // A non-null error takes priority over any result. If both values are null,
                    // nothing is emitted and the Single stays pending.
                    error != null -> emitter.onError(error)
                    selectedUsers != null -> emitter.onSuccess(selectedUsers)
                }
            }
            else FriendClientProvider.client().openSingleFriend(context, param) { selectedUsers, error ->
                when {
                    error != null -> emitter.onError(error)
                    selectedUsers != null -> emitter.onSuccess(selectedUsers)
                }
            }
        } else {
            if (isPopup) FriendClientProvider.client().openMultiFriendPopup(context, param) { selectedUsers, error ->
                when {
                    error != null -> emitter.onError(error)
                    selectedUsers != null -> emitter.onSuccess(selectedUsers)
                }
            }
            else FriendClientProvider.client().openMultiFriend(context, param) { selectedUsers, error ->
                when {
                    error != null -> emitter.onError(error)
                    selectedUsers != null -> emitter.onSuccess(selectedUsers)
                }
            }
        }
    }
}
