/*
 * Declares the native keypad entry points and loads the libraries behind them. initializeLibrary
 * must run before any native method. It loads the crypto library and then the JNI bridge from the
 * app's native library directory, and passes the crypto library path to native initialization.
 * releaseLibrary releases the native object.
 */
package com.nortevia.xecurekeypad;

import android.annotation.SuppressLint;
import android.app.Activity;

public class XKCoreWrapperToJni
{
	public native String getEncryptedData(String strSessionID, String strIndex, byte[] byteRandomData);
	public native String getIndex(String strSessionID);
	public native String getIndexE2E(String strSessionE2EID);
	public native String getIndexText(String strType);
	public native String getUnpackedData(String strSessionID, String strIndex);
	
	@SuppressLint("NewApi")
	public static void initializeLibrary( Activity activity )
	{
	    String strPluginLibraryFile;

	    // The path is taken from the installed app's nativeLibraryDir, and the same path is handed
	    // to initializeObject.
	    strPluginLibraryFile = activity.getApplicationInfo().nativeLibraryDir + "/" + "libXecureCrypto.so";
	    System.load( strPluginLibraryFile );
	    System.load(activity.getApplicationInfo().nativeLibraryDir + "/" + "libXKCore_jni.so");

	    initializeObject(strPluginLibraryFile);
	} 
	
    private static native void initializeObject(String strPluginLibraryFile);
    private static native void releaseObject();
    
	public native String makeIndex(String strSessionID, String strType);
	public native String makeIndexE2E(String strType, String strSessionE2EID);
	public native void   putIndex(String strIndex);
	
	public static void releaseLibrary()
	{
		releaseObject();
	}
	
	public native int getLastErrorCode();
	public native String getLastErrorMessage();	
	
}
