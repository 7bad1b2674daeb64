/*
 * Holds transaction content to show the user, either text or a PNG image, together with its
 * content type and optional PNG display characteristics. The text and image setters store content
 * Base64URL-encoded, and the matching getters decode it. fromJSON copies all three fields from a
 * parsed instance as they are.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

public class Transaction implements UAFObject {	
	
	/**
	 * These are the MIME type values used for contentType.
	 */
	public static final String text = "text/plain";
	public static final String image = "image/png";

	private String contentType;
	private String content;
	private DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;
	
	public Transaction(){
		
	}

	@Override
	public void fromJSON(String str) throws InvalidException {
		Transaction obj = GJson.gson.fromJson(str, Transaction.class);
		
		this.contentType = obj.getContentType();
		this.content = obj.getContent();
		this.tcDisplayPNGCharacteristics = obj.getTcDisplayPNGCharacteristics();
	}

	
	public String getContent() {
		return content;
	}
	
	/**
	 * Hashes the encoded string itself, as bytes in the platform default charset, whereas
	 * getDecodedContentHash hashes the decoded bytes. Both print the trace and return null if
	 * hashing throws AuthException.
	 */
	public byte[] getContentHash()	{
		byte[] dst = null;
		
		try {
			dst = CryptoHelper.hashWithSHA256(this.content.getBytes());
		} catch (AuthException e) {
			e.printStackTrace();
		}
		
		return dst;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public byte[] getDecodedContentHash() {
		byte[] dst = null;
		
		try {
			dst = CryptoHelper.hashWithSHA256(Base64URLHelper.decode(this.content));
		} catch (AuthException e) {
			e.printStackTrace();
		}
		
		return dst;
	}
	
	public byte[] getImageContent() {
		return Base64URLHelper.decode(content);
	}
	
	public DisplayPNGCharacteristicsDescriptor getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}
	
	/**
	 * Decodes the content and rebuilds the string with the platform default charset, which mirrors
	 * how setTextContent encodes it.
	 */
	public String getTextContent() {
		byte[] result = Base64URLHelper.decode(content);
		return new String(result);
	}
	
	public void setContentType(String ct) {
		contentType = ct;
	}
	
	public void setImageContent(byte[] image) {
		content = Base64URLHelper.encodeToString(image);
	}
	
	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}
	public void setTextContent(String content) {
		this.content = Base64URLHelper.encodeToString(content.getBytes());
	}
	
	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate() throws InvalidException {
		
	}

}
