/*
 * Builds an explicit Intent for the UAFClient activity inside the caller's own package and starts
 * it for a result, choosing extras by the UAFIntentType string. The context given to the
 * constructor must be an Activity, since both launch methods cast it to call
 * startActivityForResult. The shorter overload launches only discovery or unrecognised types. The
 * longer one also checks and forwards message, channel-binding and extra data for policy,
 * operation and completion requests. After a launch, getIntent returns the Intent that was sent
 * and getPackageName the package it targeted.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ellazo.android.kfido.rp.api.exception.KICARPException;

import java.io.Serializable;

// UAFClient Activity를 실행하는 Intent를 생성하고 Activity를 시작한다.
public final class UafIntentLauncher
{
	private Context context;
	private Intent intent = null;
	
	/**
	 * Sent as KICADiscoverKey only on DISCOVER requests.
	 */
	private int discoverKey;
	
	/**
	 * Static, so the value from the most recent launch is visible to all callers; it is null
	 * before any launch.
	 */
	private static String packageName;
	
	public UafIntentLauncher(Context context, int discoverKey)
	{
		this.context = context;
		this.discoverKey = discoverKey;
	}
	
	public static String getPackageName()
	{
		return packageName;
	}

	public final Intent getIntent()
	{
		return intent;
	}

	/**
	 * DISCOVER adds the discovery key, while CHECK_POLICY, UAF_OPERATION and
	 * UAF_OPERATION_COMPLETION_STATUS always throw here before anything starts, so those types
	 * need the longer overload.
	 */
	public final void launchUafActivity(String type, String msg, String cha, int requestCode, String exclusiveData) throws KICARPException
	{
		Intent intent = new Intent();
		
		final String packageName = context.getPackageName();
		
		UafIntentLauncher.packageName = context.getPackageName();
		KicaLogger.log("KICA_Client", "Package : " + packageName+ "/ ActivityName : " + "com.ellazo.android.kfido.client.uafprocess.UAFClient");
		ComponentName cn = new ComponentName(packageName, "com.ellazo.android.kfido.client.uafprocess.UAFClient");
		UafIntentLauncher.packageName = packageName;
		intent.setComponent(cn);
		
		intent.putExtra("UAFIntentType", type);
		//Discover
		if(type.equals("DISCOVER"))
		{
			KicaLogger.log("KICA_Client", "### UAFDiscover ###");
			
			intent.putExtra("KICADiscoverKey", discoverKey);
		}
		else if(type.equals("CHECK_POLICY"))
		{
			KicaLogger.log("KICA_Client", "### UAFCheckPolicy ###");
			throw new KICARPException("message is requried attribute");
		}
		else if(type.equals("UAF_OPERATION"))
		{
			KicaLogger.log("KICA_Client", "### UAFOperation ###");
			throw new KICARPException("message is requried attribute");
		}
		else if(type.equals("UAF_OPERATION_COMPLETION_STATUS"))
		{
			KicaLogger.log("KICA_Client", "### UAFOperationCompletionStatus ###");
			throw new KICARPException("message is requried attribute");
		}
		
		// Assigned only after the type checks pass, so a thrown exception leaves the previous
		// Intent in place; the zero transition arguments below then suppress the activity
		// animation.
		this.intent = intent;
		
		((Activity)this.context).startActivityForResult(intent, requestCode);
		((Activity)this.context).overridePendingTransition(0, 0);
		
	}
	
	public final void launchUafActivity(String type, String msg, String cha, int requestCode, String exclusiveData, String deviceId, String authDivision) throws KICARPException
	{
		Intent intent = new Intent();
		
		final String packageName = context.getPackageName();
		
		UafIntentLauncher.packageName = context.getPackageName();
		KicaLogger.log("KICA_Client", "Package : " + packageName+ "/ ActivityName : " + "com.ellazo.android.kfido.client.uafprocess.UAFClient");
		ComponentName cn = new ComponentName(packageName, "com.ellazo.android.kfido.client.uafprocess.UAFClient");
		UafIntentLauncher.packageName = packageName;
		intent.setComponent(cn);
		
		intent.putExtra("UAFIntentType", type);
		
		// These two extras are attached for every type, even when null.
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("authDivision", authDivision);
		
		//Discover
		if(type.equals("DISCOVER"))
		{
			KicaLogger.log("KICA_Client", "### UAFDiscover ###");
			
			intent.putExtra("KICADiscoverKey", discoverKey);
		}
		else if(type.equals("CHECK_POLICY"))
		{
			KicaLogger.log("KICA_Client", "### UAFCheckPolicy ###");
			
			// An absent message stops the launch with KICARPException, but an empty string passes.
			if(msg == null)
				throw new KICARPException("message is requried attribute");
			else
				intent.putExtra("message", msg);
		}
		else if(type.equals("UAF_OPERATION"))
		{
			KicaLogger.log("KICA_Client", "### UAFOperation ###");
			
			if(msg == null)
				throw new KICARPException("message is requried attribute");
			else
			{
				KicaLogger.log("KICA_Client", "[Intent Type]msg : " + msg);
				intent.putExtra("message", msg);
			}
			
			// Checked after the message, so a request missing both reports the message first.
			if(cha == null)
				throw new KICARPException("channelbinding is requiered attribute");
			else
			{
				KicaLogger.log("KICA_Client", "[Intent Type]cha : " + cha);
				intent.putExtra("channelBindings", cha);
			}

			// Optional, unlike message and channel bindings.
			if(exclusiveData != null)
			{
				KicaLogger.log("KICA_Client", "[Intent Type]ExclusiveData : " + exclusiveData);
				intent.putExtra("kexclusiveData", exclusiveData);
			}
		}
		else if(type.equals("UAF_OPERATION_COMPLETION_STATUS"))
		{
			KicaLogger.log("KICA_Client", "### UAFOperationCompletionStatus ###");
			
			if(msg == null)
				throw new KICARPException("message is requried attribute");
			else
			{
				KicaLogger.log("KICA_Client", "msg : " + msg);
				intent.putExtra("message", msg);
			}
			// The cast picks the Serializable putExtra overload, since a bare null would match
			// several; the extra is present but null.
			intent.putExtra("responseCode", (Serializable)null);
		}
		
		// As in the shorter overload, this is set only once every check has passed, just before
		// the activity starts without a transition animation.
		this.intent = intent;
		
		((Activity)this.context).startActivityForResult(intent, requestCode);
		((Activity)this.context).overridePendingTransition(0, 0);
		
	}
}
