/*
 * Maps a JSON reply carrying a status code, an operation name, a UAF request string and an
 * optional lifetime, and reads and writes it with GJson.gson.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonSyntaxException;

public class ReturnUAFRequest
{
	private long statusCode;
	private String uafRequest;
	private String op;
	/**
	 * Boxed so the value can be absent from the JSON. statusCode is a primitive and reads 0 when
	 * missing.
	 */
	private Long lifetimeMillis;

	public static ReturnUAFRequest fromJSON(String json) throws Exception
	{
		try
		{
			return GJson.gson.fromJson(json, ReturnUAFRequest.class);
		}
		catch(JsonSyntaxException e)
		{
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Auto-unboxes the field, so it throws NullPointerException when no lifetime was set or
	 * parsed.
	 */
	public long getLifetimeMillis() 
	{
		return lifetimeMillis;
	}
	
	public String getOp() 
	{
		return op;
	}
	
	public long getStatusCode() 
	{
		return statusCode;
	}
	
	public String getUafRequest() 
	{
		return uafRequest;
	}
	
	public void setLifetimeMillis(long lifetimeMillis) 
	{
		this.lifetimeMillis = lifetimeMillis;
	}
	
	public void setOp(String op)
	{
		this.op = op;
	}
	
	public void setStatusCode(long statusCode) 
	{
		this.statusCode = statusCode;
	}
	
	public void setUafRequest(String uafRequest) 
	{
		this.uafRequest = uafRequest;
	}
	
	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}

	@Override
	public String toString()
	{
		return "ReturnUAFRequest [statusCode=" + statusCode + ", uafRequest=" + uafRequest + ", op=" + op + ", lifetimeMillis=" + lifetimeMillis + "]";
	}
}
