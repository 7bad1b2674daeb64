/*
 * Response reporting a credential's status as a free-form vcStatus string plus a VcRevoke record;
 * both start null, and nothing here links or checks them.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.data.VcRevoke;
import com.soltato.dsdid.message.DidRootResponse;

public class VcStatusResponse extends DidRootResponse {
	private String vcStatus;
	private VcRevoke vcRevoke;
	
	public VcRevoke getVcRevoke() {
		return this.vcRevoke;
	}


	public String getVcStatus() {
		return this.vcStatus;
	}


	public void setVcRevoke(VcRevoke vcRevoke) {
		this.vcRevoke = vcRevoke;
	}


	public void setVcStatus(String vcStatus) {
		this.vcStatus = vcStatus;
	}
}
