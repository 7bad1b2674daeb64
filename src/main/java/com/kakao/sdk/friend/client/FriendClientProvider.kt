package com.kakao.sdk.friend.client

/**
 * Hands out the one picker client, built on first use.
 */
class FriendClientProvider {
    companion object ProviderHost {
        @JvmStatic
        fun client(): FriendApiClient = sharedClient
    }
}
