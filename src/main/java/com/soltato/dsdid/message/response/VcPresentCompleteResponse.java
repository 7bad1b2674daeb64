/*
 * Mutable response bean for presentation completion, carrying did, vcId and an encoded completion
 * payload as plain strings that start null. It matches VcRegistrationCompleteResponse field for
 * field apart from the encoded field's name.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcPresentCompleteResponse extends DidRootResponse {
	private String did;
	private String vcId;

	private String vcPresentCompleteEncoded;


	public String getDid() {
		return this.did;
	}
	
	public String getVcId() {
		return this.vcId;
	}
	
	public String getVcPresentCompleteEncoded() {
        return this.vcPresentCompleteEncoded;
    }
	

	public void setDid(String did) {
		this.did = did;
	}
	

	public void setVcId(String vcId) {
		this.vcId = vcId;
	}
	
	public void setVcPresentCompleteEncoded(String vcPresentCompleteEncoded) {
        this.vcPresentCompleteEncoded = vcPresentCompleteEncoded;
    }
}
