/*
 * Response message to a DID update that carries a DidDocument beside the common response fields;
 * the constructor sets the operation to "update".
 */
package com.soltato.dsdid.message.id;

import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.message.DidRootResponse;
import com.soltato.dsdid.utility.ExtHelper;

public class DidUpdateResponse extends DidRootResponse {
    private DidDocument document;

    public DidUpdateResponse() {
        operation = "update";
    }

    /**
     * Returns the document as it was last set, or null if none was set.
     */
    public DidDocument getDocument() {
        return document;
    }

    public void setDocument(DidDocument document) {
        this.document = document;
    }

    /**
     * DidUpdateResponse 문자열을 반환한다.
     * @return DidUpdateResponse 문자열.
     */
    @Override
    public String toString() {
        // resultCode is printed as status and resultMsg as errMsg, and the proof and sessionId are
        // not printed.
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
