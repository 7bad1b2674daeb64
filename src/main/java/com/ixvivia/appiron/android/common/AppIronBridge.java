/*
 * Runs an authentication check through AppIron and passes the outcome to JavaScript in a WebView.
 * authCheck picks an authApp overload and copies the session id and token only when the result is
 * "0000". It then posts a task that calls appIronAuthCheckCallBack with both values. Both values
 * start as empty strings, and a failed check keeps their previous contents.
 */
package com.ixvivia.appiron.android.common;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.ixvivia.appiron.android.AppIron;

public class AppIronBridge {
    private Context context;
    private String appironUrl;
    private String appironId;
    private String appironVer;
    private WebView webView;
    private String sessionId;
    private String token;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so construction needs a
     * Looper thread, and the JavaScript call runs there.
     */
    private Handler handler = new Handler();

    @Deprecated
    public AppIronBridge(Context context, WebView webView, String appironUrl, String appironId, String appironVer) {
        this.webView = webView;
        this.context = context;
        this.appironUrl = appironUrl;
        this.appironId = appironId;
        this.appironVer = appironVer;
        sessionId = "";
        token = "";
    }

     /**
      * appironId and appironVer stay null here, which sends authCheck down the single-argument
      * authApp path.
      */
     public AppIronBridge(Context context, WebView webView, String appironUrl) {
        this.webView = webView;
        this.context = context;
        this.appironUrl = appironUrl;
        sessionId = "";
        token = "";
    }

    private void authCheckCallBack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callJavaScript(webView, "appIronAuthCheckCallBack", sessionId, token);
            }
        });
    }

    private void callJavaScript(WebView webView, String methodName, String... params) {
            StringBuffer sb = new StringBuffer();
            // With sessionId "s1" and token "", the URL becomes
            // javascript:appIronAuthCheckCallBack('s1','').
            sb.append("javascript:").append(methodName).append("(");
            for (int i = 0; i < params.length ; i++) {
                // escape so a value cannot break out of its JavaScript string literal
                sb.append("'").append(String.valueOf(params[i]).replace("\\", "\\\\").replace("'", "\\'")).append("'");
                if (i != params.length -1)  sb.append(",");
            }
            sb.append(")");
        webView.loadUrl(sb.toString());
    }

    public void authCheck() {
        AppIron appIron = AppIron.getInstance(context);
        String result;
        // Only when both id and version are non-null and non-empty is the three-argument form
        // used; otherwise only the URL is passed.
        if (appironId != null && !"".equals(appironId) && appironVer != null && !"".equals(appironVer)) {
             result =  appIron.authApp(appironUrl, appironId, appironVer);
        } else {
             result =  appIron.authApp(appironUrl);
        }
        if ("0000".equals(result)) {
            sessionId = appIron.getSessionId();
            token = appIron.getToken();
        }
        // Called whatever the result, so the page always hears back, possibly with empty values.
        authCheckCallBack();
    }
}
