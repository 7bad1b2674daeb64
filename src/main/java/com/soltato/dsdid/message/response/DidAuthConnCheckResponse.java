/*
 * Response adding one encrypted message string to DidRootResponse; the field has package access,
 * so same-package code may touch it directly.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class DidAuthConnCheckResponse extends DidRootResponse {
    String encryptMessage;

    public String getEncryptMessage() {
        return encryptMessage;
    }

    public void setEncryptMessage(String encryptMessage) {
        this.encryptMessage = encryptMessage;
    }
}
