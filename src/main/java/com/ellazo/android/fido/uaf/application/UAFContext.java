/*
 * Holds a relying-party context and a FIDO context as live objects, which Gson skips because they
 * are transient, and carries each through JSON as a nested JSON string in its non-transient twin
 * field. toJSON refreshes those strings from the live objects before serializing. fromJSON parses
 * the outer object and rebuilds each live object from its string.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class UAFContext {
	private transient FidoContext fidoc;
	private String fidoContext;
	private transient RpContext rpc;
	private String rpContext;

	public UAFContext() {
		rpc = new RpContext();
		fidoc = new FidoContext();
	}

	public void fromJSON(String jsonString) throws Exception {
		Gson gson;
		UAFContext context;
		gson = new GsonBuilder()
				.disableHtmlEscaping()
				.create();
		try {
			context = gson.fromJson(jsonString, UAFContext.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
		// Gson yields null for empty input, and then both live contexts stay as they were.
		if (context == null)
			return;
		if (context.getRpContextEncoded() != null) {
			try {
				// A decode failure is only printed, which leaves the previous object in place (by
				// default the one made in the constructor).
				rpc = RpContext.fromJSON(context.getRpContextEncoded());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (context.getFidoContextEncoded() != null) {
			try {
				fidoc = FidoContext.fromJSON(context.getFidoContextEncoded());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public FidoContext getFidoContext() {
		return fidoc;
	}


	public String getFidoContextEncoded() {
		return fidoContext;
	}


	public RpContext getRpContext() {
		return rpc;
	}

	public String getRpContextEncoded() {
		return this.rpContext;
	}

	public void setFidoContext(FidoContext fidoContext) {
		this.fidoc = fidoContext;
	}

	public void setRpContext(RpContext rpContext) {
		this.rpc = rpContext;
	}

	public String toJSON() {
		// A null or empty context leaves its string field untouched, so a string written by an
		// earlier toJSON call is still serialized.
		if (rpc != null && rpc.isEmpty() == false)
			rpContext = rpc.toJSON();
		if (fidoc != null && fidoc.isEmpty() == false)
			fidoContext = fidoc.toJSON();
		return GJson.gson.toJson(this);
	}
}
