/*
 * Update response carrying a DidDoc with the status, error and signing fields from RootResponse;
 * operation is set to "update" on construction.
 */
package app.did.message;

import kr.re.etri.did.data.DidDoc;
import kr.re.etri.did.message.RootResponse;
import kr.re.etri.did.utility.ArrayUtils;

public class DidUpdateResponse extends RootResponse {

	private DidDoc document;

	public DidUpdateResponse() {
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
		// The leading label matches the create response, so the printed operation value is what
		// shows this is an update.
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
