package com.eltenor.appiron.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;
import java.security.InvalidParameterException;

import javax.net.ssl.TrustManager;

import com.ixvivia.appiron.android.AppIronException;

/**
 * This class provide authentication process with the security service.
 * All methods and constructors are thread safe.
 */
public class AppIronClient {

    static {
        System.loadLibrary("KeySharpCryptoV1_2");
        System.loadLibrary("");
        System.loadLibrary("scspclient");
        System.loadLibrary("AppIron-jni_v"+"2.12.5");
    }

    private AppIronClient(){}

    private static class Holder {
        final static AppIronClient INSTANCE = new AppIronClient();
    }

    /**
     * Gets the singleton object of {@link AppIronClient}
     * @return {@link AppIronClient} object
     */
    public static AppIronClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Authenticates application process with the security service via http protocol.
     * This method must be called on background thread and
     * use default connect timeout and read timeout.
     *
     * @param context                   application context
     * @param inspectServerUrlString    url for authenticate app process
     * @return                          {@link AppIronResult} object authenticated result
     * @throws IOException              signals that an I/O exception has some problem
     * @throws AppIronException         signals that an Authenticate exception has some problem
     * @see                             {@link HttpClient#createHttpClient(String, int,  int, TrustManager[])}
     */
    public synchronized AppIronResult authenticateApp(Context context, String inspectServerUrlString) throws IOException, AppIronException {
        return authenticateApp(context, inspectServerUrlString, 5000, 5000, null);
    }

    /**
     * Authenticates application process with the security service via http protocol.
     * This method must be called on background thread.
     *
     * @param context                   application context
     * @param inspectServerUrlString    url for authenticate app process
     * @param connectTimeout            connection timeout (maximum 60000 ms)
     * @param readTimeout               read timeout (maximum 60000 ms)
     * @param trustManagers             trust managers
     * @return                          {@link AppIronResult} object authenticated result
     * @throws IOException              signals that an I/O exception has some problem
     * @throws AppIronException         signals that an Authenticate exception has some problem
     * @see                             {@link HttpClient#createHttpClient(String, int,  int, TrustManager[])}
     */
    public synchronized AppIronResult authenticateApp(Context context, String inspectServerUrlString, int connectTimeout, int readTimeout, TrustManager[] trustManagers) throws IOException, AppIronException {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Run AppIron on background thread.");
        }

        if (context == null) {
            throw new InvalidParameterException("Invalid context value.");
        }

        if (inspectServerUrlString == null || inspectServerUrlString.length() == 0) {
            throw new InvalidParameterException("Invalid inpectServerUrl value.");
        }

        if (connectTimeout < 0 || connectTimeout > 60000) {
            throw new InvalidParameterException("Invalid connectTimeout value.");
        }

        if (readTimeout < 0 || readTimeout > 60000) {
            throw new InvalidParameterException("Invalid readTimeout value.");
        }

        Context appContext = context.getApplicationContext();
        PackageInfo packageInfo;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new InvalidParameterException("Invalid context value.");
        }

        String inspectResponseString = IiiiiIIiiI(
                appContext,
                packageInfo.packageName,
                packageInfo.versionName+"-"+packageInfo.versionCode,
                HttpClient.createHttpClient(inspectServerUrlString,
                        connectTimeout,
                        readTimeout,
                        trustManagers)
        );
        int inspectErrCode = Integer.parseInt(inspectResponseString.substring(0, 4));

        StringBuilder inspectMessage = new StringBuilder();
        switch (inspectErrCode) {
            case 0 :
                break;
            case 8000 :
                inspectMessage.append("Unregistered package.");
                break;
            case 9001 :
                inspectMessage.append("Faked apk.");
                break;
            case 9002 :
                inspectMessage.append("Rooted device.");
                break;
            case 9003 :
                inspectMessage.append("Faked native library.");
                break;
            case 9004 :
                inspectMessage.append("Blackapp installed.");
                break;
            default :
                inspectMessage.append("Other errors.");
                break;
        }

        if (inspectResponseString.length() > 4) {
            inspectMessage.append("(");
            inspectMessage.append(inspectResponseString.substring(4));
            inspectMessage.append(")");
        }

        if (inspectErrCode != 0) {
            throw new AppIronException(inspectErrCode, inspectMessage.toString());
        }

        AppIronResult result = new AppIronResult();
        result.setSessionId(iiIIiiIIIi());
        result.setToken(IiiiIiiIII());

        return result;
    }

    private native String IiiiiIIiiI(Context context, String packageName, String manifestVersion, HttpClient httpClient);
    private native String  iiIIiiIIIi();
    private native String  IiiiIiiIII();
}
