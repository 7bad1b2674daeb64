/*
 * Holds one picker run's settings in a process-wide mutable session: selection modes, popup use,
 * config, friend, chat, picked-friend and tab parameters, and the receiver for results. Every
 * field starts false or null until a caller assigns it, and getInstance returns the shared object,
 * creating it on first use.
 */
package picker.model

import android.os.ResultReceiver

import com.kakao.sdk.friend.config.PickerConfig
import com.kakao.sdk.friend.internal.InternalChatParams
import com.kakao.sdk.friend.internal.InternalFriendsParams
import com.kakao.sdk.friend.internal.InternalTabParams

class PickerSession {
    var singleSelectEnabled: Boolean = false
    var multiSelectEnabled: Boolean = false
    var usePopup: Boolean = false
    var pickerConfig: PickerConfig? = null
    var friendsParams: InternalFriendsParams? = null
    var chatParams: InternalChatParams? = null
    var pickedFriendsParams: InternalFriendsParams? = null
    var tabParams: InternalTabParams? = null
    var resultReceiver: ResultReceiver? = null
    companion object {
        /**
         * Publicly writable, so a caller may set it to null, and the next getInstance call then
         * builds a fresh session.
         */
        var sharedInstance: PickerSession? = null

        // Lazily creates the shared session
        fun getInstance(): PickerSession {
            if (sharedInstance == null) {
                sharedInstance = PickerSession()
            }
            return sharedInstance!!
        }
    }
}
