/*
 * Response for the read operation, preset in the constructor, returning a DidDocument in its
 * document field, which stays null until setDocument runs.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.message.DidRootResponse;

public class DidResolverReadResponse extends DidRootResponse {

	private DidDocument document;


	public DidResolverReadResponse() {
		this.operation = "read";
	}


	public DidDocument getDocument() {
		return this.document;
	}


	public void setDocument(DidDocument document) {
		this.document = document;
	}

	/**
	 * Prints only document, operation and the result code and message; signature and other
	 * inherited fields are left out.
	 */
	@Override
    public String toString() {
        return "DidResolverReadResponse{" +
				"document=" + document +
				", operation='" + operation + '\'' +
				", resultCode=" + resultCode +
				", resultMsg='" + resultMsg + '\'' +
				'}';
    }
}
