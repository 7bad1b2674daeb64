/*
 * Timer task that, on each run, posts to the activity's UI thread a WebView.loadUrl call with the
 * activity's hpMapJsCallStr. The string is read at run time, so the latest value is used. The post
 * is needed because Timer runs tasks on a background thread and WebView calls belong on the UI
 * thread.
 */
package kr.or.valsatec.wbm.activity;

import android.webkit.WebView;

import java.util.TimerTask;

class ReloadMapJsTimerTask extends TimerTask {
    final BaseWebviewActivity.PageWebViewClient pageClient;
    final WebView webView;

    ReloadMapJsTimerTask(final BaseWebviewActivity.PageWebViewClient pageClient, final WebView webView) {
        super();
        this.pageClient = pageClient;
        this.webView = webView;
    }

    @Override
    public void run() {
        pageClient.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(pageClient.activity.hpMapJsCallStr);
            }
        });
    }
}
