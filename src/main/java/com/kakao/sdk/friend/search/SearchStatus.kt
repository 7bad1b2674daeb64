package com.kakao.sdk.friend.search

/**
 * Search status of the chat picker.
 */
enum class SearchStatus {
    SEARCHING,
    DONE,
}
