/*
 * Request message that reads a DID; it adds no fields and sets the operation to "read" when the
 * object is built.
 */
package com.soltato.dsdid.message.id;

import com.soltato.dsdid.message.DidRootRequest;
import com.soltato.dsdid.utility.ExtHelper;

public class DidReadRequest extends DidRootRequest {
    public DidReadRequest()
    {
        operation = "read";
    }

    /**
     * DidReadRequest 문자열을 반환한다.
     * @return DidReadRequest 문자열.
     */
    @Override
    public String toString() {
        // The nonce and signature are printed as hex strings, and sessionId and tid are not
        // printed.
        return "DidReadRequest{" +
                "operation='" + operation + '\'' +
                ", did='" + did + '\'' +
                ", nonce=" + ExtHelper.byteArrayToHexString(nonce) +
                ", submitterId='" + submitterId + '\'' +
                ", publicKeyId='" + publicKeyId + '\'' +
                ", signature=" + ExtHelper.byteArrayToHexString(signature) +
                '}';
    }
}
