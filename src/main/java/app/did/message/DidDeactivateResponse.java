/*
 * Deactivate response carrying no document; the constructor sets operation to "deactivate", and
 * the status and error fields come from RootResponse.
 */
package app.did.message;

import kr.re.etri.did.message.RootResponse;
import kr.re.etri.did.utility.ArrayUtils;

public class DidDeactivateResponse extends RootResponse {

	public DidDeactivateResponse() {
		operation = "deactivate";
	}

	@Override
	public String toString() {
		// Nonce and signature bytes are shown as hex.
		return "DidDeactivateResponse{" +
				"operation='" + operation + '\'' +
				", status=" + status +
				", errMsg='" + errMsg + '\'' +
				", nonce=" + ArrayUtils.bytesToHex(nonce) +
				", responder='" + responder + '\'' +
				", publicKeyId='" + publicKeyId + '\'' +
				", signature=" + ArrayUtils.bytesToHex(signature) +
				'}';
	}

}
