/*
 * Holds context values (a version, service, company and auth-type codes, device, user,
 * registration data and transaction text) and maps them to and from JSON with GJson.gson.
 * Transaction text is stored Base64URL-encoded by the setters and decoded to UTF-8 by
 * getTransactionText, the same scheme FidoContext uses.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.io.UnsupportedEncodingException;

public class RpContext
{
	private String transactionText;
	private String version;
	/**
	 * The version and these code fields have setters but no getters, so they are read back only
	 * through the toJSON output.
	 */
	private String serviceCode;
	private String companyCode;
	private String authType;
	private String deviceId;
	private String userId;
	private String registrationData;
	
	public static RpContext fromJSON(String json) throws Exception
	{
		try
		{
			return GJson.gson.fromJson(json, RpContext.class);
		}
		catch(JsonSyntaxException e)
		{
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getRegistrationData()
	{
		return registrationData;
	}

	public String getTransactionText()
	{
		if( transactionText == null )
		{
			return null;
		}

		byte[] decoded = Base64URLHelper.decode(transactionText);
		
		String text = null;
		try
		{
			text = new String(decoded, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * The user value is read and written as UserName, but it is stored and serialized under the
	 * JSON key userId.
	 */
	public String getUserName()
	{
		return userId;
	}

	public boolean isEmpty()
	{
		// Only device, user, registration data and transaction text count here. Version and the
		// three code fields can all be set while this still returns true.
		return deviceId == null && userId == null && registrationData == null && transactionText == null;
	}

	public void setAuthType(String authType)
	{
		this.authType = authType;
	}

	public void setCompanyCode(String companyCode)
	{
		this.companyCode = companyCode;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setRegistrationData(String registrationData)
	{
		this.registrationData = registrationData;
	}

	public void setServiceCode(String serviceCode)
	{
		this.serviceCode = serviceCode;
	}

	public void setTransactionText(String trsctText)
	{
		// A null argument keeps any earlier encoded value.
		if( trsctText != null )
		{
			try
			{
				transactionText = Base64URLHelper.encodeToString(trsctText.getBytes("UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setUserName(String userId)
	{
		this.userId = userId;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	public void setTransactionText(byte[] trsctText)
	{
		// The bytes are encoded as given, and reading them back assumes UTF-8.
		if( trsctText != null )
			transactionText = Base64URLHelper.encodeToString(trsctText);
	}
}
