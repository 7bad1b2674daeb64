package com.kakao.sdk.friend.k

/**
 * Search status of the chat picker.
 */
enum class c_2 {
    SEARCHING,
    DONE,
}
