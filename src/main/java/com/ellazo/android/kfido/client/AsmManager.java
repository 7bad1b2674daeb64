/*
 * Keeps process-wide static state about the modules found by discovery: a list of AsmEntry objects
 * positioned by result code, usage counters, and one kData string. init creates the list and
 * starts discovery, so it must run before any method that walks asmList. Results are stored
 * through addAsm, and collectAuthenticatorInfos flattens every entry's authenticators and picks up
 * kData. The two appId lookups match stored registrations against an application id and write the
 * matching key IDs into the shared AuthenticatorInfo objects. clear zeroes the counters and
 * empties each entry but keeps the entries in the list.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.content.Intent;

import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.kfido.client.asmobj.AppRegistration;

import java.util.Vector;

public class AsmManager
{
	private static String kData;
	private static Vector<AsmEntry> asmList;

	private static final String logTag = "c";
	static int availableAsmCount;
	static int currentAsmCount;
	static int availableAppRegisterCount;
	static int currentAppRegisterCount;

	public static boolean isAppRegisterLimitReached()
	{
		KicaLogger.log(logTag, "currentAppRegisterCount : " + currentAppRegisterCount + " , availableAppRegisterCount : "
				+ availableAppRegisterCount);
		// With both counts zero, as right after clear, this returns true; current 2 and available
		// 3 gives false.
		return currentAppRegisterCount >= availableAppRegisterCount;
	}

	public static Vector<AsmEntry> getAsmList()
	{
		return asmList;
	}
	
	public static boolean isAsmLimitReached()
	{		
		KicaLogger.log(logTag, "currentASMCount : " + currentAsmCount + " , availableASMCount : " + availableAsmCount);
		return currentAsmCount >= availableAsmCount;
	}
	
	public static void clear()
	{
		KicaLogger.log(logTag, "clear called...");
		availableAppRegisterCount = 0;
		availableAsmCount = 0;
		currentAppRegisterCount = 0;
		currentAsmCount = 0;
		// asmList is null until init runs, hence the guard.
		if (asmList != null)
			for (AsmEntry eachAsm : asmList)
				eachAsm.reset();
		kData = null;		
		AsmRequestSender.resetCounters();
		KfidoResponseHandler.reset();
	}

	public static void addAsm(int resultCode, Intent data)
	{
		AsmEntry newAsm = new AsmEntry();
		newAsm.setIntent(data);
		// The position is resultCode minus a fixed offset, so resultCode 134217730 goes to slot 2;
		// Vector.add throws if that slot is beyond the current size, and inserting shifts later
		// entries up by one.
		asmList.add(resultCode - 134217728, newAsm);
	}
	
	public static void init(Activity con)
	{
		asmList = new Vector<AsmEntry>();
		AsmRequestSender.sendDiscoveryToASM(con);
	}
	
	public static AuthenticatorInfo[] collectAuthenticatorInfos()
	{
		// The first pass sizes the array to the total authenticator count across entries, and the
		// second pass fills it in list order.
		int asmCount = 0;
		for (AsmEntry eachAsm : asmList)
		{
			asmCount += eachAsm.getAuthenticators().size();
		}
		AuthenticatorInfo[] authList = new AuthenticatorInfo[asmCount];

		int authListIndex = 0;
		for (AsmEntry eachAsm : asmList)
		{
			for (AuthenticatorInfo eachAuthInfo : eachAsm.getAuthenticators())
			{
				authList[authListIndex++] = eachAuthInfo;
			}
			// If several entries carry kData, the last one in list order wins, and entries with
			// null leave the earlier value in place.
			if ((eachAsm.getKData() != null))
			{
				kData = eachAsm.getKData();
				KicaLogger.log(logTag, "KData : " + kData);
			}
		}
		
		for (int i = 0; i < asmCount; i++)
		{
			AuthenticatorInfo ai = authList[i];
			KicaLogger.log(logTag, "authinfo's AAID := " + ai.getAAID());
		}
		
		return authList;
	}
	
	public static String getKData()
	{
		KicaLogger.log(logTag, "ASMManager kData = " + kData);
		return kData;
	}

	/**
	 * Returns a fresh array, empty when nothing matches. Each matching registration adds its
	 * authenticator once, so one authenticator with two registrations for appid appears twice.
	 * setKeyID changes the AuthenticatorInfo held by the entry itself, which keeps the last
	 * match's key IDs.
	 */
	public static AuthenticatorInfo[] getAuthenticatorInfosForAppId(String appid)
	{
		KicaLogger.log(logTag,"appid : " + appid);
		Vector<AuthenticatorInfo> v = new Vector<AuthenticatorInfo>();
		for(AsmEntry eachAsm : asmList)
		{
			if(eachAsm != null)
			{
				Vector<AuthenticatorInfo> authinfos = eachAsm.getAuthenticators();

				for (int index = 0; index < authinfos.size(); index++)
				{
					// A null slot means no registrations were stored for that authenticator
					// position.
					if(eachAsm.getRegistrations(index) != null)
					{
						//서비스별 저장된 App Registration 정보 리스트 획득(성공시 개수만큼을 의미)
						for(AppRegistration eachReg : eachAsm.getRegistrations(index))
						{
							KicaLogger.log(logTag, "Compare AppID : " + eachReg.getAppID());
							if(eachReg.getAppID().equals(appid))
							{
								KicaLogger.log(logTag, "=======authinfo assign..========");
								KicaLogger.log(logTag, "KeyID length : " + eachReg.getKeyIDs().length);
								for(int i = 0 ; i  < eachReg.getKeyIDs().length ; i++)
								{
									KicaLogger.log(logTag, "KeyID Value ["+ i + "] : " + eachReg.getKeyIDs()[i]);
								}
								authinfos.get(index).setKeyID(eachReg.getKeyIDs());
								v.add(authinfos.get(index));
								KicaLogger.log(logTag, "=============================");
							}
							else
							{
								KicaLogger.log(logTag, "Rest KeyID Value : " + eachReg.getKeyIDs()[0]);
							}
						}
					}
				}
			}
		}

		return v.toArray(new AuthenticatorInfo[v.size()]);
	}	
	
	public static AuthenticatorInfo[] collectAuthenticatorInfosForAppId(String appid)
	{
		KicaLogger.log(logTag,"appid : " + appid);

		// Counts matches first so the result array is exactly sized; the second pass must apply
		// the same conditions, or the index would overrun or leave gaps.
		int asmCount = 0;
		int authListIndex = 0;

		for (AsmEntry eachAsm : asmList)
		{
			if(eachAsm != null)
			{
				Vector<AuthenticatorInfo> authInfos = eachAsm.getAuthenticators();
				KicaLogger.log(logTag,"authinfos.size() = " + authInfos.size());
				
				 for (int index = 0; index < authInfos.size(); index++)
				 {
					 KicaLogger.log(logTag,"asm.getAppRegistration(" + index + ")= " + eachAsm.getRegistrations(index));
					 
					 if(eachAsm.getRegistrations(index) != null)
					 {  
						 //서비스별 저장된 App Registration 정보 리스트 획득(성공시 개수만큼을 의미)
						 for(AppRegistration appReg: eachAsm.getRegistrations(index))
						 {
								KicaLogger.log(logTag, "appReg.getAppID : " + appReg.getAppID());
								if(appReg.getAppID().equals(appid))
								{
									KicaLogger.log(logTag, "match point...");
									asmCount++;
								}
						 }
					 }
				 }
			}
		}

		// Unlike getAuthenticatorInfosForAppId, no match yields null rather than an empty array.
		AuthenticatorInfo[] authList = null;
		
		if(asmCount>0)
		{
			authList = new AuthenticatorInfo[asmCount];
			for (AsmEntry eachAsm : asmList)
			{
				if(eachAsm != null)
				{
					Vector<AuthenticatorInfo> authInfos = eachAsm.getAuthenticators();
					for (int index = 0; index < authInfos.size(); index++)
					{
						if(eachAsm.getRegistrations(index) != null)
						{  
							AppRegistration[] appRegList = eachAsm.getRegistrations(index);
							for (int j = 0; j < appRegList.length; j++)
							{
								if(appRegList[j].getAppID().equals(appid))
								{
									KicaLogger.log(logTag, "authinfo assign..");
									authInfos.get(index).setKeyID(appRegList[j].getKeyIDs());
									authList[authListIndex++] = authInfos.get(index);
								}
							}
						}
					}
				}
			}
		}
		
		return authList;
	}
	
	/**
	 * Returns the first entry in list order that holds an AAID containing aaid, or null.
	 */
	public static AsmEntry findAsmByAaid(String aaid)
	{
	    KicaLogger.log(logTag, "getASMByAAID in..");
	    for (AsmEntry eachAsm : asmList)
	    {
	    	if (eachAsm.containsAaid(aaid))
	    	{
		        KicaLogger.log(logTag, "matching aaid : " + aaid);
		        return eachAsm;
	    	}
	    }
	    
	    KicaLogger.log(logTag, "not matched : " + aaid);
	    return null;
	}

	public static AsmEntry findAsmForInfo(AuthenticatorInfo info)
	{
		// Same lookup as findAsmByAaid, keyed by the info's AAID and without logging.
		for (AsmEntry asm : asmList)
		{
			if (asm.containsAaid(info.getAAID()))
				return asm;
		}
		
		return null;
	}
}
