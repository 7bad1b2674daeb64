/*
 * The ResultRequest counterpart of BundleResponseRequest: resultMapper turns the result Bundle
 * into a pair of values or null, and cancel runs onCancel.
 */
package com.kakao.sdk.friend.request

import android.os.Bundle

internal class ResultMappingRequest(
    host: String,
    private val resultMapper: (Bundle) -> Pair<Any?, Any?>?,
    private val onCancel: () -> Unit
    ): ResultRequest<Any?, Any?>(host) {

    override fun mapResult(resultData: Bundle) = resultMapper(resultData)

    override fun cancel() = onCancel()
}
