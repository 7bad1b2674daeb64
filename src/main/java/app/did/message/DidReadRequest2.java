/*
 * Read request that sets operation to "read"; the DID and the signing fields are inherited from
 * RootRequest.
 */
package app.did.message;

import kr.re.etri.did.message.RootRequest;
import kr.re.etri.did.utility.ArrayUtils;

public class DidReadRequest2 extends RootRequest {

	public DidReadRequest2() {
		operation = "read";
	}

	@Override
	public String toString() {
		// Byte fields print as hex.
		return "DidReadRequest{" +
				"operation='" + operation + '\'' +
				", did='" + did + '\'' +
				", nonce=" + ArrayUtils.bytesToHex(nonce) +
				", submitterId='" + submitterId + '\'' +
				", publicKeyId='" + publicKeyId + '\'' +
				", signature=" + ArrayUtils.bytesToHex(signature) +
				'}';
	}

}
