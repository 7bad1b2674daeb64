/*
 * Handles one back-key press for the topmost WebView, doing all the work in its constructor. Based
 * on the current URL it either counts the press toward exiting, steps back, closes the page
 * through JavaScript, or hands the press to the page's own back handler. The last element of the
 * Vector is taken as the visible WebView, so the Vector must not be empty. AppLifecycleTracker is
 * told about every press except when the URL is null, which returns first.
 */
package kr.or.valsatec.wbm.util;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Vector;

public class BackKeyManager extends AppCompatActivity {
    private Context mContext;
    public BackKeyManager(Context context, Vector<WebView> mVectorWebView){
        mContext = context;
        ExitHandler exitHandler = new ExitHandler(mContext);

        WebView currentWebView = mVectorWebView.lastElement();
        Log.i("CHECK","onBackPressed");
        Log.i("CHECK","onBackPressed:"+currentWebView.getUrl());
        if(currentWebView.getUrl() == null)
            return;
        // Main, my-page and quick-menu pages go through ExitHandler's double-press exit; a new
        // ExitHandler per press still works because its last-press time is static.
        if (currentWebView.getUrl().indexOf("mainApp.do") > 0 || currentWebView.getUrl().indexOf("mainAppNew.do") > 0) {
            exitHandler.handleBackPress();
        } else if (currentWebView.getUrl().indexOf("myPage.do") > 0) {
            exitHandler.handleBackPress();
        } else if (currentWebView.getUrl().indexOf("quickMenu0") > 0) {
            exitHandler.handleBackPress();
        } else if (currentWebView.getUrl().indexOf("mobile-ok.com") > 0 || currentWebView.getUrl().indexOf("vno.co.kr") > 0 || currentWebView.getUrl().indexOf("www.kmcert.com") > 0) {
            if (currentWebView.canGoBack()) {
                currentWebView.goBack();
            } else {
                currentWebView.loadUrl("javascript:window.close();");
            }
        } else if (currentWebView.getUrl().indexOf("pf.kakao.com") > 0 || currentWebView.getUrl().indexOf("brunch.co.kr") > 0) {
            currentWebView.loadUrl("javascript:window.close();");
        }else if (currentWebView.getUrl().indexOf("6.157") > 0) {
            currentWebView.loadUrl("javascript:fn_goBackTrigger();");
        }else if (currentWebView.getUrl().indexOf("1191.do") > 0 || currentWebView.getUrl().indexOf("MobileGuide.do") > 0 ) {
            currentWebView.loadUrl("javascript:window.close();");
        }else if (currentWebView.getUrl().indexOf("yeskey.or.kr") > 0 || currentWebView.getUrl().indexOf("nid.naver.com") > 0 || currentWebView.getUrl().indexOf("getKakaoForLogin.do") > 0) {
            currentWebView.loadUrl("javascript:window.close();");
        }else if (currentWebView.getUrl().indexOf("m.help.naver.com") > 0 || currentWebView.getUrl().indexOf("www.navercorp.com") > 0) {
            currentWebView.loadUrl("javascript:window.close();");
        }else if(currentWebView.getUrl().indexOf("play.google.com/store/apps/details?id=") > 0) {
            currentWebView.loadUrl("javascript:window.close();");
        } else {
            Log.w("CHECK", "onBackPressed: mBackTrigger 함수실행");
            // Default case: the page's mBackTrigger runs if the page defines one, otherwise
            // fn_goBackTrigger.
            currentWebView.loadUrl("javascript:typeof mBackTrigger !== 'undefined' ? mBackTrigger() : fn_goBackTrigger();");
        }
        AppLifecycleTracker.getInstance().onBackKeyPressed();
    }

}
