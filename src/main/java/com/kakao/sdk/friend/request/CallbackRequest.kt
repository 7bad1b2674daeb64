/*
 * Sends a request's outcome to an optional two-argument callback. On success it passes the value
 * with a null error; on failure it passes null with the error. If callback is null, the outcome is
 * dropped.
 */
package com.kakao.sdk.friend.request

internal sealed class CallbackRequest<T : Any>(host: String) : BaseRequest<T, ((T?, Throwable?) -> Unit)?>(host) {

    override fun onSuccess(response: T) {
        callback?.invoke(response, null)
    }

    override fun onError(error: Throwable) {
        callback?.invoke(null, error)
    }

    companion object CallbackRequestCompanion

}
