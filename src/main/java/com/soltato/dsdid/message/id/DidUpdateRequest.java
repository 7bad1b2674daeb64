/*
 * Request message that updates a DID by carrying the new DidDocument with the common request
 * fields; the constructor sets the operation to "update".
 */
package com.soltato.dsdid.message.id;

import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.message.DidRootRequest;
import com.soltato.dsdid.utility.ExtHelper;

public class DidUpdateRequest extends DidRootRequest {
    private DidDocument document;

    public DidUpdateRequest() {
        operation = "update";
    }

    /**
     * DidUpdateRequest Document 정보를 반환한다.
     * @return DidUpdateRequest Document 정보.
     */
    public DidDocument getDocument() {
        return document;
    }

    /**
     *  DidUpdateRequest Document 정보를 설정한다.
     * @param document document
     */
    public void setDocument(DidDocument document) {
        this.document = document;
    }

    /**
     * DidUpdateRequest 문자열을 반환한다.
     * @return DidUpdateRequest 문자열.
     */
    @Override
    public String toString() {
        // The nonce and signature are printed as hex strings by ExtHelper, while sessionId and tid
        // are not printed.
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
