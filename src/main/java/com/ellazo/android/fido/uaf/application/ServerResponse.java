/*
 * Models a server reply with a status code, an optional follow-up UAF request, a location, post
 * data, a description and extra tokens, mapped to JSON through GJson.gson. Tokens can be replaced
 * as a whole or appended one at a time, and appending builds a new, larger array each time.
 */
package com.ellazo.android.fido.uaf.application;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerResponse
{
	private int				statusCode;

	private String 			newUAFRequest;

	private String 			location;

	private String 			postData;

	private String 			description;

	/**
	 * Stays null until a token is added, so a response with no tokens has no key for them in
	 * toJSON.
	 */
	private Token[] 		additionalTokens 	= null;

	/**
	 * Unlike the other fromJSON methods here, this one does not catch JsonSyntaxException, so it
	 * reaches the caller directly.
	 */
	public static ServerResponse fromJSON(String json)
	{
		return GJson.gson.fromJson(json, ServerResponse.class);
	}

	public Token[] getAdditionalTokens()
	{
		return additionalTokens;
	}

	public String getDescription()
	{
		return description;
	}

	public String getLocation()
	{
		return location;
	}

	public String getNewUAFRequest()
	{
		return newUAFRequest;
	}

	public String getPostData()
	{
		return postData;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * Appends at the end. For example, a two-token array is replaced by a new three-element array
	 * with the new token last, and the old array object is left as it was.
	 */
	public void setAdditionalToken(Token token)
	{
		if( additionalTokens == null )
		{
			additionalTokens 		= new Token[1];
			additionalTokens[0] 	= token;
		}
		else
		{
			Object obj = addObject(token, additionalTokens);
			
			// The cast holds because addObject builds its result from a copy of the Token[]
			// source.
			additionalTokens = (Token[])obj;
		}
	}

	public void setAdditionalTokens(Token[] additionalTokens)
	{
		this.additionalTokens = additionalTokens;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public void setNewUAFRequest(String newUAFRequest)
	{
		this.newUAFRequest = newUAFRequest;
	}

	public void setPostData(String postData)
	{
		this.postData = postData;
	}

	public void setStatusCode(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public String toJSON()
	{
		return GJson.gson.toJson(this);
	}
	
	private Object[] addObject(Object p_oNewObject, Object[] p_roSrcObjects)
	{
		ArrayList<Object> l_oTempArray = new ArrayList<Object>(Arrays.asList(p_roSrcObjects));

		l_oTempArray.add(p_oNewObject);

		// Arrays.copyOf sizes a copy of the source to the new length and keeps its runtime array
		// type, and toArray fills that copy, so the result has the source's element type.
		return l_oTempArray.toArray(Arrays.copyOf(p_roSrcObjects, l_oTempArray.size()));
	}
}
