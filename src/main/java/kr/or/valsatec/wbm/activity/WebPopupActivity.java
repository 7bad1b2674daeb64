package kr.or.valsatec.wbm.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.util.CommonUtils;

public class WebPopupActivity extends AppCompatActivity {

    private LinearLayoutCompat backLayout;

    private WebView webView;

    private AppCompatTextView titleText;

    /**
     * Must run after setContentView and before setupHeader and setupWebView, which both use these
     * fields.
     */
    private void init() {
        backLayout = findViewById(R.id.web_popup_view_back);
        webView = findViewById(R.id.web_popup_view_web);
        titleText = findViewById(R.id.web_popup_txt_title);
    }

    private void setupHeader(String title) {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no page to return to the popup closes, and otherwise the WebView goes back
                // one page.
                if(webView.canGoBack() == false) {
                    finish();
                }else {
                    webView.goBack();
                }
            }
        });

        titleText.setText(title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(String url) {

        // Loads url last, after both clients are attached, so the very first navigation already
        // goes through WebPopupViewClient.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webSettings.setUseWideViewPort(true);

        // 줌인 줌아웃 설정
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebPopupViewClient());
        // A page that closes its own window through script ends this activity.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }

            // Asks through an alert naming the requesting origin. "Yes" grants every requested
            // resource and "No" denies the request.
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                /* request.getResources() Returns: the resources associated with this request, never null */
                CommonUtils.showAlertDialog(WebPopupActivity.this, 0, "", 0, request.getOrigin() + " 페이지가 카메라/마이크 권한을 요청합니다. 허용하시겠습니까?", 0, "예", 0, "아니오", 0, "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        request.grant(request.getResources());
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        request.deny();
                    }
                }, null, false);
            }
        });

        webView.loadUrl(url);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_popup);

        // init has to come before setupHeader and setupWebView, because they use the views it
        // finds.
        init();

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");

        setupHeader(title);
        setupWebView(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 뒤로가기 버튼을 눌렀을 경우
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Returning true consumes the back key, so the default handling never runs and history
            // navigation comes first. Other keys fall through to the superclass.
            if (!webView.canGoBack()) {
                finish();
            } else {
                webView.goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private class WebPopupViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            String message = "";
            // Each known primary error picks its own message, and the default covers any other
            // code. All of the messages say the connection is blocked.
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    message = "이 사이트의 보안 인증서의 날짜가 잘못 되었습니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "이 사이트의 보안 인증서가 만료 되었습니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "이 사이트의 보안 인증서 ID가 일치하지 않습니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_INVALID:
                    message = "유효하지 않은 인증서를 사용하는 페이지 입니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "이 사이트의 보안 인증서가 유효 하지 않습니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "보안 인증서가 신뢰 되지 않는 인증기관 입니다. 연결이 차단됩니다.";
                    break;
                default:
                    message = "알 수 없는 에러 입니디. 연결이 차단됩니다.";
            }
            // Both buttons call handler.cancel(), so the page with the certificate error never
            // loads, whichever button is pressed.
            CommonUtils.showAlertDialog(WebPopupActivity.this, 0, "", 0, message, 0, "예", 0, "아니오", 0, "", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) {
                    handler.cancel();
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) {
                    handler.cancel();
                }
            }, null, false);
        }

        // Protocol 스키마 처리
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A custom-scheme URL that closes the popup.
            if(url.equals("dpaper://close")) {
                finish();
                return true;
            }

            // Any other URL is loaded in this same WebView and reported as handled, so navigation
            // stays inside the popup and adds to the history that back walks.
            view.loadUrl(url);

            return true;
        }
    }
}
