/*
 * Decides, after a scope lookup, whether the picker can open right away. A lookup error goes
 * straight to the caller. Otherwise it builds a result request that uses SelectionResultParser and
 * ClearCacheAction. It then either launches the picker at once or first asks the user to agree to
 * the missing scopes, in which case TokenResultCallback launches the picker after that login
 * succeeds.
 */
package picker

import android.content.Context
import com.kakao.sdk.friend.internal.InternalTabParams
import com.kakao.sdk.friend.request.ResultMappingRequest
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.model.SelectedUsers
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.model.ScopeInfo

class ScopeCheckCallback(
    private val callback: (SelectedUsers?, SelectedChat?, Throwable?) -> Unit,
    private val context: Context,
    private val singleSelection: Boolean,
    private val usePopup: Boolean,
    private val tabParams: InternalTabParams
) : (ScopeInfo?, Throwable?) -> Unit {
    override fun invoke(scopeInfo: ScopeInfo?, error: Throwable?) {
        if (error != null) {
            callback(null, null, error)
        } else {
            val request = ResultMappingRequest(
                "Tab Picker",
                SelectionResultParser,
                ClearCacheAction
            )
            // Adapts the request's untyped result to the caller's callback; the casts expect
            // SelectedUsers and SelectedChat values, or null.
            request.callback = { users, chat, error -> callback(users as SelectedUsers?, chat as SelectedChat?, error) }
            // Keeps the id of each scope in use whose agreed is exactly false. A null scope info
            // or list gives an empty result.
            val requiredScopes = scopeInfo
                ?.scopes
                ?.filter { it.using && it.agreed == false }
                ?.map { it.id }
                .orEmpty()
            // For example, if one scope in use has agreed false, the list holds that one id and
            // the login for new scopes runs first. If every scope in use is agreed, or none is in
            // use, the list is empty and the picker launches directly.
            if (requiredScopes.isEmpty()) {
                PickerLauncher.launch(context, singleSelection, usePopup, tabParams, request, callback)
            } else {
                UserApiClient.instance.loginWithNewScopes(
                    context, requiredScopes,
                    callback = TokenResultCallback(
                        callback, context, singleSelection, usePopup, tabParams, request
                    )
                )
            }
        }
    }
}
