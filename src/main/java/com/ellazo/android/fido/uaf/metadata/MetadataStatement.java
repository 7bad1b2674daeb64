/*
 * Read-only model of an authenticator metadata statement. fromJSON fills it through the shared
 * GJson.gson instance by matching JSON keys to field names, and the getters return the stored
 * values and arrays directly.
 */
package com.ellazo.android.fido.uaf.metadata;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Version;

/**
 * 인증장치 메타데이터 문서 (FIDO Metadata Statement JSON)
 */
public class MetadataStatement {
	private String aaid;
	private String description;
	/**
	 * Primitive fields such as this one stay 0 when the key is missing from the JSON, so an absent
	 * value and a real 0 cannot be told apart.
	 */
	private short authenticatorVersion;
	private Version[] upv;
	private String assertionScheme;
	private short authenticationAlgorithm;
	private short publicKeyAlgAndEncoding;
	private short[] attestationTypes;
	private short keyProtection;
	private short matcherProtection;
	private int attachmentHint;
	/**
	 * The field name includes the "is" prefix, so the JSON key has to be isSecondFactorOnly. The
	 * value defaults to false when absent.
	 */
	private boolean isSecondFactorOnly;
	private short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String[] attestationRootCertificates;
	private String icon;

	/**
	 * Builds a new instance rather than filling an existing one. Array and String fields stay null
	 * for missing keys.
	 */
	public static MetadataStatement fromJSON(String json) {
		return GJson.gson.fromJson(json, MetadataStatement.class);
	}

	public String getAaid() { return aaid; }
	public String getDescription() { return description; }
	public short getAuthenticatorVersion() { return authenticatorVersion; }
	public Version[] getUpv() { return upv; }
	public String getAssertionScheme() { return assertionScheme; }
	public short getAuthenticationAlgorithm() { return authenticationAlgorithm; }
	public short getPublicKeyAlgAndEncoding() { return publicKeyAlgAndEncoding; }
	public short[] getAttestationTypes() { return attestationTypes; }
	public short getKeyProtection() { return keyProtection; }
	public short getMatcherProtection() { return matcherProtection; }
	public int getAttachmentHint() { return attachmentHint; }
	public boolean isSecondFactorOnly() { return isSecondFactorOnly; }
	public short getTcDisplay() { return tcDisplay; }
	public String getTcDisplayContentType() { return tcDisplayContentType; }
	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() { return tcDisplayPNGCharacteristics; }
	public String[] getAttestationRootCertificates() { return attestationRootCertificates; }
	public String getIcon() { return icon; }
}
