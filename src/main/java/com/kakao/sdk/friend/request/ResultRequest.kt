/*
 * Sends a paired outcome to an optional three-argument callback. On success it splits the Pair
 * into its first and second values with a null error; on failure it passes two nulls and the
 * error. If callback is null, the outcome is dropped.
 */
package com.kakao.sdk.friend.request

internal sealed class ResultRequest<T1, T2>(host: String) : BaseRequest<Pair<T1, T2>, ((T1?, T2?, Throwable?) -> Unit)?>(host) {
    override fun onSuccess(response: Pair<T1, T2>) {
        callback?.invoke(response.first, response.second, null)
    }

    override fun onError(error: Throwable) {
        callback?.invoke(null, null, error)
    }

    companion object ResultRequestCompanion
}
