/*
 * Response message for a create operation, holding the returned DidDoc plus the status, error
 * message and signing fields inherited from RootResponse; operation is set to "create" on
 * construction.
 */
package app.did.message;

import kr.re.etri.did.data.DidDoc;
import kr.re.etri.did.message.RootResponse;
import kr.re.etri.did.utility.ArrayUtils;

public class DidCreateResponse extends RootResponse {

	private DidDoc document;

	public DidCreateResponse() {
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
		// Nonce and signature byte arrays are rendered as hex text.
		return "DidCreateResponse{" +
				"document=" + document +
				", operation='" + operation + '\'' +
				", status=" + status +
				", errMsg='" + errMsg + '\'' +
				", nonce=" + ArrayUtils.bytesToHex(nonce) +
				", responder='" + responder + '\'' +
				", publicKeyId='" + publicKeyId + '\'' +
				", signature=" + ArrayUtils.bytesToHex(signature) +
				'}';
	}

}
