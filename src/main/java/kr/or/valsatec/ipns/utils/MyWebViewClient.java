/*
 * Logs the URL when each page starts and finishes loading, and refuses any page whose SSL
 * certificate fails validation. On such an error it shows an alert through
 * CommonUtils.showAlertDialog. Both button listeners call cancel, so the load is dropped whichever
 * button the user presses.
 */
package kr.or.valsatec.ipns.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.or.valsatec.wbm.util.CommonUtils;

public class MyWebViewClient extends WebViewClient {
	
	private static final String TAG = "MyWebViewClient";
	
	Context mContext;
 
	public MyWebViewClient(Context context) {
		mContext = context;
	}
 
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
 
		Log.i(TAG, "onPageFinished(WebView view, String url): " + url);
	}
 
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
 
		Log.i(TAG, "onPageStarted(WebView view, String url, Bitmap favicon) : " + url);
	}
	
	
	/**
	 * WebView waits until the handler gets proceed or cancel. The answer comes only from a button
	 * listener, so the blocked request stays pending while the dialog is shown.
	 */
	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler sslHandler, SslError error) {
		// SSL 유효오류 발행시 Dialog 로 사용자에게 알리고 연결을 취소한다.
		CommonUtils.showAlertDialog(mContext, 0, "", 0, "유효하지 않은 인증서를 사용하는 페이지 입니다. 연결이 차단됩니다.", 0, "예",0,"아니오",0,"",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sslHandler.cancel();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sslHandler.cancel();
					}
				}, null, false);
	}
	
	
}
