/*
 * Base class for picker requests whose result arrives through this ResultReceiver. Its Handler is
 * bound to the main looper, so onReceiveResult and every subclass callback run on the main thread.
 * Subclasses turn the bundle into T in mapResult and report through onSuccess or onError. cancel
 * runs last after each result.
 */
package com.kakao.sdk.friend.request

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause

/**
 * Receives the picker screen's result: RESULT_OK carries the selection, anything else the exception under
 * "key.exception". Either way cancel() then clears what the picker left behind.
 */
internal abstract class BaseRequest<T, C>(val host: String) : ResultReceiver(Handler(Looper.getMainLooper())) {
    var callback: C? = null

    abstract fun mapResult(resultData: Bundle): T?

    abstract fun onSuccess(response: T)

    abstract fun onError(error: Throwable)

    abstract fun cancel()

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // A missing bundle becomes an empty one. The OK branch then reports "no selection", and
        // the other branch reports a cancel, so neither fails on null.
        val data = resultData ?: Bundle()
        if (resultCode == Activity.RESULT_OK) {
            val response = mapResult(data)
            if (response != null) onSuccess(response)
            else onError(ClientError(ClientErrorCause.IllegalState, "$host: no selection in the result."))
        } else {
            // The typed getSerializable exists only from API 33. Older releases use the untyped
            // call and cast the result.
            val error = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getSerializable("key.exception", Throwable::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getSerializable("key.exception") as Throwable?
            }
            onError(error ?: ClientError(ClientErrorCause.Cancelled, "$host: cancelled."))
        }
        // cleanup runs after onSuccess or onError, whichever was called.
        cancel()
    }
}
