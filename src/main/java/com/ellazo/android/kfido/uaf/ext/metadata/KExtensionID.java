/*
 * Maps extension ID names to short numeric tags through one lazily created shared instance.
 * getIdToTag looks up a name and falls back to 0x0104 for unknown names. toJsonID serializes the
 * registered names, without their tags, as a JSON string array using Gson.
 */
package com.ellazo.android.kfido.uaf.ext.metadata;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KExtensionID
{
	public static final String ID_KFIDO_CERTIFICATE				= "ID_KFIDO_CERTIFICATE";
	public static final String ID_KFIDO_SIGNED_DATA				= "ID_KFIDO_SIGNED_DATA";
	public static final String ID_KFIDO_SIGNCERT				= "ID_KFIDO_SIGNCERT";
	public static final String ID_KFIDO_KMCERT					= "ID_KFIDO_KMCERT";
	public static final String ID_KFIDO_CRYPTO_ALGORISM			= "ID_KFIDO_CRYPTO_ALGORISM";
	public static final String ID_KFIDO_REQUEST_PRIVATE_RANDOM	= "ID_KFIDO_REQUEST_PRIVATE_RANDOM";
	public static final String ID_KFIDO_CERTIFICATE_INFO		= "ID_KFIDO_CERTIFICATE_INFO";
	public static final String ID_KFIDO_SELECT_SIGNCERT			= "ID_KFIDO_SELECT_SIGNCERT";
	public static final String ID_KFIDO_RP_TOBE_SIGNDATA		= "ID_KFIDO_RP_TOBE_SIGNDATA";
	public static final String ID_KFIDO_RP_SIGNED_DATA			= "ID_KFIDO_RP_SIGNED_DATA";
	public static final String ID_KFIDO_REQ_LOCAL_OPTION		= "ID_KFIDO_REQ_LOCAL_OPTION";
	/**
	 * This name gets no entry in the constructor, so getIdToTag returns 0x0104 for it and toJsonID
	 * leaves it out.
	 */
	public static final String ID_KFIDO_AUTH_NAME				= "ID_KFIDO_AUTH_NAME";	
	public static final String ID_KFIDO_EXTRA_DATA				= "ID_KFIDO_EXTRA_DATA";
	public static final String ID_KFIDO_KICA_SIGNED_DATA_LIST	= "ID_KFIDO_KICA_SIGNED_DATA_LIST";

	/**
	 * Built by the first getInstance call; every later call returns this same object, so the table
	 * is filled once.
	 */
	private static KExtensionID instance = null;

	/**
	 * Keys are the ID_ constants and values are tags stored as Integer, narrowed to short on
	 * lookup.
	 */
	private Hashtable<String, Integer> idToTag = new Hashtable<String, Integer>();

	public static KExtensionID getInstance() {
		if( instance == null )
			instance = new KExtensionID();
		
		return instance;
	}

	private KExtensionID()
	{
		idToTag.put(ID_KFIDO_CERTIFICATE,			0x4101);
		idToTag.put(ID_KFIDO_SIGNED_DATA,			0x4a05);
		idToTag.put(ID_KFIDO_SIGNCERT, 				0x4a01);
		idToTag.put(ID_KFIDO_KMCERT, 				0x4a03);
		idToTag.put(ID_KFIDO_CRYPTO_ALGORISM,		0x4b01);
		idToTag.put(ID_KFIDO_REQUEST_PRIVATE_RANDOM,0x4201);
		idToTag.put(ID_KFIDO_CERTIFICATE_INFO,      0x4c01);		
		idToTag.put(ID_KFIDO_SELECT_SIGNCERT, 		0x4d01);
		idToTag.put(ID_KFIDO_RP_TOBE_SIGNDATA, 		0x4e01);
		idToTag.put(ID_KFIDO_RP_SIGNED_DATA, 		0x4e02);
		idToTag.put(ID_KFIDO_REQ_LOCAL_OPTION, 		0x4e03);
		idToTag.put(ID_KFIDO_EXTRA_DATA, 			0x4e05);
		idToTag.put(ID_KFIDO_KICA_SIGNED_DATA_LIST,	0x4e06);		
	}

	public short getIdToTag(final String extIdName )
	{
		// An unknown name returns null and reaches the fallback. A null name throws
		// NullPointerException, because Hashtable rejects null keys.
		Integer i = idToTag.get( extIdName );
		
		if( i == null )
			return 0x0104;
			
 		// All stored tags are at most 0x4e06, below 0x7fff, so the cast keeps them positive; for
 		// example 0x4101 becomes 16641.
 		return (short)i.intValue();
	}

	public String toJsonID() {
		GsonBuilder builder = null;
		String jsonStr =null;
		// Collects the 13 registered names, in the Hashtable's enumeration order rather than the
		// constructor's insertion order, then converts them to a String array for Gson.
		Enumeration<String> keys = idToTag.keys();
		ArrayList tmpList= new ArrayList();
	
		while( keys.hasMoreElements() )
			tmpList.add( keys.nextElement() );
		
		final String[] strArr = new String[tmpList.size()];
		tmpList.toArray(strArr);
		builder = new GsonBuilder();
		final Gson g = builder.create();
		jsonStr = g.toJson(strArr);
		return jsonStr; 
	}
}
