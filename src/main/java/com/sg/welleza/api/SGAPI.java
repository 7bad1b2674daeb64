package com.sg.welleza.api;

import com.ellazo.security.KICAProvider;

import java.security.Security;

import zenvetia.core.provider.ZenveTia;

/**
 * Entry of the toolkit: init() registers the crypto providers (ZenveTia_advance, KICA) the
 * toolkit classes ask for by name.
 */
public class SGAPI
{
	private static final String VERSION = "2.0";
	private static final String UPDATE_DATE = "2020-01-01";

	private static boolean initialized = false;

	public static synchronized void init()
	{
		if (initialized)
			return;
		ZenveTia.addProvider();
		if (Security.getProvider(KICAProvider.PROVIDER_NAME) == null)
			Security.addProvider(new KICAProvider());
		initialized = true;
	}

	public static String getVersion()
	{
		return VERSION;
	}

	public static String getUpdateDate()
	{
		return UPDATE_DATE;
	}
}
