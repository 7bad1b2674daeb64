/*
 * Bundles a client's supported UAF versions, vendor name and version with the Authenticator
 * entries it offers, and converts the bundle to and from JSON with GJson.gson. Gson builds the
 * nested Authenticator objects directly while parsing, without going through
 * Authenticator.fromJSON.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.protocol.Version;

public class DiscoveryData
{
	// FIDO 클라이언트가 지원하는 UAF 메시지 버전.
	private Version[]	supportedUAFVersions;

	// FIDO 클라이언트 공급자 이름.
	private String 		clientVendor;
	
	// FIDO 클라이언트 버전.
	private Version 	clientVersion;
	
	// 사용 가능한 인증자의 리스트.
	private Authenticator[] availableAuthenticators;

	//================================================
	// 세터
	//================================================
	public void setAvailableAuthenticators(Authenticator[] availableAuthenticators)
	{
		this.availableAuthenticators = availableAuthenticators;
	}

	public void setClientVendor(String clientVendor)
	{
		this.clientVendor = clientVendor;
	}

	public void setClientVersion(Version clientVersion)
	{
		this.clientVersion = clientVersion;
	}

	public void setSupportedUAFVersions(Version[] supportedUAFVersions)
	{
		this.supportedUAFVersions = supportedUAFVersions;
	}

	//================================================
	// 게터
	//================================================

	public Authenticator[] getAvailableAuthenticators()
	{
		return availableAuthenticators;
	}

	public String getClientVendor()
	{
		return clientVendor;
	}

	public Version getClientVersion()
	{
		return clientVersion;
	}

	public Version[] getSupportedUAFVersions()
	{
		return supportedUAFVersions;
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
		// Parses into a temporary instance, then copies its four fields onto this one, replacing
		// earlier values with nulls for keys the JSON lacks.
		DiscoveryData d = GJson.gson.fromJson(json, getClass());
		
		supportedUAFVersions 	= d.getSupportedUAFVersions();
		clientVendor 			= d.getClientVendor();
		clientVersion 			= d.getClientVersion();
		// The array is assigned as Gson built it, so later changes to its elements are visible
		// through this object.
		availableAuthenticators = d.getAvailableAuthenticators();
	}

	/**
	 * 여기서는 객체를 JSON 형식으로 변경하는 메소드임.
	 */
	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}
}
