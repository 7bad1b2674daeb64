/*
 * Holds what the ASM reports about one authenticator, for PolicyReq to match against policy
 * criteria. Boxed fields can be null, meaning the value was not reported, and PolicyReq then skips
 * that criterion. keyID is set only on the client side, during selection.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;

/**
 * ASM GetInfo가 알려 주는 인증장치 정보. keyID는 전송되지 않는 클라이언트 측 값(등록된 keyID 목록)이다.
 */
public class AuthenticatorInfo {
	/**
	 * Primitive, so it defaults to 0 when absent and cannot be told apart from index 0.
	 */
	private short authenticatorIndex;
	private Version[] asmVersions;
	/**
	 * Primitive booleans like this one default to false when the value is not reported.
	 */
	private boolean isUserEnrolled;
	private boolean hasSettings;
	/**
	 * Compared by PolicyReq.matches whenever a criterion lists AAIDs, with no allowance for null.
	 */
	private String aaid;
	private String assertionScheme;
	/**
	 * Boxed so that null means not reported. Any algorithm criterion then passes for this
	 * authenticator.
	 */
	private Short authenticationAlgorithm;
	/**
	 * A null array likewise passes any attestation-type criterion.
	 */
	private Short[] attestationTypes;
	/**
	 * Integer rather than Short; a null value passes any user-verification criterion.
	 */
	private Integer userVerification;
	/**
	 * When null, PolicyReq.matches skips the criterion's key-protection check.
	 */
	private Short keyProtection;
	/**
	 * When null, the matcher-protection criterion is skipped in the same way.
	 */
	private Short matcherProtection;
	/**
	 * Not used in matching by PolicyReq.
	 */
	private Integer attachmentHint;
	/**
	 * Default false; the JSON key keeps the "is" prefix because it matches the field name.
	 */
	private boolean isSecondFactorOnly;
	private boolean isRoamingAuthenticator;
	private String[] supportedExtensionIDs;
	/**
	 * Boxed, so null means the authenticator reported no display capability.
	 */
	private Short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String title;
	private String description;
	private String icon;
	/**
	 * Transient, so Gson neither writes nor reads it; it exists only in memory.
	 */
	private transient String[] keyID;

	public short getAuthenticatorIndex() { return authenticatorIndex; }
	public void setAuthenticatorIndex(short authenticatorIndex) { this.authenticatorIndex = authenticatorIndex; }
	public Version[] getAsmVersions() { return asmVersions; }
	public void setASMVersions(Version[] asmVersions) { this.asmVersions = asmVersions; }
	public boolean isUserEnrolled() { return isUserEnrolled; }
	public void setUserEnrolled(boolean userEnrolled) { this.isUserEnrolled = userEnrolled; }
	public boolean hasSettings() { return hasSettings; }
	public void setHasSettings(boolean hasSettings) { this.hasSettings = hasSettings; }
	public String getAAID() { return aaid; }
	public void setAAID(String aaid) { this.aaid = aaid; }
	public String getAssertionScheme() { return assertionScheme; }
	public void setAssertionScheme(String assertionScheme) { this.assertionScheme = assertionScheme; }
	public Short getAuthenticationAlgorithm() { return authenticationAlgorithm; }
	public void setAuthenticationAlgorithm(Short alg) { this.authenticationAlgorithm = alg; }
	public Short[] getAttestationTypes() { return attestationTypes; }
	public void setAttestationTypes(Short[] attestationTypes) { this.attestationTypes = attestationTypes; }
	public Integer getUserVerification() { return userVerification; }
	public void setUserVerification(Integer userVerification) { this.userVerification = userVerification; }
	public Short getKeyProtection() { return keyProtection; }
	public void setKeyProtection(Short keyProtection) { this.keyProtection = keyProtection; }
	public Short getMatcherProtection() { return matcherProtection; }
	public void setMatcherProtection(Short matcherProtection) { this.matcherProtection = matcherProtection; }
	public Integer getAttachmentHint() { return attachmentHint; }
	public void setAttachmentHint(Integer attachmentHint) { this.attachmentHint = attachmentHint; }
	public boolean isSecondFactorOnly() { return isSecondFactorOnly; }
	public void setSecondFactorOnly(boolean secondFactorOnly) { this.isSecondFactorOnly = secondFactorOnly; }
	public boolean isRoamingAuthenticator() { return isRoamingAuthenticator; }
	public void setRoamingAuthenticator(boolean roaming) { this.isRoamingAuthenticator = roaming; }
	public String[] getSupportedExtensionIDs() { return supportedExtensionIDs; }
	public void setSupportedExtensionIDs(String[] ids) { this.supportedExtensionIDs = ids; }
	public Short getTcDisplay() { return tcDisplay; }
	public void setTcDisplay(Short tcDisplay) { this.tcDisplay = tcDisplay; }
	public String getTcDisplayContentType() { return tcDisplayContentType; }
	public void setTcDisplayContentType(String contentType) { this.tcDisplayContentType = contentType; }
	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() { return tcDisplayPNGCharacteristics; }
	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] d) { this.tcDisplayPNGCharacteristics = d; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	/**
	 * Returns the stored array itself, which PolicyReq.find may have narrowed to the key IDs the
	 * policy asked for.
	 */
	public String[] getKeyID() { return keyID; }
	/**
	 * Stores the reference given. find calls this during selection, which changes the shared info
	 * object.
	 */
	public void setKeyID(String[] keyID) { this.keyID = keyID; }
}
