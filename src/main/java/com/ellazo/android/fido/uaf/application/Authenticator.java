/*
 * Holds one authenticator's identifiers, supported versions, algorithm, attestation types,
 * verification and protection settings, display settings, icon and extension IDs as a plain bean.
 * It is converted to and from JSON through the shared GJson.gson instance. Boxed and array fields
 * stay null until set, so a value never set is not an output key. fromJSON parses into a fresh
 * instance and then copies all seventeen fields onto this one, so any existing reference to this
 * object sees the parsed values.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.protocol.Version;

public class Authenticator
{
	// 지원하는 UAF 버전 목록
	private Version[] 	supportedUAFVersions;

	// 인증자 이름
	private String 	title;
	
	// 인증자 설명
	private String 	description;

	// AAID
	private String 	aaid;

	private String 	assertionScheme;

	/**
	 * The type is Short rather than short so that a missing value stays null instead of becoming
	 * 0.
	 */
	private Short 	authenticationAlgorithm;
	
	// 인증자가 지원하는 attestation type
	private Short[] attestationTypes;

	/**
	 * Kept boxed for the same reason, so null means the value was not provided.
	 */
	private Integer 	userVerification;

	private Short 	keyProtection;

	private Short 	matcherProtection;

	private Integer 	attachmentHint;
	
	
	/**
	 * Boolean, not boolean, so a value absent from the JSON stays null rather than false, and
	 * getIsSecondFactorOnly can return null.
	 */
	private Boolean	isSecondFactorOnly;

	
	private Short 	tcDisplay;

	private String 	tcDisplayContentType;


	/**
	 * Gson builds these descriptor objects directly while parsing. The field is null when the JSON
	 * has no such array.
	 */
	private DisplayPNGCharacteristicsDescriptor[] 	tcDisplayPNGCharacteristics;

	private String 	icon;

	// 이 인증자가 지원하는 확장 기능을 나열함.
	private String[] 	supportedExtensionIDs;

	
	//================================================
	// 세터
	//================================================
	public void setAaid(String aaid)
	{
		this.aaid = aaid;
	}

	public void setAssertionScheme(String assertionScheme)
	{
		this.assertionScheme = assertionScheme;
	}

	public void setAttachmentHint(Integer attachmentHint)
	{
		this.attachmentHint = attachmentHint;
	}

	public void setAttestationTypes(Short[] attestationTypes)
	{
		this.attestationTypes = attestationTypes;
	}

	public void setAuthenticationAlgorithm(Short authenticationAlgorithm)
	{
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	/**
	 * The parameter is named comboUse, but it is stored as isSecondFactorOnly.
	 */
	public void setIsSecondFactorOnly(Boolean comboUse)
	{
		this.isSecondFactorOnly = comboUse;
	}

	public void setKeyProtection(Short keyProtection)
	{
		this.keyProtection = keyProtection;
	}

	public void setMatcherProtection(Short matcherProtection)
	{
		this.matcherProtection = matcherProtection;
	}

	public void setSupportedExtensionIDs(String[] supportedExtensionIDs)
	{
		this.supportedExtensionIDs = supportedExtensionIDs;
	}

	public void setSupportedUAFVersions(Version[] supportedUAFVersions)
	{
		this.supportedUAFVersions = supportedUAFVersions;
	}

	public void setTcDisplay(Short tcDisplay)
	{
		this.tcDisplay = tcDisplay;
	}

	public void setTcDisplayContentType(String tcDisplayContentType)
	{
		this.tcDisplayContentType = tcDisplayContentType;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics)
	{
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setUserVerification(Integer userVerification)
	{
		this.userVerification = userVerification;
	}

	
	//================================================
	// 게터
	//================================================
	public String getAaid()
	{
		return aaid;
	}

	public String getAssertionScheme()
	{
		return assertionScheme;
	}

	public Integer getAttachmentHint()
	{
		return attachmentHint;
	}

	public Short[] getAttestationTypes()
	{
		return attestationTypes;
	}

	public Short getAuthenticationAlgorithm()
	{
		return authenticationAlgorithm;
	}

	public String getDescription()
	{
		return description;
	}

	public String getIcon()
	{
		return icon;
	}

	public Boolean getIsSecondFactorOnly()
	{
		return isSecondFactorOnly;
	}

	public Short getKeyProtection()
	{
		return keyProtection;
	}

	public Short getMatcherProtection()
	{
		return matcherProtection;
	}

	public String[] getSupportedExtensionIDs()
	{
		return supportedExtensionIDs;
	}

	public Version[] getSupportedUAFVersions()
	{
		return supportedUAFVersions;
	}

	public Short getTcDisplay()
	{
		return tcDisplay;
	}

	public String getTcDisplayContentType()
	{
		return tcDisplayContentType;
	}

	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics()
	{
		return tcDisplayPNGCharacteristics;
	}

	public String getTitle()
	{
		return title;
	}

	public Integer getUserVerification()
	{
		return userVerification;
	}

	
	//================================================
	// 기타 메소드
	//================================================

	/**
	 * 여기서는 JSON 형식을 객체로 변경하는 메소드임.
	 */
	public void fromJSON(String json)
		throws JsonSyntaxException
	{
		// getClass() makes Gson build the runtime class, but only the fields copied below reach
		// this object.
		Authenticator a = GJson.gson.fromJson(json, getClass());
		
		// Each assignment overwrites, so a key missing from the JSON resets that field to null
		// even if it was set before.
		title 						= a.getTitle();
		aaid 						= a.getAaid();
		description 				= a.getDescription();
		supportedUAFVersions 		= a.getSupportedUAFVersions();
		assertionScheme 			= a.getAssertionScheme();
		authenticationAlgorithm 	= a.getAuthenticationAlgorithm();
		attestationTypes 			= a.getAttestationTypes();
		userVerification 			= a.getUserVerification();
		keyProtection 				= a.getKeyProtection();
		matcherProtection 			= a.getMatcherProtection();
		attachmentHint 				= a.getAttachmentHint();
		isSecondFactorOnly 			= a.getIsSecondFactorOnly();
		tcDisplay 					= a.getTcDisplay();
		tcDisplayContentType 		= a.getTcDisplayContentType();
		tcDisplayPNGCharacteristics = a.getTcDisplayPNGCharacteristics();
		icon 						= a.getIcon();
		supportedExtensionIDs 		= a.getSupportedExtensionIDs();
	}

	/**
	 * 여기서는 객체를 JSON 형식으로 변경하는 메소드임.
	 */
	public String toJSON()
	{
		// By default Gson leaves out null fields, so unset members produce no key.
		return GJson.gson.toJson(this);
	}
}
