/*
 * Continues the picker flow after a login that requested extra scopes. A login error goes to the
 * caller with no selection. Otherwise the picker is launched with the stored settings and
 * receiver, and the token itself is never read.
 */
package picker

import android.content.Context
import android.os.ResultReceiver
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.friend.internal.InternalTabParams
import com.kakao.sdk.friend.model.SelectedChat
import com.kakao.sdk.friend.model.SelectedUsers

class TokenResultCallback(
    private val callback: (SelectedUsers?, SelectedChat?, Throwable?) -> Unit,
    private val context: Context,
    private val singleSelection: Boolean,
    private val usePopup: Boolean,
    private val tabParams: InternalTabParams,
    private val resultReceiver: ResultReceiver
) : (OAuthToken?, Throwable?) -> Unit {
    override fun invoke(token: OAuthToken?, error: Throwable?) {
        if (error != null) {
            callback(null, null, error)
        } else {
            PickerLauncher.launch(context, singleSelection, usePopup, tabParams, resultReceiver, callback)
        }
    }
}
