package com.ellazo.android.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import marker.SharedField;

/**
 * 정적 JSON 관리용 클래스
 */
public class GJson
{
	@SharedField
	public static final Gson gson;
	
	static
	{
		// A single Gson shared by every toJSON in this package.
		gson = new GsonBuilder()
			.excludeFieldsWithModifiers(144)
			.create();
	}
}
