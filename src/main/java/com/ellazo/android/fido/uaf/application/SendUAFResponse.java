/*
 * Wraps a UAF response string and its context for JSON transfer via GJson.gson. It can also pull
 * the operation name out of the wrapped response.
 */
package com.ellazo.android.fido.uaf.application;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class SendUAFResponse 
{
	private String uafResponse;
	/**
	 * Kept as an opaque string that nothing in this class parses.
	 */
	private String context;
	
	public static SendUAFResponse fromJSON(String json)throws Exception
	{
		try
		{
			return GJson.gson.fromJson(json, SendUAFResponse.class);
		}
		catch(JsonSyntaxException e)
		{
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}
	
	public String getUafResponse()
	{
		return uafResponse;
	}

	public String getContext() 
	{
		return context;
	}

	/**
	 * Parses uafResponse again on every call. A null value, a non-array, an empty array or a first
	 * message without header.op each end in a runtime exception from Gson or the array access.
	 */
	public String getOperation() 
	{
			// 첫 번째 응답 메시지의 header.op 값을 읽음
			String op = new JsonParser().parse(uafResponse)
	            .getAsJsonArray().get(0).getAsJsonObject()
	            .getAsJsonObject("header").get("op").getAsString();
			
		return op;
	}
	
	public void setUafResponse(String uafResponse) 
	{
		this.uafResponse = uafResponse;
	}

	public void setContext(String context) 
	{
		this.context = context;
	}
	
	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}
	
	@Override
	public String toString() 
	{
		return "SendUAFResponse [uafResponse=" + uafResponse + ", context=" + context + "]";
	}
}
