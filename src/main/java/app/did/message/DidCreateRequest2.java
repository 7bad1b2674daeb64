/*
 * Request message for a create operation that carries a DidDoc alongside the fields inherited from
 * RootRequest; the constructor fixes operation to "create".
 */
package app.did.message;

import kr.re.etri.did.data.DidDoc;
import kr.re.etri.did.message.RootRequest;
import kr.re.etri.did.utility.ArrayUtils;

public class DidCreateRequest2 extends RootRequest {

	private DidDoc document;

	public DidCreateRequest2() {
		operation = "create";
	}

	public DidDoc getDocument() {
		return document;
	}

	public void setDocument(DidDoc document) {
		this.document = document;
	}

	@Override
	public String toString() {
		// Nonce and signature bytes are printed as hex via ArrayUtils.bytesToHex, while the
		// document uses its own toString.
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
