// Stand-in for the messenger SDK (not served): an error raised on the client side, with its cause.
package com.kakao.sdk.common.model

import errors.KakaoException

class ClientError(val reason: ClientErrorCause, val msg: String = reason.name) : KakaoException(msg)
