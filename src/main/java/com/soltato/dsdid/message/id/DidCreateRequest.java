/*
 * Request message that creates a DID: a DidDocument added to the common request fields, with the
 * operation fixed to "create" when the object is built.
 */
package com.soltato.dsdid.message.id;

import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.message.DidRootRequest;
import com.soltato.dsdid.utility.ExtHelper;

public class DidCreateRequest extends DidRootRequest {
    private DidDocument document;

    public DidCreateRequest() {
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
     * Did Document 설정한다.
     * @param document document
     */
    public void setDocument(DidDocument document) {
        this.document = document;
    }

    /**
     * DidCreateRequest 문자열을 생성한다.
     * @return DidCreateRequest 문자열.
     */
    @Override
    public String toString() {
        // The document is printed with its own toString, and the nonce and signature are printed
        // as hex strings by ExtHelper; the sessionId and tid are not printed.
        return "DidCreateRequest{" +
                "document=" + document +
                ", operation='" + operation + '\'' +
                ", did='" + did + '\'' +
                ", nonce=" + ExtHelper.byteArrayToHexString(nonce) +
                ", submitterId='" + submitterId + '\'' +
                ", publicKeyId='" + publicKeyId + '\'' +
                ", signature=" + ExtHelper.byteArrayToHexString(signature) +
                '}';
    }
}
