/*
 * Mutable response bean for a presentation: an acceptance flag, did, a vpString and an encoded
 * payload string. The flag defaults to false until setVcPresentApccept runs, so a response never
 * touched reads as not accepted.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;

public class VcPresentResponse extends DidRootResponse {
	
	private boolean isVcPresentApccept;
	private String did;
	private String vpString;

	private String vcPresentEncoded;


	public String getDid() {
		return this.did;
	}

	public String getVcPresentEncoded() {
        return this.vcPresentEncoded;
    }
	
	public String getVpString() {
		return this.vpString;
	}
	
	/**
	 * The accessor pair drops the is prefix, so the bean property is vcPresentApccept.
	 */
	public boolean isVcPresentApccept() {
		return isVcPresentApccept;
	}

	public void setDid(String did) {
		this.did = did;
	}
	
	public void setVcPresentApccept(boolean isVcPresentApccept) {
		this.isVcPresentApccept = isVcPresentApccept;
	}
	
	public void setVcPresentEncoded(String vcPresentEncoded) {
        this.vcPresentEncoded = vcPresentEncoded;
    }

	public void setVpString(String vpString) {
		this.vpString = vpString;
	}
}
