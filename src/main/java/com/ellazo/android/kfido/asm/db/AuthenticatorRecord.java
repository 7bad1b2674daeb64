/*
 * Holds one row of the authenticator table as plain fields with getters and setters and no other
 * logic. A new record has every field at its Java default of null, 0 or false until a setter fills
 * it, and nothing checks the values. The registration step task reads getAssertionScheme from such
 * a record to fill the RegisterOut it returns.
 */
package com.ellazo.android.kfido.asm.db;

/**
 * Authenticator 테이블 Row 객체 클래스
 */
public final class AuthenticatorRecord 
{
	/**
	 * Each string field is stored exactly as it is handed to its setter, so a null stays null and
	 * toString prints it as the word null.
	 */
	private String aaid;
	private short authenticatorIndex;
	private String asmVersions;
	private boolean isUserEnrolled;
	private boolean hasSettings;
	private String assertionScheme;
	/**
	 * The algorithm, key protection, matcher protection and TC display fields are short, while
	 * user verification and attachment hint are int; a caller holding an int value needs an
	 * explicit cast before using the short setters.
	 */
	private short authenticationAlgorithm;
	private String authenticatorTypes;
	private int userVerification;
	private short keyProtection;
	private short matcherProtection;
	private int attachmentHint;
	/**
	 * Like the other booleans, this reads false until its setter is called.
	 */
	private boolean isSecondFactorOnly;
	private boolean isRoamingAuthenticator;
	private String supportedExtensionIds;
	private short tcDisplay;
	private String contentType;
	private String tcPngs;
	private String title;
	private String description;
	private String icon;
	public final String getAaid()
	{
		return aaid;
	}
	public final String getAsmVersions()
	{
		return asmVersions;
	}
	public final String getAssertionScheme()
	{
		return assertionScheme;
	}
	public final int getAttachmentHint()
	{
		return attachmentHint;
	}
	public final String getAuthenticatorTypes()
	{
		return authenticatorTypes;
	}
	public final short getAuthenticationAlgorithm()
	{
		return authenticationAlgorithm;
	}
	public final short getAuthenticatorIndex()
	{
		return authenticatorIndex;
	}
	public final String getDescription()
	{
		return description;
	}
	public final String getIcon()
	{
		return icon;
	}
	public final short getKeyProtection()
	{
		return keyProtection;
	}
	public final short getMatcherProtection()
	{
		return matcherProtection;
	}
	public final String getSupportedExtensionIds()
	{
		return supportedExtensionIds;
	}
	public final String getContentType()
	{
		return contentType;
	}
	public final short getTcDisplay()
	{
		return tcDisplay;
	}
	public final String getTcPngs()
	{
		return tcPngs;
	}
	public final String getTitle()
	{
		return title;
	}
	public final int getUserVerification()
	{
		return userVerification;
	}
	/**
	 * The boolean getters are named hasSettings and isX rather than getX, and their setters drop
	 * the is prefix, as in setUserEnrolled.
	 */
	public final boolean hasSettings()
	{
		return hasSettings;
	}
	public final boolean isRoamingAuthenticator()
	{
		return isRoamingAuthenticator;
	}
	public final boolean isSecondFactorOnly()
	{
		return isSecondFactorOnly;
	}
	public final boolean isUserEnrolled()
	{
		return isUserEnrolled;
	}
	@Override
	public final String toString()
	{
		// Every field appears in the output, but some labels differ from the field names (AAID,
		// assertionscheme, authenticationAlg, attachmenthint, TCDisplay, tcPNGs), which matters
		// when searching logs for a value.
		return "Authenticator [AAID=" + aaid + ", authenticatorIndex=" + authenticatorIndex + ", asmVersions=" + asmVersions + ", isUserEnrolled=" + isUserEnrolled+
				", hasSettings=" + hasSettings + ", assertionscheme=" + assertionScheme + ", authenticationAlg=" + authenticationAlgorithm +
				", authenticatorTypes=" + authenticatorTypes + ", userVerification=" + userVerification+ ", keyProtection=" + keyProtection + 
				", matcherProtection=" +matcherProtection + ", attachmenthint=" +attachmentHint + ", isSecondFactorOnly=" + isSecondFactorOnly+ 
				", isRoamingAuthenticator=" + isRoamingAuthenticator+ ", supportedExtensionIds=" + supportedExtensionIds + ", TCDisplay=" + tcDisplay+
				", contentType=" +contentType + ", tcPNGs=" +tcPngs + ", title=" + title+", description=" + description +", icon="	+ icon+ "]";
	}
	/**
	 * Setters assign without any copying or validation, so the last call for a field wins.
	 */
	public final void setAttachmentHint( int attachmentHint )
	{
		this.attachmentHint = attachmentHint;
	}
	public final void setUserVerification( int userVerification )
	{
		this.userVerification = userVerification;
	}
	public final void setAssertionScheme( String assertionScheme )
	{
		this.assertionScheme = assertionScheme;
	}
	public final void setAuthenticatorTypes( String authenticatorTypes )
	{
		this.authenticatorTypes = authenticatorTypes;
	}
	public final void setDescription( String description )
	{
		this.description = description;
	}
	public final void setIcon( String icon )
	{
		this.icon = icon;
	}
	public final void setSupportedExtensionIds( String supportedExtensionIds )
	{
		this.supportedExtensionIds = supportedExtensionIds;
	}
	public final void setContentType( String contentType )
	{
		this.contentType = contentType;
	}
	public final void setTcPngs( String tcPngs )
	{
		this.tcPngs = tcPngs;
	}
	public final void setTitle( String title )
	{
		this.title = title;
	}
	public final void setAaid( String aaid )
	{
		this.aaid = aaid;
	}
	public final void setAsmVersions( String asmVersions )
	{
		this.asmVersions = asmVersions;
	}
	public final void setKeyProtection( short keyProtection )
	{
		this.keyProtection = keyProtection;
	}
	public final void setMatcherProtection( short matcherProtection )
	{
		this.matcherProtection = matcherProtection;
	}
	public final void setTcDisplay( short tcDisplay )
	{
		this.tcDisplay = tcDisplay;
	}
	public final void setAuthenticationAlgorithm( short authenticationAlgorithm )
	{
		this.authenticationAlgorithm = authenticationAlgorithm;
	}
	public final void setAuthenticatorIndex( short authenticatorIndex )
	{
		this.authenticatorIndex = authenticatorIndex;
	}
	public final void setSecondFactorOnly( boolean isSecondFactorOnly )
	{
		this.isSecondFactorOnly = isSecondFactorOnly;
	}
	public final void setUserEnrolled( boolean isUserEnrolled )
	{
		this.isUserEnrolled = isUserEnrolled;
	}
	public final void setHasSettings( boolean hasSettings )
	{
		this.hasSettings = hasSettings;
	}
	public final void setRoamingAuthenticator( boolean isRoamingAuthenticator )
	{
		this.isRoamingAuthenticator = isRoamingAuthenticator;
	}
}
