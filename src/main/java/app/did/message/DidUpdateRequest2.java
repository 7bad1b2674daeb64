/*
 * Update request carrying a new DidDoc together with the RootRequest fields; the constructor sets
 * operation to "update".
 */
package app.did.message;

import kr.re.etri.did.data.DidDoc;
import kr.re.etri.did.message.RootRequest;
import kr.re.etri.did.utility.ArrayUtils;

public class DidUpdateRequest2 extends RootRequest {

	private DidDoc document;

	public DidUpdateRequest2() {
		operation = "update";
	}

	public DidDoc getDocument() {
		return document;
	}

	public void setDocument(DidDoc newDocument) {

		document = newDocument;

	}

	@Override
	public String toString() {
		// The leading label is shared with the create request, so the printed operation value,
		// "update", is what identifies this message in log output.
		return "DidCreateRequest{" +
				"document=" + document +
				", operation='" + operation + '\'' +
				", did='" + did + '\'' +
				", nonce=" + ArrayUtils.bytesToHex(nonce) +
				", submitterId='" + submitterId + '\'' +
				", publicKeyId='" + publicKeyId + '\'' +
				", signature=" + ArrayUtils.bytesToHex(signature) +
				'}';
	}

}
