package com.kakao.sdk.friend.internal

import com.kakao.sdk.friend.model.DisableSelectOption
import com.kakao.sdk.friend.model.PickerOrientation
import com.kakao.sdk.friend.model.ViewAppearance

/**
 * What the friends list of the picker shows and how many friends may be picked.
 */
data class InternalFriendsParams(
    val title: String?,
    val enableIndex: Boolean?,
    val showMyProfile: Boolean?,
    val showFavorite: Boolean?,
    val viewAppearance: ViewAppearance?,
    val orientation: PickerOrientation?,
    val enableSearch: Boolean?,
    val showPickedFriend: Boolean?,
    val maxPickableCount: Int?,
    val minPickableCount: Int?,
    val enableBackButton: Boolean?,
    val confirmText: String?,
    val disableSelectOptions: List<DisableSelectOption>?,
    val emptyText: String?,
    val searchHint: String?
)
