/*
 * Converts ASMRequest objects to and from JSON for the shared Gson instance that AsmMessageBase
 * registers this adapter with. Parsing reads requestType first, because the class used for "args"
 * is looked up from it; the other fields are optional and are set only when present. Writing
 * mirrors this: null asmVersion, args and exts are left out, while requestType and
 * authenticatorIndex are always written.
 */
package com.ellazo.android.kfido.client;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.kfido.client.asmobj.ASMRequest;
import com.ellazo.android.kfido.client.asmobj.AuthenticateIn;
import com.ellazo.android.kfido.client.asmobj.DeregisterIn;
import com.ellazo.android.kfido.client.asmobj.RegisterIn;
import com.ellazo.android.kfido.client.asmobj.Request;

import java.lang.reflect.Type;
import java.util.Hashtable;

/**
 * When parsing, the class of "args" comes from the request's own "requestType" (Register gives
 * RegisterIn), not from the static AsmMessageBase.subDatatype.
 */
final class AsmRequestAdapter implements JsonDeserializer, JsonSerializer {
	/**
	 * Keys are requestType names followed by "In". Only these three request kinds have an args
	 * type.
	 */
	private static Hashtable<String, Class> typeRegistry = new Hashtable<String, Class>();
	static {
		// Only args for these three request kinds can be parsed; a new request kind needs its own
		// entry here.
		typeRegistry.put("RegisterIn", RegisterIn.class);
		typeRegistry.put("AuthenticateIn", AuthenticateIn.class);
		typeRegistry.put("DeregisterIn", DeregisterIn.class);
	}
	
	@Override
	public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// The shared subDatatype is passed to the constructor, but the args class chosen below
		// does not depend on it.
		ASMRequest lASMRequest = new ASMRequest(AsmMessageBase.subDatatype);
        // requestType is read without a null check, and it must be set before args are handled,
        // because the args lookup is keyed on it.
        lASMRequest.setRequestType((Request) context.deserialize(json.getAsJsonObject().get("requestType"), Request.class));
        
        JsonElement lParsedData;
        
        lParsedData = json.getAsJsonObject().get("asmVersion");
        if (lParsedData != null) {
        	lASMRequest.setAsmVersion((Version) context.deserialize(lParsedData, Version.class));
        }
        
        // When absent, authenticatorIndex is not set here.
        lParsedData = json.getAsJsonObject().get("authenticatorIndex");
        if (lParsedData != null) {
        	lASMRequest.setAuthenticatorIndex(lParsedData.getAsInt());
        }
        
        lParsedData = json.getAsJsonObject().get("args");
	    if (lParsedData != null) {
	    	// Args that are present with an unregistered requestType are an error. Absent args are
	    	// accepted for any requestType.
	    	if (AsmRequestAdapter.typeRegistry.get(lASMRequest.getRequestType() + "In") != null) {
	    			lASMRequest.setArgs(context.deserialize(lParsedData, AsmRequestAdapter.typeRegistry.get(lASMRequest.getRequestType() + "In")));
	    		} else {
	    			throw new JsonParseException("Not defined type...");
	    	}
        }
        
        // extension
        lParsedData = json.getAsJsonObject().get("exts");
        if (lParsedData != null) {
        	// exts is parsed as an array of Extension.
        	lASMRequest.setExts((Extension[]) context.deserialize(lParsedData, Extension[].class));
        }
        
        return lASMRequest;
	}

	@Override
	public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {	
		// The cast means this adapter handles only ASMRequest instances.
		ASMRequest lASMRequest = (ASMRequest) src;

        JsonObject lAsmMessage = new JsonObject();
        
        lAsmMessage.add("requestType",
                       context.serialize(lASMRequest.getRequestType(), Request.class));

        Version version = lASMRequest.getAsmVersion();
        if (version != null) {
        	lAsmMessage.add("asmVersion",
                           context.serialize(version, Version.class));
        }
        
        // authenticatorIndex is written even when it was never set, unlike the optional fields
        // around it.
        lAsmMessage.addProperty("authenticatorIndex", lASMRequest.getAuthenticatorIndex());

        Object args = lASMRequest.getArgs();
        if (args != null) {	        
        	// args is written with its runtime class, so the actual object's fields are written
        	// whichever In type it is.
        	lAsmMessage.add("args", 
        				   context.serialize(args, args.getClass()));
        }
        
        Extension [] exts = lASMRequest.getExts();
        if (exts != null) {
	        	lAsmMessage.add("exts",
	                           context.serialize(exts));
        }

        return lAsmMessage;
	}
}
