/*
 * Deactivate request with no payload of its own: it only sets operation to "deactivate" and relies
 * on the RootRequest fields.
 */
package app.did.message;

import kr.re.etri.did.message.RootRequest;
import kr.re.etri.did.utility.ArrayUtils;

public class DidDeactivateRequest2 extends RootRequest {

	public DidDeactivateRequest2() {
		operation = "deactivate";
	}

	@Override
	public String toString() {
		// Nonce and signature appear as hex strings.
		return "DidDeactivateRequest{" +
				"operation='" + operation + '\'' +
				", did='" + did + '\'' +
				", nonce=" + ArrayUtils.bytesToHex(nonce) +
				", submitterId='" + submitterId + '\'' +
				", publicKeyId='" + publicKeyId + '\'' +
				", signature=" + ArrayUtils.bytesToHex(signature) +
				'}';
	}

}
