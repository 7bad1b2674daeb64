/*
 * Reads a picker result bundle into SelectedUsers. It returns null when the friends list key is
 * absent, and the total count defaults to 0 when missing.
 */
package picker

import android.os.Build
import android.os.Bundle
import com.kakao.sdk.friend.model.SelectedUser
import com.kakao.sdk.friend.model.SelectedUsers

object SelectedUsersParser : (Bundle) -> SelectedUsers? {
    override fun invoke(bundle: Bundle): SelectedUsers? {
        val totalCount = bundle.getInt("key.selected.totalcount", 0)
        // From API 33 the typed getParcelableArrayList overload is used; older versions need the
        // deprecated untyped one.
        val selectedFriends = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelableArrayList("key.selected.friends", SelectedUser::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelableArrayList<SelectedUser>("key.selected.friends")
        }
        return if (selectedFriends == null) {
            null
        } else {
            SelectedUsers(totalCount, selectedFriends)
        }
    }
}
