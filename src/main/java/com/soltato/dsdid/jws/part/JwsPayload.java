/*
 * Empty Base64UrlValue subtype; JwsSigner uses one to carry the serialized header.
 */
package com.soltato.dsdid.jws.part;

import com.soltato.dsdid.jws.Base64UrlValue;

public final class JwsPayload extends Base64UrlValue {

    public JwsPayload(){

    }
}
