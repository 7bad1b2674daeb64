/*
 * Builds one shared Gson instance in a static initializer. Its adapters write byte arrays as hex
 * and Dates in DidUtility's UTC pattern. Proof objects go through the vc.core Proof shape.
 * Authentication is either an id string or an embedded public key. DidDocument delegates to its
 * own string serialize and deserialize. The Proof and Authentication adapters call back into
 * didGson for nested conversion. This works because the static block assigns didGson before
 * getDidGson can hand it out. A manual uppercase hex encoder is also offered.
 */
package com.soltato.dsdid.utility;

import com.soltato.dsdid.data.Authentication;
import com.soltato.dsdid.data.PublicKey;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.didprops.proof.Proof;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;

import org.spongycastle.util.encoders.Hex;

public class ExtHelper {
	private static Gson didGson;
	static {
		GsonBuilder gsonBuilder = new GsonBuilder();
		
		ByteArrayToHexStringTypeAdapter byteArrayToHexStringTypeAdapter = new ByteArrayToHexStringTypeAdapter();
		
		// The hierarchy registrations also cover subclasses of Authentication and DidDocument;
		// Proof and Date match their exact classes only.
		didGson = gsonBuilder.registerTypeAdapter(byte[].class, byteArrayToHexStringTypeAdapter)
				.registerTypeAdapter(Date.class, new DateToUTCStringTypeAdapter())
				.registerTypeAdapter(Proof.class, new ProofAdaptor())
				.registerTypeHierarchyAdapter(Authentication.class, new AuthenticatorTypeAdaptor())
				.registerTypeHierarchyAdapter(DidDocument.class, new DidDocumentTypeAdaptor())
				.create();
	}
	
	/**
	 * Returns uppercase hex, two characters per byte; null gives null and an empty array gives "".
	 * The byte[] adapter below does not use this method; it has its own encoder.
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		String returnVal = null;
		
		if (bytes != null) {
			if (bytes.length == 0) {
				returnVal = "";
			}
			else {
				String digit[] = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
				StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
				for (int i = 0; i < bytes.length; i++) {
					// Byte 0xA7 (-89) traced: masking gives (byte)0xA0; the unsigned shift works
					// on the sign-extended int, so the cast gives (byte)0xFA. The & 0xF below
					// reduces that to 10, which is "A". The low nibble 7 gives "7", so the result
					// is "A7". Without the final mask, the index would be negative.
					byte b = (byte) (bytes[i] & 0xF0);
					b = (byte) (b >>> 4);
					b = (byte) (b & 0xF);
					
					stringBuffer.append(digit[b]);
					
					b = (byte) (bytes[i] & 0xF);
					stringBuffer.append(digit[b]);
				}
				
				returnVal = new String(stringBuffer);
			}
		}
		
		return returnVal;
	}
	
	private static class ByteArrayToHexStringTypeAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {

		@Override
		public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			// Byte arrays travel as hex text in both directions through Spongy Castle's Hex
			// encoder.
			return Hex.decode(json.getAsString());
		}

		@Override
		public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive((Hex.toHexString(src)));
		}
		
	}
	
	private static class DateToUTCStringTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

		@Override
		public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			Date date = null;
			try {
				// Any failure, including a non-string element or a time outside the shared
				// pattern, becomes a JsonParseException with a fixed message; the cause is
				// dropped.
				date = DidUtility.getDatefromUTCString(json.getAsString());
			} catch (Exception e) {
				throw new JsonParseException("Date Not in UTC format.");
			}
			return date;
		}

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
			return new JsonPrimitive(DidUtility.getUTCTimeString(src));
		}
		
	}
	
	private static class ProofAdaptor implements JsonDeserializer<Proof>, JsonSerializer<Proof> {

		@Override
		public Proof deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			// The element is parsed as the vc.core Proof class and its fields are copied across,
			// with its jws becoming this Proof's signature. didGson is used rather than the
			// context because only the didprops Proof class has this adapter, so the vc.core class
			// is read without coming back here.
			String inputString = json.toString();
			com.soltato.dsdid.vc.core.Proof vcProof = didGson.fromJson(inputString, com.soltato.dsdid.vc.core.Proof.class);

			Proof proof = new Proof();
			proof.setType(vcProof.getType());
			proof.setCreated(vcProof.getCreated());
			proof.setDomain(vcProof.getDomain());
			proof.setChallenge(vcProof.getChallenge());
			proof.setProofPurpose(vcProof.getProofPurpose());
			proof.setVerificationMethod(vcProof.getVerificationMethod());
			proof.setSignature(vcProof.getJws());
			
			return proof;
		}

		@Override
		public JsonElement serialize(Proof src, Type typeOfSrc, JsonSerializationContext context) {
			com.soltato.dsdid.vc.core.Proof vcProof = new com.soltato.dsdid.vc.core.Proof(); 
			vcProof.setType(src.getType());
			// created is written in its string form, so the JSON shows the proof's own timestamp
			// text.
			vcProof.setCreated(src.getCreatedAsString());
			vcProof.setDomain(src.getDomain());
			vcProof.setChallenge(src.getChallenge());
			vcProof.setProofPurpose(src.getProofPurpose());
			vcProof.setVerificationMethod(src.getVerificationMethod());
			vcProof.setJws(src.getSignature());
			
			// The object is written to text and parsed back because a serializer must return a
			// JsonElement tree.
			String outputString = didGson.toJson(vcProof);
			return new JsonParser().parse(outputString); 
		}
		
	}
	
	private static class AuthenticatorTypeAdaptor implements JsonDeserializer<Authentication>, JsonSerializer<Authentication> {

		@Override
		public Authentication deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			if (json == null) { 
				throw new JsonParseException("Authentication is null");
			} 

			Authentication authentication = new Authentication();
			// A plain string is taken as a reference to a key id; any other element is parsed as a
			// full PublicKey object through didGson.
			if (json.isJsonPrimitive()) {
				String authId = "";
				try {
					authId = json.getAsString();
				} catch (Exception e) {
					throw new JsonParseException("Authentication value is in valid");
				} 

				authentication.setId(authId);
			} 
			else {
				String inputPublicKey = json.toString();
				com.soltato.dsdid.data.PublicKey publicKey = 
						didGson.fromJson(inputPublicKey, com.soltato.dsdid.data.PublicKey.class);
				authentication.setPublicKey(publicKey);
			}
			return authentication;
		}

		@Override
		public JsonElement serialize(Authentication src, Type typeOfSrc, JsonSerializationContext context) {
			// The id takes precedence when both id and public key are set; when neither is set,
			// null is returned.
			if (src.getId() != null) { 
				return new JsonPrimitive(src.getId());
			}
			else if (src.getPublicKey() != null) {
				String authentication = didGson.toJson(src.getPublicKey());
				return new JsonParser().parse(authentication);
			}

			return null;
		}
		
	}

	private static class DidDocumentTypeAdaptor implements JsonDeserializer<DidDocument>, JsonSerializer<DidDocument> {

		@Override
		public DidDocument deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			// The element is turned back into text and handed to DidDocument's own deserializer.
			// Its checked exceptions are printed, then wrapped in JsonParseException.
			DidDocument didDocument = new DidDocument();
			try {
				didDocument.deserialize(json.toString());
			} catch (InstantiationException | IllegalAccessException | IOException e) {
				e.printStackTrace();
				throw new JsonParseException(e);
			}
			
			return didDocument;
		}

		@Override
		public JsonElement serialize(DidDocument src, Type typeOfSrc, JsonSerializationContext context) {
			// The document's own serializer produces the text, which is parsed into a tree so Gson
			// can embed it.
			String didDocString = src.serialize();
			return new JsonParser().parse(didDocString);
		}
		
	}

	public static Gson getDidGson() {
		return didGson;
	}
}
