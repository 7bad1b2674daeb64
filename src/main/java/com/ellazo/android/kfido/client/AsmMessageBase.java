package com.ellazo.android.kfido.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellazo.android.kfido.client.asmobj.ASMRequest;
import com.ellazo.android.kfido.client.asmobj.ASMResponse;

/**
 * The Gson instance is built once and shared. subDatatype is static, so each new message
 * overwrites the type AsmResponseAdapter uses for every message.
 */
public abstract class AsmMessageBase {
	
	protected static Gson gson;
	
	static String subDatatype;

	public AsmMessageBase(String subDatatype) {
		if (gson == null) {
	        gson = new GsonBuilder()
	                .registerTypeAdapter(ASMResponse.class, new AsmResponseAdapter())
	                .registerTypeAdapter(ASMRequest.class, new AsmRequestAdapter())
	                .create();
	    }
		AsmMessageBase.subDatatype = subDatatype;
	}
	
}
