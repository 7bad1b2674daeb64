package com.kakao.sdk.friend.network.model

/**
 * Relation of a friend to the user in the messenger.
 */
enum class PickerRelation {
    FRIEND,
    NOT_FRIEND,
}
