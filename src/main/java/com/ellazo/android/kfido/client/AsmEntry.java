/*
 * Holds what one authenticator-specific module reported: its authenticators, one registrations
 * array per authenticator position, the launching Intent and a kData string. Callers add
 * authenticators, then call resizeRegistrations so each position has a slot before
 * setRegistrations or getRegistrations touch it. reset empties everything, so that same order
 * applies again afterward.
 */
package com.ellazo.android.kfido.client;

import android.content.Intent;

import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.kfido.client.asmobj.AppRegistration;

import java.util.Iterator;
import java.util.Vector;

public class AsmEntry
{
	private final String tag = AsmEntry.class.getSimpleName();
	
	private Vector<AuthenticatorInfo> authenticators = new Vector<AuthenticatorInfo>();
	private Vector<AuthenticatorInfo> pendingAuthenticators = new Vector<AuthenticatorInfo>();
	/**
	 * Index i lines up with authenticators index i, and a slot stays null until setRegistrations
	 * fills it.
	 */
	private Vector<AppRegistration[]> registrations = new Vector<AppRegistration[]>();
	private Intent intent;
	private String kData = null;
	
	public final Intent getIntent()
	{
		return intent;
	}

	
	public final Vector<AuthenticatorInfo> getAuthenticators()
	{
		return this.authenticators;
	}
	
	public final void resizeRegistrations()
	{
		// setSize pads with nulls or truncates, so three authenticators give slots 0 to 2, all
		// null.
		registrations.setSize(authenticators.size());
	}
	
	public final String getKData()
	{
		return kData;
	}

	public final void reset()
	{
		intent = null;
		kData = null;
		authenticators.clear();
		pendingAuthenticators.clear();
		registrations.clear();
	}
	
	/**
	 * Matches by substring, not equality; if several AAIDs contain the suffix, the last one's
	 * index is returned, and -1 is returned when none does.
	 */
	public final Short findAuthenticatorIndex(String aaidsuffix)
	{
		short ret = -1;
		for (int i = 0; i < authenticators.size(); i++)
		{
			if (authenticators.get(i).getAAID().indexOf(aaidsuffix) != -1)
				ret = authenticators.get(i).getAuthenticatorIndex();
		}
		return Short.valueOf(ret);
	}
	
	/**
	 * Substring match, so a shorter value can match a longer AAID.
	 */
	public final boolean containsAaid(String aaid)
	{
		Iterator<AuthenticatorInfo> iter = authenticators.iterator();
		while(iter.hasNext())
		{
			AuthenticatorInfo copyAuthInfo = iter.next();
			if(copyAuthInfo.getAAID().indexOf(aaid) != -1)
			{
				return true;
			}
		}
		return false;
	}
	
	public final void setKData(String kData)
	{
		this.kData = kData; 
	}
	
	public final void setRegistrations(int idx, AppRegistration[] regist)
	{
		KicaLogger.log(tag, toString() + " reginfolist.add : ["+ idx +"] = " + regist + " reginfolist instance is " + registrations.toString());
		// Vector.set throws when idx is not below the size fixed by resizeRegistrations.
		registrations.set(idx, regist);
	}
	
	public final AppRegistration[] getRegistrations(int idx)
	{
		KicaLogger.log(tag, toString() +" reginfolist.get : ["+ idx +"] = " + registrations.get(idx) + " reginfolist instance is " + registrations.toString());
		return registrations.get(idx);
	}
	
	public final void setIntent(Intent intent)
	{
		this.intent = intent;
	}
	
	public final void addPendingAuthenticator(AuthenticatorInfo authinfo)
	{
		pendingAuthenticators.add(authinfo);
	}

	public final void addAuthenticators(AuthenticatorInfo[] authenticatorinfolist)
	{		
		for(AuthenticatorInfo authenticatorInfo  : authenticatorinfolist)
		{
			authenticators.add(authenticatorInfo);
		}
	}
}
