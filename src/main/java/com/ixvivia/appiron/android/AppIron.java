/*
 * Wraps a set of native libraries that check the running app against a remote inspection server,
 * through one process-wide instance built from the application context. The constructor captures
 * the package name, with any manifest release key appended, and a "versionName-versionCode"
 * string, and each native authApp call sends both along. authenticateApp validates its input,
 * calls the native check, reads a four-digit code from the front of the reply, and turns it into
 * an AppIronResult or an AppIronException. The startService methods pack url, interval, timeout
 * and the listener's Messenger into an Intent for AppIronService. That service's thread writes
 * code, session id and token back through the package-private setters, which the getters then
 * return.
 */
package com.ixvivia.appiron.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Looper;
import android.os.Messenger;

import com.ixvivia.appiron.android.common.AppIronEventListener;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

/**
 * Native AppIron library wrapper.
 **/
public class AppIron {
	private static int CRYPTO_TYPE = 1;
	private static int RAON_CRYPTO = 0;
	private static int BARUN_CRYPTO = 1;
	private static String LIBNAME = "AppIron-jni_v2.12.5";

	
	/**
	 * Runs once when the class initializes, loading the libraries in this order; every native
	 * method below depends on them, and System.loadLibrary throws UnsatisfiedLinkError if one
	 * cannot be found.
	 */
	static
	{
		System.loadLibrary("KeySharpCryptoV1_2");
		System.loadLibrary("slkms");
		System.loadLibrary("scspclient");
		System.loadLibrary(LIBNAME);
			
	}
	
	/**
	 * Created lazily by getInstance and shared with AppIronService's worker thread.
	 */
	static AppIron instance;
	
	public String macAddr;
	public int isDebuggable = 0;
	
	private Context context;
	private Intent serviceIntent;
	/**
	 * Fallback timeout used when startService gets one under 60; default_interval is in seconds
	 * and is multiplied by 1000 before it reaches the service.
	 */
	private int default_timeout = 1800;
	private int default_interval = 50;
    private String packageName;
    private String version;
	
	private AppIron(Context context) {
		// Only the application context is kept, so the singleton does not hold the caller's
		// context.
		this.context = context.getApplicationContext();
		
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
            // With versionName "1.3" and versionCode 12 the result is "1.3-12"; a null versionName
            // would give "null-12" by string concatenation.
            version = info.versionName;
            version += "-";
            version += info.versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // On failure packageName and version both stay null and are passed to the native side
            // as null.
            e.printStackTrace();
        }
        
        String appIronKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
            	appIronKey = ai.metaData.getString("APPIRON_RELEASE_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
         // just ignore
        }
        
        // E.g. package "com.example.app" with key "ab12" becomes "com.example.app[AB12]"; without
        // the metadata key the name is left unchanged.
        if (packageName != null && appIronKey != null) {
        	packageName = new StringBuffer(packageName)
        	.append("[")
        	.append(appIronKey.toUpperCase())
        	.append("]")
        	.toString();
        }
	}
	
	/**
	 * Synchronized so concurrent first calls build one instance; the context argument is ignored
	 * once the instance exists.
	 */
	public static synchronized AppIron getInstance(Context context) {
		if (instance == null)
			instance = new AppIron(context);
		return instance;
	}
	
	/**
	 * Synchronized on the instance, so checks run one at a time; it must be called off the main
	 * thread. The same timeout is passed as both the timeout and the interval arguments of the
	 * native call.
	 */
	public synchronized AppIronResult authenticateApp(String inspectServerUrl, int timeout) throws AppIronException {
		// check method call is on background thread
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException("Run AppIron on background thread.");
		}
		
		// Parameter validation
		if (inspectServerUrl == null || inspectServerUrl.length() == 0) {
			throw new InvalidParameterException("Invalid inspectServerUrl value.");
		}
		
		if (timeout < 1 || timeout > 60) {
			throw new InvalidParameterException("Invalid timeout value.");
		}
		
		// includes package name and version
		String authResult = authApp(context, inspectServerUrl, packageName, version, timeout, timeout);
		
		// The first four characters are a decimal code and the rest is detail text; a reply
		// shorter than four characters throws StringIndexOutOfBoundsException, and non-digits
		// throw NumberFormatException.
		int returnCode = Integer.parseInt(authResult.substring(0, 4));
		
		if (returnCode == 0) {
			// Session id and token are read from the native side after authApp has returned, so
			// they reflect this call.
			return new AppIronResult(getSessionId(), getToken());
		}
			
		// Integer division groups codes 1100 to 1199 as network errors, e.g. 1103 / 100 = 11, with
		// the text after the code added to the message.
		if (returnCode / 100 == 11) {
			throw new AppIronException(returnCode, String.format("Network error.(%s)", authResult.substring(4)));
		} else if (returnCode == 8000) {
			throw new AppIronException(returnCode, "Unregistered package.");
		} else if (returnCode == 9001) {
			throw new AppIronException(returnCode, "Faked App.");
		} else if (returnCode == 9002) {
			throw new AppIronException(returnCode, "Rooted device.");
		} else if (returnCode == 9003) {
			throw new AppIronException(returnCode, "Faked native library.");
		} else if (returnCode == 9004) {
			throw new AppIronException(returnCode, "Blackapp installed.");
		}

		// Any nonzero code not matched above lands here.
		throw new AppIronException(returnCode, "Other errors.");
	}

	@Deprecated
	public synchronized String authApp(String url, String packageName, String version)
	{
		// Uses a fixed 30-second timeout and interval and the caller's package name and version
		// instead of the captured ones.
		return authApp(context, url, packageName, version, 30, 30);
	}
	
	@Deprecated
	public synchronized String authApp(String url)
	{
		// includes package name and version
		return authApp(context, url, packageName, version, 30, 30);
	}
	
	@Deprecated
	public synchronized String authApp(String url, int timeout)
	{
		// Same 1 to 60 range as authenticateApp, reported as a plain RuntimeException.
		if (timeout < 1 || timeout > 60)
			throw new RuntimeException("Invalid timeout value.");
		// includes package name and version
	    return authApp( context, url, packageName, version, timeout, timeout);
	}
	
	@Deprecated
	public String internalAuthApp()
	{
		return internalAuthApp(context);
	}

	@Deprecated
	public String getAppIronDeviceId()
	{
		return getAppIronDeviceId(context);
	}
	/**
	 * These three are written only by AppIronService's worker thread through the setters below;
	 * authenticateApp does not touch them.
	 */
	@Deprecated
	private String scode;
	@Deprecated
	private String ssessionid;
	@Deprecated
	private String stoken;
	
	/**
	 * AppIron 백그라운드 서비스를 구동 한다.
	 */
	@Deprecated
	public void startService(String url, AppIronEventListener listener) throws Exception
	{
		// Interval defaults to 50 seconds.
		startService(url, default_interval, listener);
	}

	
	/**
	 * AppIron 백그라운드 서비스를 구동 한다. 
	 * @param url 서버 loadbalancer url
	 * @param interval 검사 요청 간격 (초)
	 * @param listener 서버에 요청한 결과를 받는 AppIronEventListener
	 * @throws Exception 
	 */
	@Deprecated
	public void startService(String url, int interval, AppIronEventListener listener) throws Exception
	{
		startService(url, interval, default_timeout, listener);
	}
	
	/**
	 * AppIron 백그라운드 서비스를 구동 한다.
	 * @param url 서버 loadbalancer url
	 * @param interval 검사 요청 간격 (초)
	 * @param timeout 검사서비스 timeout
	 * @param listener 서버에 요청한 결과를 받는 AppIronEventListener
	 * @throws Exception
	 */
	@Deprecated
	public void startService(String url, int interval, int timeout, AppIronEventListener listener) throws Exception
	{
		if (url == null) 
		{
			throw new Exception("AppIron Target Server is null.");
		}
		
		// E.g. timeout 30 becomes 1800 and interval 50 becomes 50000 ms; interval values above
		// about 2147483 overflow int.
		if (timeout < 60) timeout = default_timeout;
		interval = interval * 1000; // 서비스는 millisecond 사항으로 넘겨준다.

		// Kept so that stopService can stop the same service; the extra keys must match those read
		// in AppIronService.createThread.
		serviceIntent = new Intent();
		serviceIntent.setClass(context, AppIronService.class);
		serviceIntent.putExtra("appiron.authapp.timeout", timeout);
		serviceIntent.putExtra("appiron.authapp.interval", interval);
		serviceIntent.putExtra("appiron.authapp.url", url );	
		serviceIntent.putExtra("appiron.authapp.callbackhandler", new Messenger(listener));
		// If the service is already running, this delivers the new intent to its onStart instead
		// of creating it again.
		context.startService(serviceIntent);
	}
	
	/**
	 * 서비스를 중단한다.
	 */
	@Deprecated
	public void stopService()
	{
		// Does nothing if startService was never called on this instance.
		if (serviceIntent != null) {
			context.stopService(serviceIntent);
		}
	}
	
	/**
	 * AppIron Regist
	 * @param deviceId
	 * @param cryptoKey
	 * @return AppIron Regist Code
	 */
	@Deprecated
	public synchronized String registDevice(String deviceId, String cryptoKey)
	{
		return registDevice(context, deviceId, cryptoKey);
	}

	@Deprecated
	public String getSCode()
	{
		return scode;
	}
	
	@Deprecated
	void setSCode(String scode)
	{
		this.scode = scode;
	}
	
	/**
	 * 서버에 요청한 결과 stoken 을 URL encode 해서 전달 받는다.
	 */
	@Deprecated
	public String getEncodedSToken()
	{
		// The single-argument URLEncoder.encode uses the platform default charset.
		return URLEncoder.encode(getSToken());
	}
	
	@Deprecated	
	public String getEncodedToken()
	{
		return URLEncoder.encode(getToken());
	}
	
	@Deprecated
	public String getSSessionId() {
		return ssessionid;
	}
	
	@Deprecated
	public String getSToken() {
		return stoken;
	}

	@Deprecated
	void setSSessionId(String ssessionid) {
		this.ssessionid = ssessionid;
	}
	
	@Deprecated
	void setSToken(String stoken) {
		this.stoken = stoken;
	}
	
	//for JNI
	@Deprecated
	public native String internalAuthApp(Context context);
	@Deprecated
	public native String getAppIronDeviceId(Context context);
	@Deprecated
	public native String authApp(Context context, String url, String packageName, String version, int timeout, int interval);
	@Deprecated
	public native String registDevice(Context context, String deviceId, String cryptoKey);
	@Deprecated
	public native String getSessionId();
	@Deprecated
	public native String getToken();
}
