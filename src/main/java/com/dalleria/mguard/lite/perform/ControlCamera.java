/*
 * Turns the camera off or on through DevicePolicyManager for the component formed by the context
 * and an app's device-admin class, and supplies the string decoder used across the library. Both
 * switches return false unless that admin is active.
 */
package com.dalleria.mguard.lite.perform;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class ControlCamera {
	private Context mContext = null;
	private DevicePolicyManager mDpm = null;
	private ComponentName mComponentName = null;
	private static ControlCamera mControlCamera = null;
	
	// For Android Device Administration
	private boolean mIsDeviceAdmin = true;
	
	@SuppressLint("NewApi")
	public ControlCamera(Context context, Class<?> cDeviceAdmin) {
		this.mContext = context;
		this.mDpm = (DevicePolicyManager)context.getSystemService(decode(""));
		this.mComponentName = new ComponentName(context, cDeviceAdmin);
	}
	
	// Decodes an encoded string, XOR-ing characters alternately from the end
	public static String decode(String source){		
		int len = source.length();		
		char[] bb = new char[len];		
		// Each step XORs index i with 0x26 and index i-1 with 0x23, so for length 3 indices 2 and
		// 0 use 0x26 and index 1 uses 0x23; empty input gives an empty string.
		for(int i = len - 1 ; i >= 0; i-=2){			
			bb[i] = (char)(source.charAt(i) ^ 0x26);						
			if(i - 1 < 0) break;			
			bb[i-1] = (char)(source.charAt(i-1) ^ 0x23);
		}		
		return new String(bb);
	}
	
	/**
	 * 클래스의 유일한 인스턴스를 가져옵니다.<br>
	 * @param context 애플리케이션 컨텍스트(Context)
	 * @return instance
	 */
	public static ControlCamera getInstance(Context context, Class<?> cDeviceAdmin) {
		// Only the first call constructs; later calls return that instance and ignore their
		// arguments.
		if (mControlCamera == null) {
			mControlCamera = new ControlCamera(context, cDeviceAdmin);
		}
		return mControlCamera;
	}
	
	@SuppressLint("NewApi")
	public boolean lockCamera() {
		// If not use Flag(mIsDeviceAdmin) : Return false;
		if (!mIsDeviceAdmin) {
			return false;
		}
		if (!this.isAdminActive()) {
			return false;
		}
		
		mDpm.setCameraDisabled(mComponentName, true);
		
		return true;
	}
	
	@SuppressLint("NewApi")
	public boolean releaseCamera() {
		// If not use Flag(mIsDeviceAdmin) : Return false;
		if (!mIsDeviceAdmin) {
			return false;
		}
		
		if (!this.isAdminActive()) {
			return false;
		}
		
		// A false result here also means the camera was not disabled, not only that the call
		// failed.
		if (!mDpm.getCameraDisabled(mComponentName)) {
			return false;
		}
		
		try {
			mDpm.setCameraDisabled(mComponentName, false);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	private boolean isAdminActive() {
		DevicePolicyManager mngr = (DevicePolicyManager)this.mContext.getSystemService(decode("")); 
	    return mngr.isAdminActive(this.mComponentName); 
	}
}
