/*
 * Request message that deactivates a DID; it adds no fields and only fixes the operation to
 * "deactivate".
 */
package com.soltato.dsdid.message.id;

import com.soltato.dsdid.message.DidRootRequest;
import com.soltato.dsdid.utility.ExtHelper;

public class DidDeactivateRequest extends DidRootRequest {
    public DidDeactivateRequest() {
        operation = "deactivate";
    }

    /**
     * DidDeactivate Request 문자열을 반환한다.
     * @return DidDeactivate Request 문자열.
     */
    @Override
    public String toString() {
        // Byte arrays are shown as hex through ExtHelper, and sessionId and tid are not printed.
        return "DidDeactivateRequest{" +
                "operation='" + operation + '\'' +
                ", did='" + did + '\'' +
                ", nonce=" + ExtHelper.byteArrayToHexString(nonce) +
                ", submitterId='" + submitterId + '\'' +
                ", publicKeyId='" + publicKeyId + '\'' +
                ", signature=" + ExtHelper.byteArrayToHexString(signature) +
                '}';
    }
}
