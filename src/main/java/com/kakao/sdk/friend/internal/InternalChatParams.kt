package com.kakao.sdk.friend.internal

import com.kakao.sdk.friend.model.PickerChatFilter
import com.kakao.sdk.friend.model.PickerOrientation
import com.kakao.sdk.friend.model.ViewAppearance

/**
 * What the chat list of the picker shows; filters name the kinds of chat rooms loaded.
 */
data class InternalChatParams(
    val showMemberCount: Boolean?,
    val title: String?,
    val filters: List<PickerChatFilter>?,
    val viewAppearance: ViewAppearance?,
    val orientation: PickerOrientation?,
    val enableSearch: Boolean?,
    val enableBackButton: Boolean?,
    val confirmText: String?,
    val emptyText: String?,
    val searchHint: String?
)
