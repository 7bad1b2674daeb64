/*
 * Converts ASMResponse objects to and from JSON, choosing the class of "responseData" by looking
 * up the static AsmMessageBase.subDatatype in a registry. Both directions use that same lookup, so
 * a response must be parsed or written while subDatatype still names its type. statusCode is
 * always read and written, and exts is handled only when present.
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
import com.ellazo.android.kfido.client.asmobj.ASMResponse;
import com.ellazo.android.kfido.client.asmobj.AuthenticateOut;
import com.ellazo.android.kfido.client.asmobj.GetInfoOut;
import com.ellazo.android.kfido.client.asmobj.GetRegistrationOut;
import com.ellazo.android.kfido.client.asmobj.RegisterOut;

import java.lang.reflect.Type;
import java.util.Hashtable;

/**
 * The class of "responseData" comes from the static AsmMessageBase.subDatatype, so the last
 * message constructed decides it.
 */
final class AsmResponseAdapter implements JsonDeserializer, JsonSerializer {
	/**
	 * Keys are matched against subDatatype exactly as it is, with no suffix added, so subDatatype
	 * must already read like "RegisterOut".
	 */
	private static Hashtable<String, Class> typeRegistry = new Hashtable<String, Class>();
	static {
		typeRegistry.put("GetInfoOut", GetInfoOut.class);
		typeRegistry.put("RegisterOut", RegisterOut.class);
		typeRegistry.put("AuthenticateOut", AuthenticateOut.class);
		typeRegistry.put("GetRegistrationOut", GetRegistrationOut.class);
	}
	
	@Override
	public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
	    ASMResponse lASMResponse = new ASMResponse(AsmMessageBase.subDatatype);
	    
	    JsonElement lParsedData;
        
        // statusCode must be present; if it is missing, get returns null and getAsInt throws.
        lASMResponse.setStatusCode(json.getAsJsonObject().get("statusCode").getAsInt());
        
        lParsedData = json.getAsJsonObject().get("responseData");
        if (lParsedData != null) {
        	// For example, a subDatatype of "GetInfoOut" parses responseData as GetInfoOut. A
        	// value with no entry makes a present responseData throw JsonParseException. An absent
        	// responseData passes whatever subDatatype holds.
        	if (AsmResponseAdapter.typeRegistry.get(AsmMessageBase.subDatatype) != null) {
        		lASMResponse.setResponseData(context.deserialize(lParsedData, AsmResponseAdapter.typeRegistry.get(AsmMessageBase.subDatatype)));
        	} else {
    			throw new JsonParseException("Not defined type...");
        	}
        }
        
        // extension
        lParsedData = json.getAsJsonObject().get("exts");
        if (lParsedData != null) {
        	// exts is parsed as an array of Extension.
        	lASMResponse.setExts((Extension[]) context.deserialize(lParsedData, Extension[].class));
        }
        
	    return lASMResponse;
	}

	@Override
	public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        ASMResponse lASMResponse = (ASMResponse) src;

        JsonObject lAsmMessage = new JsonObject();
        
        // statusCode is written unconditionally.
        lAsmMessage.addProperty("statusCode",
                           lASMResponse.getStatusCode());

        Object lResponseData = lASMResponse.getResponseData(); 
        if (lResponseData != null) {
        	// responseData is typed by the registry entry for the current subDatatype, not by the
        	// object's own class as args are in the request adapter.
        	lAsmMessage.add("responseData", 
                     context.serialize(lResponseData, AsmResponseAdapter.typeRegistry.get(AsmMessageBase.subDatatype)));
        }
        
        Extension [] exts = lASMResponse.getExts();
        if (exts != null) {
        	lAsmMessage.add("exts",
        	                   context.serialize(exts));
        }
        
        return lAsmMessage;
	}
}
