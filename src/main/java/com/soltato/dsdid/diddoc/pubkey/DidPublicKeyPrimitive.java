/*
 * Holds one public key entry of a DID document. The key is stored only as Base58 text. The encoded
 * accessors convert between raw bytes and that text, and the string accessors read and write the
 * text directly.
 */
package com.soltato.dsdid.diddoc.pubkey;

import com.soltato.dsdid.didprops.IdString;
import com.soltato.dsdid.didprops.Types;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.json.value.JsonObject;

import kr.re.etri.did.utility.Base582;

/**
 * Public key entry of a DID document: id, type, controller and the key in Base58.
 */
public class DidPublicKeyPrimitive extends JsonObject {
	private IdString id = new IdString();
	private Types type = new Types();
	private JsonString controller = new JsonString(NAME_CONTROLLER);
	private JsonString publicKeyBase58 = new JsonString(NAME_PUBLICKEY_BASE58);

	public String getController() {
		return controller.value();
	}

	public String getId() {
		return id.value();
	}

	/**
	 * Any decoding failure, including a missing value, gives null instead of an exception.
	 */
	public byte[] getPublicKeyEncoded() {
		try {
			return Base582.decode(publicKeyBase58.value());
		} catch (Exception e) {
			return null;
		}
	}

	public String getPublicKeyString() {
		return publicKeyBase58.value();
	}

	/**
	 * Type is kept as a list, and only its first entry is reported; an empty list gives null.
	 */
	public String getType() {
		if (type.size() == 0)
			return null;
		return type.get(0);
	}

	public void setController(String controller) {
		this.controller.value(controller);
	}

	public void setId(String id) {
		this.id.value(id);
	}

	public void setPublicKeyEncoded(byte[] publicKey) {
		publicKeyBase58.value(Base582.encode(publicKey));
	}

	public void setPublicKeyString(String publicKey) {
		publicKeyBase58.value(publicKey);
	}

	/**
	 * Clears the list first, so the type always has exactly this one entry.
	 */
	public void setType(String type) {
		this.type.clear();
		this.type.add(type);
	}
}
