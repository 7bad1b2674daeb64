/*
 * A CallbackRequest whose behaviour comes from its creator: mapResult passes the result Bundle to
 * resultMapper, and cancel runs onCancel.
 */
package com.kakao.sdk.friend.request

import android.os.Bundle

internal class BundleResponseRequest(
    host: String,
    private val resultMapper: (Bundle) -> Any?,
    private val onCancel: () -> Unit
    ) : CallbackRequest<Any>(host) {

    override fun mapResult(resultData: Bundle) = resultMapper(resultData)

    override fun cancel() = onCancel()
}
