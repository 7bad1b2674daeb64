/*
 * Response message for DID creation that carries the resulting DidDocument beside the common
 * response fields; the constructor sets the operation to "create".
 */
package com.soltato.dsdid.message.id;

import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.message.DidRootResponse;
import com.soltato.dsdid.utility.ExtHelper;

public class DidCreateResponse extends DidRootResponse {
    private DidDocument document;

    public DidCreateResponse() {
        operation = "create";
    }

    /**
     * Did Document를 반환한다.
     * @return document
     */
    public DidDocument getDocument() {
        return document;
    }

    /**
     * Did Document를 설정한다.
     * @param document document
     */
    public void setDocument(DidDocument document) {
        this.document = document;
    }

    /**
     * did Create response 문자열을 반환한다.
     * @return DidCreateResponse 문자열.
     */
    @Override
    public String toString() {
        // resultCode appears under the label status and resultMsg under errMsg, while the proof
        // and sessionId are not printed.
        return "DidCreateResponse{" +
                "document=" + document +
                ", operation='" + operation + '\'' +
                ", status=" + resultCode +
                ", errMsg='" + resultMsg + '\'' +
                ", nonce=" + ExtHelper.byteArrayToHexString(nonce) +
                ", responder='" + responder + '\'' +
                ", publicKeyId='" + publicKeyId + '\'' +
                ", signature=" + ExtHelper.byteArrayToHexString(signature) +
                '}';
    }
}
