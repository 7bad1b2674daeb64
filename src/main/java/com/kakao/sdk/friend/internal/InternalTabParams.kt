/*
 * Plain data holder for the tab picker's settings. The outer fields apply to both tabs, and the
 * nested Friends and Chats classes hold each tab's own settings. Every field is nullable and is
 * stored as given, with no defaults and no checks.
 */
package com.kakao.sdk.friend.internal

import com.kakao.sdk.friend.model.DisableSelectOption
import com.kakao.sdk.friend.model.PickerChatFilter
import com.kakao.sdk.friend.model.PickerOrientation
import com.kakao.sdk.friend.model.ViewAppearance

/**
 * The tab picker's settings: those of both tabs, then those of the friends tab and of the chats tab.
 */
data class InternalTabParams(
    val title: String?,
    val viewAppearance: ViewAppearance?,
    val orientation: PickerOrientation?,
    val enableSearch: Boolean?,
    val enableBackButton: Boolean?,
    val confirmText: String?,
    val emptyText: String?,
    val searchHint: String?,
    val friends: Friends,
    val chats: Chats
) {
    /**
     * These settings apply only to the friends tab, since they cover picking friends: the pickable
     * counts, the disable options and the profile and favourite sections.
     */
    data class Friends(
        val showMyProfile: Boolean?,
        val showPickedFriend: Boolean?,
        val enableIndex: Boolean?,
        val minPickableCount: Int?,
        val maxPickableCount: Int?,
        val disableSelectOptions: List<DisableSelectOption>?,
        val showFavorite: Boolean?
    )

    /**
     * These settings apply only to the chats tab. filters is a list that may be null.
     */
    data class Chats(
        val filters: List<PickerChatFilter>?,
        val showMemberCount: Boolean?
    )
}
