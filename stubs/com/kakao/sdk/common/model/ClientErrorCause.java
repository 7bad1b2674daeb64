// Stand-in for the messenger SDK (not served): causes of errors raised on the client side.
package com.kakao.sdk.common.model;

public enum ClientErrorCause {
    Cancelled, IllegalState
}
