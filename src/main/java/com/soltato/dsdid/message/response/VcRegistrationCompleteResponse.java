/*
 * Mutable response bean for registration completion carrying did, vcId and an encoded completion
 * payload, all null until set; its shape matches VcPresentCompleteResponse apart from the encoded
 * field name.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcRegistrationCompleteResponse extends DidRootResponse {
	private String did;
	private String vcId;

	private String vcRegistrationCompleteEncoded;


	public String getDid() {
		return this.did;
	}

	public String getVcId() {
		return this.vcId;
	}
	
	public String getVcRegistrationCompleteEncoded() {
        return this.vcRegistrationCompleteEncoded;
	}
	
	public void setDid(String did) {
		this.did = did;
	}

	public void setVcId(String vcId) {
		this.vcId = vcId;
	}

	public void setVcRegistrationCompleteEncoded(String vcRegistrationCompleteEncoded) {
        this.vcRegistrationCompleteEncoded = vcRegistrationCompleteEncoded;
	}

}
