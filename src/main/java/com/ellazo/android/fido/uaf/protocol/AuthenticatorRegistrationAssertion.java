/*
 * Registration assertion carried in a registration response. fromJSON parses into a temporary
 * instance and copies its four fields into this one. validate requires the scheme to match
 * "UAFV1TLV" and a non-empty assertion no longer than the size limit. toJSON serialises this
 * object directly, not inside an array.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

/**
 * 등록 응답에 담기는 인증장치 assertion (assertionScheme "UAFV1TLV", Base64URL TLV)
 */
public class AuthenticatorRegistrationAssertion implements UAFObject {
	/**
	 * Fixed scheme name and maximum assertion size that validate enforces.
	 */
	private final String assertionSchemeName = "UAFV1TLV";
	private final int assertionMaxSize = 4096;

	private String assertionScheme;
	private String assertion;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private Extension[] exts;

	public String getAssertion() {
		return assertion;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public Extension[] getExtensions() {
		return exts;
	}

	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public void setExtensions(Extension[] exts) {
		this.exts = exts;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		// Parses to the runtime class, so a subclass is parsed as itself before its fields are
		// copied.
		AuthenticatorRegistrationAssertion rt = GJson.gson.fromJson(json, getClass());
		this.assertionScheme = rt.assertionScheme;
		this.assertion = rt.assertion;
		this.tcDisplayPNGCharacteristics = rt.tcDisplayPNGCharacteristics;
		this.exts = rt.exts;
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck chk = new ObjectCheck(getClass().getName());

		chk.setObject(assertionScheme);
		chk.nullCheck();
		chk.emptyCheck();
		// Any scheme name other than the fixed one fails validation.
		chk.strMatchCheck(assertionSchemeName);

		chk.setObject(assertion);
		chk.nullCheck();
		chk.emptyCheck();
		// The limit applies to the encoded assertion string as ObjectCheck measures it. Extensions
		// and PNG characteristics are not checked.
		chk.bufferMaxCheck(assertionMaxSize);
	}
}
