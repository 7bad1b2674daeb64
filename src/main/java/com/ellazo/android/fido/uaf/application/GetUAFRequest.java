package com.ellazo.android.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * UAF 요청을 얻기 위한 요청 객체.
 */
public class GetUAFRequest 
{
	private String op;
	private String previousRequest;
	private String context;

	public static GetUAFRequest fromJSON(String json) throws Exception
	{
		// Parsing uses a separate Gson built with disableHtmlEscaping(), while toJSON uses GJson.gson, so the two
		// are not necessarily configured alike.
		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		Gson gson = builder.create();

		try
		{
			// Malformed JSON is rethrown as a plain Exception. Empty input returns null.
			return gson.fromJson(json, GetUAFRequest.class);
		}
		catch(JsonSyntaxException e)
		{
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}
	

	public String getContext()
	{
		return context;
	}
	
	public String getOp()
	{
		return op;
	}

	public String getPreviousRequest()
	{
		return previousRequest;
	}

	public void setContext(String context)
	{
		this.context = context;
	}

	public void setOp(String op)
	{
		this.op = op;
	}

	public void setPreviousRequest(String previousRequest)
	{
		this.previousRequest = previousRequest;
	}
	
	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}
	

	@Override
	public String toString()
	{
		return "GetUAFRequest [op=" + op + ", previousRequest=" + previousRequest + ", context=" + context + "]";
	}
}
