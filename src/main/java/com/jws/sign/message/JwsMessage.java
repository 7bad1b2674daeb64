/*
 * Holds the three parts of a JWS and converts between them and the dot-separated compact string.
 * parse decodes each part into new value objects and treats an empty middle part as no payload.
 * serialize re-encodes the parts and writes an empty middle part when the payload is null.
 */
package com.jws.sign.message;

import com.soltato.dsdid.jws.Base64UrlValue;
import com.soltato.dsdid.jws.SignatureValue;
import com.soltato.dsdid.jws.part.JwsPayload;

import java.io.UnsupportedEncodingException;

/**
 * JWS compact form "header.payload.signature", each part Base64Url; a null payload gives the
 * detached form "header..signature".
 */
public class JwsMessage {
    private Base64UrlValue header;
    private Base64UrlValue payload;
    private SignatureValue signature;

    public Base64UrlValue getHeader() {
        return header;
    }

    public Base64UrlValue getPayload() {
        return payload;
    }

    public SignatureValue getSignature() {
        return signature;
    }

    public void parse(String jws) throws UnsupportedEncodingException {
        // The -1 limit keeps trailing empty strings, so "a.b." still yields three parts with an
        // empty signature instead of two.
        String[] parts = jws.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("JWS must have three parts.");
        }
        header = new JwsPayload();
        header.decode(parts[0]);
        // Reset first so a reused object does not keep an earlier payload.
        payload = null;
        if (parts[1].length() > 0) {
            payload = new JwsPayload();
            payload.decode(parts[1]);
        }
        signature = new SignatureValue();
        signature.decode(parts[2]);
    }

    /**
     * Needs header and signature set, either by parse or by the setters.
     */
    public String serialize() throws UnsupportedEncodingException {
        return header.encode() + "." + (payload == null ? "" : payload.encode()) + "." + signature.encode();
    }

    public void setHeader(Base64UrlValue header) {
        this.header = header;
    }

    public void setPayload(Base64UrlValue payload) {
        this.payload = payload;
    }

    public void setSignature(SignatureValue signature) {
        this.signature = signature;
    }
}
