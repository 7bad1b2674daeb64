/*
 * Response message to a DID read that returns the resolved DidDocument beside the common response
 * fields; the constructor sets the operation to "read".
 */
package com.soltato.dsdid.message.id;

import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.message.DidRootResponse;
import com.soltato.dsdid.utility.ExtHelper;

public class DidReadResponse extends DidRootResponse {
    private DidDocument document;

    public DidReadResponse()
    {
        operation = "read";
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
     * DidReadResponse 문자열을 생성한다.
     * @return DidReadResponse 문자열.
     */
    @Override
    public String toString() {
        // The document is printed with its own toString, resultCode as status and resultMsg as
        // errMsg; the proof and sessionId are not printed.
        return "DidReadResponse{" +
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
