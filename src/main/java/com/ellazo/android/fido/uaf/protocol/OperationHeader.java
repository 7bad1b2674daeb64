/*
 * Carries the protocol version, operation name, application ID, server data and extensions that
 * head each UAF message, and checks them in validate. Values arrive either through the setters or
 * through fromJSON, which parses into a temporary instance and copies each field across.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;
import com.ellazo.android.fido.uaf.util.UAFArray;

public class OperationHeader implements UAFObject {
	/**
	 * These are the limits passed to ObjectCheck.bufferMaxCheck: 0x0200 (512) for appID and 0x0600
	 * (1536) for serverData.
	 */
	private final int appIDSize = 0x0200;
	private final int serverDataSize = 0x0600;
	private Version upv;
	private String op;
	private String appID;
	private String serverData;		
	private Extension[] exts;
	
	public OperationHeader(){}
	
	/**
	 * The first extension starts a one-element array. Later ones go through UAFArray.addObject,
	 * and its result replaces exts.
	 */
	public void addExtension(Extension ext) {
		if (this.exts == null) {
			this.exts = new Extension[1];
			this.exts[0] = ext;
		} else {
			Extension[] newExts = (Extension[]) UAFArray.addObject(ext, this.exts);
			this.exts = newExts;
		}
	}
	
	@Override
	public void fromJSON(String param) throws InvalidException {
		// upv, op, appID, serverData and exts are copied from the parsed header.
		OperationHeader obj = GJson.gson.fromJson(param, this.getClass());
		
		this.upv = obj.getVersion();
		this.op = obj.getOp();
		this.appID = obj.getAppID();
		this.serverData = obj.getServerData();
		this.exts = obj.getExtensions();
	}

	public String getAppID() {
		return appID;
	}

	public Extension[] getExtensions() {
		return exts;
	}

	public String getOp() {
		return op;
	}

	public String getServerData() {
		return serverData;
	}

	public Version getVersion() {
		return upv;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setExtensions(Extension[] exts) {
		this.exts = exts;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setServerData(String serverData) {
		this.serverData = serverData;
	}

	public void setVersion(int major, int minor) {
		this.upv = new Version(major, minor);
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());
		
		// upv is null-checked before upv.validate() is called, so a missing version is reported by
		// ObjectCheck rather than as a NullPointerException.
		oc.setObject(this.upv);
		oc.nullCheck();
		upv.validate();        
        
		oc.setObject(this.op);
		oc.nullCheck();
		oc.emptyCheck();
		
		oc.setObject(this.appID);
		oc.nullCheck();
		oc.bufferMaxCheck(appIDSize);
		
		if(appID.contains("http://"))
			throw new InvalidException(-12,
										this.getClass().getName());
		
		oc.setObject(this.serverData);
		// serverData is optional and is length-checked only when present.
		if(serverData != null)
			oc.bufferMaxCheck(serverDataSize);
	}

	public void setVersion(Version version) {
		this.upv = version;
	}

}
