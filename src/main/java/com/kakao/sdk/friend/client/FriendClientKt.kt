/*
 * Keeps a single FriendApiClient that is created on the first read of sharedClient and reused for
 * every later read.
 */
package com.kakao.sdk.friend.client

private val lazyClient: Lazy<FriendApiClient> = lazy { FriendApiClient() }

/**
 * FriendApiClient 를 lazy 초기화합니다.
 */
internal val FriendClientProvider.ProviderHost.sharedClient: FriendApiClient
    get() = lazyClient.value
