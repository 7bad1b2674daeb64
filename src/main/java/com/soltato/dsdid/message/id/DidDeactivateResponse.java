/*
 * Response message for DID deactivation; it adds no fields, and its constructor sets the operation
 * to "deactivate".
 */
package com.soltato.dsdid.message.id;

import com.soltato.dsdid.message.DidRootResponse;
import com.soltato.dsdid.utility.ExtHelper;

public class DidDeactivateResponse extends DidRootResponse {
    public DidDeactivateResponse() {
        operation = "deactivate";
    }

    /**
     * DidDeactivate Response 문자열을 반환한다.
     * @return DidDeactivateResponse  문자열.
     */
    @Override
    public String toString() {
        // resultCode and resultMsg are printed as status and errMsg, and the proof and sessionId
        // are not printed.
        return "DidDeactivateResponse{" +
                "operation='" + operation + '\'' +
                ", status=" + resultCode +
                ", errMsg='" + resultMsg + '\'' +
                ", nonce=" + ExtHelper.byteArrayToHexString(nonce) +
                ", responder='" + responder + '\'' +
                ", publicKeyId='" + publicKeyId + '\'' +
                ", signature=" + ExtHelper.byteArrayToHexString(signature) +
                '}';
    }
}
