// Stand-in for the messenger SDK (not served): what the caller asks of the friend picker.
package com.kakao.sdk.friend.model

data class OpenPickerFriendRequestParams @JvmOverloads constructor(
    val title: String? = null,
    val viewAppearance: ViewAppearance? = null,
    val orientation: PickerOrientation? = null,
    val enableSearch: Boolean? = null,
    val enableIndex: Boolean? = null,
    val showMyProfile: Boolean? = null,
    val showFavorite: Boolean? = null,
    val showPickedFriend: Boolean? = null,
    val maxPickableCount: Int? = null,
    val minPickableCount: Int? = null,
    val disableSelectOptions: List<DisableSelectOption>? = null,
    val enableBackButton: Boolean? = null,
    val confirmText: String? = null,
    val emptyText: String? = null,
    val searchHint: String? = null
)
