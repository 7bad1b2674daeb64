/*
 * Models user list rows whose identity is the uuid, so check state and profile fields never affect
 * equality or hashing.
 */
package picker.model

import com.kakao.sdk.friend.model.DisableSelectOption
import picker.common.DisplayNameProvider

sealed class UserListItem : PickerItem() {
    data class User(
        val id: Long?,
        val uuid: String,
        val nickname: String?,
        val profileImageUrl: String?,
        val disableSelectOptions: List<DisableSelectOption>? = null,
        val favorite: Boolean? = null,
        var isChecked: Boolean = false,
        val appRegistered:Boolean? = true
    ) : UserListItem(), DisplayNameProvider {
        /**
         * Returns the nickname, or an empty string when it is null.
         */
        override fun displayName(): String {
            return nickname ?: ""
        }
        // Users are matched by uuid only
        override fun equals(other: Any?): Boolean {
            return if (other is User) {
                uuid == other.uuid
            } else {
                // Any non-User argument goes to the inherited check, which cannot match this User.
                super.equals(other)
            }
        }
        /**
         * Hashes only the uuid, matching equals; a null id has no effect on lookups.
         */
        override fun hashCode(): Int {
            return uuid.hashCode()
        }
    }
}
