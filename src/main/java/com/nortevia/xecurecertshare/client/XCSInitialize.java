/*
 * Builds app-private data and library paths from a package name and passes them to native
 * initialization. setPackageName must be called before initializeLibrary, otherwise string
 * concatenation puts the text "null" into both paths.
 */
package com.nortevia.xecurecertshare.client;

public class XCSInitialize
{
	private String mPackageName;
	
	public XCSInitialize()
	{
		mPackageName = null;
	}
	
	public void initializeLibrary()
	{
		String strDat = "/data/data/" + mPackageName + "/files/";
		String strLib = "/data/data/" + mPackageName + "/lib/libXecureCrypto.so";
		
		initializeObject(strDat, strLib);
	}
	
	public void setPackageName(String strInputPackageName)
	{
		mPackageName = strInputPackageName;
	}
	
	static{
		System.loadLibrary("XecureCrypto");
		System.loadLibrary("XCSAndroid");
	}
	
	private native void initializeObject(String strDatFilesPath, String strPluginLibraryFile);
}
