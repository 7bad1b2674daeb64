/*
 * Read response carrying the DidDoc returned for a read, with status and error fields from
 * RootResponse; the constructor fixes operation to "read".
 */
package app.did.message;

import kr.re.etri.did.data.DidDoc;
import kr.re.etri.did.message.RootResponse;
import kr.re.etri.did.utility.ArrayUtils;

public class DidReadResponse extends RootResponse {

	private DidDoc document;

	public DidReadResponse() {
		operation = "read";
	}

	public DidDoc getDocument() {
		return document;
	}

	public void setDocument(DidDoc document) {
		this.document = document;
	}

	@Override
	public String toString() {
		// The document is printed through its own toString, while nonce and signature are
		// hex-encoded.
		return "DidReadResponse{" +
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
