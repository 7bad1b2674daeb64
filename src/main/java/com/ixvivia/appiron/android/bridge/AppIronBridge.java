/*
 * Runs an authentication check through AppIron and reports the outcome to a page in a WebView.
 * authCheck calls authApp and keeps the session id and token only on a "0000" result. It then
 * posts a Handler task that calls the page's appIronAuthCheckCallBack function with both values.
 * sessionId and token start empty, and a failed check leaves them unchanged.
 */
package com.ixvivia.appiron.android.bridge;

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
     * Created with no Looper argument, so the bridge must be built on a thread that has a Looper,
     * and the posted callback runs on that thread.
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
     * This constructor leaves appironId and appironVer null, so authCheck always takes the
     * URL-only authApp call.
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
            // For sessionId "s1" and token "", this builds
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
        // The three-argument call needs both id and version to be non-empty; if either is missing,
        // it falls back to the URL-only call.
        if (appironId != null && !"".equals(appironId) && appironVer != null && !"".equals(appironVer)) {
             result =  appIron.authApp(appironUrl, appironId, appironVer);
        } else {
             result =  appIron.authApp(appironUrl);
        }
        if ("0000".equals(result)) {
            sessionId = appIron.getSessionId();
            token = appIron.getToken();
        }
        // Reached on every result, so the page is called back even after a failure, receiving the
        // earlier or empty values.
        authCheckCallBack();
    }
}
