package com.soltato.dsdid.b.a;

import com.soltato.dsdid.b.Base64UrlValue;

public final class JwsPayload extends Base64UrlValue {

    public JwsPayload(){

    }
}
