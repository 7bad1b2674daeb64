/*
 * Request carrying a service code and an encrypted message string on top of DidRootRequest. Unlike
 * the authentication and resolver-read requests, it presets no operation value, and both fields
 * stay null until their setters run.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.message.DidRootRequest;

public class DidAuthConnCheckRequest extends DidRootRequest {


    private String encryptMessage;
    private String serviceCode;

    public String getEncryptMessage() {
        return encryptMessage;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setEncryptMessage(String encryptMessage) {
        this.encryptMessage = encryptMessage;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
