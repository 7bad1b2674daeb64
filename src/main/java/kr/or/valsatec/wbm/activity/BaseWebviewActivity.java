/*
 * Hosts the app's web interface in a stack of WebViews and turns page requests into native
 * actions. onCreate binds the layout's WebView as the base of mVectorWebView, and makeWebView
 * gives every view, including each popup created by ChromeClient.onCreateWindow, the same settings
 * and clients. PageWebViewClient routes navigation: http and https URLs are sent to the WebView,
 * another app or an external viewer by host, and URLs starting with sUrlScheme are parsed as
 * commands for dialing, pickers, location, stored data, alarms, history and the loading overlay.
 * Results go back to the page by loading "javascript:callback(...)", mostly into the top view of
 * the stack. The intro image, the loading overlay and a one-second slow-network tick are
 * coordinated through flags set in onCreate and cleared as the main page loads.
 */
package kr.or.valsatec.wbm.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.nortevia.xecure.XApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import kr.or.dordevik.R;
import kr.or.dordevik.provider.Provider;
import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;
import kr.or.valsatec.ipns.utils.BusProvider;
import kr.or.valsatec.step_count.StepCounterManager;
import kr.or.valsatec.step_count.util.Config;
import kr.or.valsatec.wbm.util.AlarmScheduler;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.AppLifecycleTracker;
import kr.or.valsatec.wbm.util.BackKeyManager;
import kr.or.valsatec.wbm.util.CommonUtils;
import kr.or.valsatec.wbm.util.ExitHandler;
import kr.or.valsatec.wbm.util.FileDownloadListener;
import kr.or.valsatec.wbm.util.PreferenceHelper;
import kr.or.valsatec.wbm.util.SessionHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the LocationListener passed to requestLocationUpdates in
 * getCurrentLocationDo, so readings arrive in onLocationChanged and are picked up later by a timed
 * task.
 */
public class BaseWebviewActivity extends AppCompatActivity implements LocationListener {
    private static final String TAG = "BaseWebviewActivity";
    /**
     * The layout's WebView; onCreate places it at index 0 of mVectorWebView, where it stays as the
     * base of the stack. setStartLoadUrl, onPageStarted, onPageFinished, onResume and
     * showDatePickerAll load into it directly, not into the top popup.
     */
    public WebView mWebView;
    public FrameLayout mContainer;
    /**
     * Full-screen loading overlay, raised on every page start, popup creation and showLoading
     * command, and hidden by page finish, the 2-second task, 80% progress on the main page,
     * hideLoading and the error handlers.
     */
    public ConstraintLayout layout_showProgress;
    public static String sPushUrl;

    String customBaseWebViewClientClass = "kr.co.nhis.wbm.activity.BaseWebViewClient";

    /**
     * Base context taken in onCreate, used for the intro image preferences and the push message
     * database.
     */
    Context mContext;

    /**
     * Stack of live WebViews from bottom to top: index 0 is mWebView and each window.open pushes a
     * popup. Callbacks that answer the page mostly use lastElement(), so results reach the
     * front-most view; onCloseWindow, historyBack, home and mypage pop from it.
     */
    private final Vector<WebView> mVectorWebView = new Vector<>();
    /**
     * Opener scroll offsets, pushed as a pair with each popup in onCreateWindow and popped in
     * onCloseWindow to put the revealed view back where it was; the two vectors are meant to stay
     * the same length.
     */
    private final Vector<Integer> mVectorScrollX = new Vector<>();
    private final Vector<Integer> mVectorScrollY = new Vector<>();
    /**
     * Set to the newest WebView in onCreate and on each popup.
     */
    private WebView mWebViewTop;

    ImageView imgIntro;
    /**
     * True until a main page finishes or the page sends closeIntro; while it stays true
     * onPageFinished leaves the overlay alone except in its main-page branch.
     */
    boolean isImgIntroShow = true;
    /**
     * True while the intro image covers the screen. It turns hideLoading into a no-op, selects the
     * branch taken by the 2-second task in onPageStarted and gates the progress-driven intro
     * closing; the main page finishing, the 80% progress check or the 2-second task clears it.
     */
    boolean isImgIntroDisplay = true;

    /**
     * Static so the static isAppOrigin can read it; set by setStartLoadUrl and used as a substring
     * test in shouldOverrideUrlLoading to keep the app's own site inside the WebView.
     */
    static String baseUrl;
    String startUrl;

    /**
     * Latest reading delivered to onLocationChanged; read by the task in getCurrentLocationDo 2
     * seconds after updates start.
     */
    Location location = null;
    /**
     * Created on the first getCurrentLocationDo call; onDestroy removes updates only once it
     * exists.
     */
    LocationManager locationManager = null;
    /**
     * Network-based provider, so a reading can come from cell or Wi-Fi data.
     */
    private final String provider = LocationManager.NETWORK_PROVIDER;
    /**
     * Name of the JavaScript function that receives the coordinates or 'FAIL'; kept in a field
     * because the permission result and the GPS activity result arrive later in other callbacks.
     */
    String locationCallback;

    /**
     * Pending file chooser callback from onShowFileChooser, answered in
     * onActivityResultOnFileSelectRequest for request code 86. It is a raw type, so the Uri array
     * from parseResult is passed unchecked.
     */
    ValueCallback mFilePathCallback;

    private static final int POPUP_REQUEST = 10;

    /**
     * Appended after a space to the system user agent in makeWebView; views configured before a
     * change keep the old string.
     */
    static String sCustomAgent = "Android";
    static String sUrlScheme = "base://";

    /**
     * Set in onCreate when the launching URI carries map parameters; onPageFinished clears it on
     * the first main-page load and schedules ReloadMapJsTimerTask 100 ms later.
     */
    boolean hasHpMap = false;
    /**
     * javascript: URL built in onCreate for one of three map functions, each argument quoted by
     * jsString.
     */
    String hpMapJsCallStr = "";

    /**
     * False until the first onPageFinished; onReceivedError shows a service-delay message before
     * then and a message carrying the error code after.
     */
    boolean firstCheckNetwork = false;

    /**
     * Set and cleared by the quickMenuShow and quickMenuHide commands.
     */
    boolean quickMenuShow = false;

    /**
     * Armed at the end of onCreate and consumed once by onProgressChanged, which then calls
     * localStorageInit in the top view, stops the slow-network tick and drops the keep-screen-on
     * flag.
     */
    boolean oneTimelocalStorageInit = false;

    /**
     * Page to open with window.open once a main page finishes; comes from a deep-link 'page'
     * parameter starting with '/' or from a push redirectUrl on the home host, and is nulled after
     * use so it opens once.
     */
    String page = null;

    /**
     * Makes onProgressChanged start the slow-network tick only once, at the first progress report
     * of 60 or more.
     */
    private boolean mTimerSart = false;

    /**
     * Static, so the value applies to every instance and to every WebView configured after the
     * call.
     */
    public static void setCustomAgent(String customAgent) {
        sCustomAgent = customAgent;
    }
    public static void setUrlScheme(String urlScheme) {
        sUrlScheme = urlScheme;
    }

    /**
     * Per-key buffers; saveDatas empties the StringBuffer stored under a key when that key is
     * saved as an empty string, so any value put here under a saved key must be a StringBuffer or
     * the cast there fails.
     */
    public HashMap<String, Object> tempStorage = new HashMap<String, Object>();
    /**
     * Factory called by makeWebView for the main view and for every popup; a subclass can return
     * its own PageWebViewClient that handles extra URLs in shouldOverrideCustomUrl.
     */
    public PageWebViewClient makeBaseWebViewClient() {
        return new PageWebViewClient();
    }
    public void setCustomBaseWebViewClient(String customBaseWebViewClient) {
        customBaseWebViewClientClass = customBaseWebViewClient;
    }
    public void setStartLoadUrl(String _baseUrl, String _startUrl) {
        baseUrl = _baseUrl;
        startUrl = _startUrl;

        makeWebView(mWebView);
        mWebView.loadUrl(baseUrl + startUrl);
    }

    /**
     * Applies the same settings and clients to the main WebView and to each popup from
     * onCreateWindow, so every view in the stack routes commands through PageWebViewClient and new
     * windows through ChromeClient.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void makeWebView(WebView wv) {
        // Remote debugging is switched on only for builds carrying the debuggable flag.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) { WebView.setWebContentsDebuggingEnabled(true); }

        android.webkit.WebSettings settings = wv.getSettings();
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        wv.setLongClickable(true);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not start.
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Third-party cookie acceptance is a per-WebView setting, which is why this runs for every
        // view; flush writes the cookie store to disk.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(wv, true);
        cookieManager.flush();
        if (!AppConfig.releaseMode) {
            Log.i("CHECK", AppConfig.baseHomeHost + " Cookie: " + CookieManager.getInstance().getCookie(AppConfig.baseHomeHost));
        }

        // JavaScript and DOM storage are needed for the javascript: callbacks and for the
        // localStorage calls made from onPageStarted and onProgressChanged.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setDatabaseEnabled(true);
        wv.getSettings().setSupportZoom(true);

        // Wide viewport with overview mode lays pages out at their declared width and fits them to
        // the screen; text zoom fixed at 100 keeps page text from following the system font scale.
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setTextZoom(100);

        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setDisplayZoomControls(false);

        // Both flags are needed for window.open to reach ChromeClient.onCreateWindow instead of
        // navigating the current view.
        wv.getSettings().setSupportMultipleWindows(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // With the default agent a system string S becomes 'S Android', which lets the page detect
        // the app.
        String osAgent = wv.getSettings().getUserAgentString();
        wv.getSettings().setUserAgentString(osAgent + " " + sCustomAgent);

        wv.setWebChromeClient(new ChromeClient());
        wv.setWebViewClient(makeBaseWebViewClient());
        // Downloads started by the page go to FileDownloadListener.
        wv.setDownloadListener(new FileDownloadListener(this));
    }

    /**
     * Handles JavaScript dialogs, file selection, popups and load progress for every WebView in
     * the stack.
     */
    class ChromeClient extends WebChromeClient {
        /**
         * Opener of the most recent popup.
         */
        WebView parentWebView;
        /**
         * Opens a picker for any content type with request code 86 and returns true, telling the
         * WebView the callback will be answered; the answer arrives through onActivityResult.
         */
        @SuppressLint("RestrictedApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivityForResult(intent, 86);
            } catch (ActivityNotFoundException e) {
                Log.e("CHECK", "", e);
            }
            return true;
        }

        /**
         * Replaces the JavaScript alert with an app dialog; the page stays blocked until
         * result.confirm() runs from the OK button.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            CommonUtils.showAlertDialog(view.getContext(), 0, "", 0, message, android.R.string.ok, "", 0, "", 0, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                }
            }, null, null, false);
            return true;
        }

        /**
         * Maps the JavaScript confirm to a two-button dialog: the first button confirms, giving
         * true in the page, and the second cancels, giving false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            CommonUtils.showAlertDialog(BaseWebviewActivity.this, 0, "", 0, message, 0, "예", 0, "아니오", 0, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                }
            }, null, false);
            return true;
        }

        /**
         * Creates a full-size WebView for window.open, stacks it over the opener in mContainer and
         * hands it to the engine through the transport message. The opener's scroll position is
         * saved so onCloseWindow can restore it.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            Log.i("CHECK", "NEW WINDOW POPUP");
            WebView webViewApp = new WebView(BaseWebviewActivity.this);
            webViewApp.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            // The opener is taken out of accessibility so a screen reader moves to the popup
            // instead of reading the page underneath.
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);

            // Configured before it is attached, so the popup has the same settings and clients as
            // the main view.
            makeWebView(webViewApp);
            mContainer.addView(webViewApp);

            // Opaque white background so the opener does not show through while the popup loads.
            webViewApp.setBackgroundColor(Color.parseColor("#FFFFFFFF"));

            webViewApp.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            webViewApp.requestFocus();

            // The engine loads the new window's URL into the WebView placed in the transport only
            // after sendToTarget; returning true without it would leave the popup blank.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webViewApp);
            resultMsg.sendToTarget();

            parentWebView = view;

            // The WebView and its opener's scroll pair are added together so the three vectors
            // stay aligned.
            mWebViewTop = webViewApp;
            mVectorWebView.addElement(webViewApp);
            mVectorScrollX.addElement(view.getScrollX());
            mVectorScrollY.addElement(view.getScrollY());

            // The overlay stays up until the popup's page finishes or the 2-second task hides it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(layout_showProgress.getVisibility() != View.VISIBLE) {
                        layout_showProgress.setVisibility(View.VISIBLE);
                    }
                }
            });
            return true;
        }

        /**
         * Runs when the page calls window.close(): the popup is hidden and removed from the stack,
         * the view beneath becomes focused and accessible again, its scroll position is restored,
         * fn_ariashow is called in it, and the popup is detached from mContainer.
         */
        @SuppressLint("RestrictedApi")
        @Override
        public void onCloseWindow(WebView window) {
            Log.i("CHECK", "NEW WINDOW POPUP CLOSED");
            window.setVisibility(View.GONE);
            mVectorWebView.removeElement(window);

            // lastElement throws when the vector is empty, so this relies on the base WebView
            // still being in the stack.
            final WebView lastWebView = mVectorWebView.lastElement();
            lastWebView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            lastWebView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            lastWebView.requestFocus();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("CHECK", "#### " + lastWebView.getUrl());
                    try {
                        // Pops the latest saved scroll pair; any exception, such as on empty
                        // vectors, is swallowed so the view is still shown.
                        lastWebView.scrollTo(mVectorScrollX.remove(mVectorScrollX.size()-1), mVectorScrollY.remove(mVectorScrollY.size()-1));
                    } catch (Exception e) {}
                    lastWebView.loadUrl("javascript:fn_ariashow();");
                    lastWebView.setVisibility(View.VISIBLE);
                }
            });

            if(mContainer != null) {
                mContainer.removeView(window);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(AppConfig.introByProgress && view.getUrl() != null && view.getUrl().indexOf("/mg/wbmmb0010/mainAppNew.do") > 0) {
                if(isImgIntroDisplay) {
                    // e.g. reports of 40, 65 and 90: 65 starts the tick and sets mTimerSart, 90
                    // does not start it again, and only 90 closes the intro.
                    if(newProgress >= 60 && !mTimerSart) {
                        mTimerSart = true;
                        timerHandler.sendEmptyMessage(MESSAGE_TIMER_START);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(newProgress >= 80) {
                                Log.e("CHECK","인트로 화면 닫는다");
                                imgIntro.setVisibility(View.GONE);


                                if(layout_showProgress.getVisibility() == View.VISIBLE)
                                    layout_showProgress.setVisibility(View.GONE);
                                isImgIntroDisplay = false;
                            }
                        }
                    });
                }
            }

            // Progress can report 80 or more several times; oneTimelocalStorageInit limits the
            // setup below to the first of them after onCreate.
            if(newProgress >= 80 && view.getUrl() != null && view.getUrl().indexOf("/mg/wbmmb0010/mainAppNew.do") > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (layout_showProgress.getVisibility() == View.VISIBLE)
                            layout_showProgress.setVisibility(View.GONE);

                        if(oneTimelocalStorageInit) {
                            oneTimelocalStorageInit = false;
                            timerHandler.sendEmptyMessage(MESSAGE_TIMER_STOP);
                            Log.w("CHECK", "localStorageInit() 실행");
                            // Runs in the top view of the stack, which is not necessarily the view
                            // whose progress changed.
                            getmVectorWebView().lastElement().loadUrl("javascript:localStorageInit()");
                            // Clears the flag added at the start of onCreate, so the screen may
                            // sleep once the main page is up.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                });
            }
        }
    }

    // Ticks once a second while the first page loads; after 60 ticks it warns about a slow network.
    private class TimerHandler extends Handler {
        int counter = 0;
        /**
         * START, REPEAT and STOP form a one-second loop on this handler's looper; at most one
         * REPEAT is queued at a time, because REPEAT queues one successor and START and STOP
         * remove pending ones.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resetting the counter and dropping any queued tick before sending a new one
                // keeps two tick chains from running at once.
                case MESSAGE_TIMER_START:
                    counter = 0;
                    Log.v("CHECK", "MESSAGE_TIMER_START");
                    removeMessages(MESSAGE_TIMER_REPEAT);
                    sendEmptyMessage(MESSAGE_TIMER_REPEAT);
                    break;
                case MESSAGE_TIMER_REPEAT:
                    // The 60th tick arrives about 59 seconds after START; the counter then moves
                    // past 60, so the dialog appears once per chain, and its button removes the
                    // task.
                    counter++;
                    Log.d("CHECK", "MESSAGE_TIMER_REPEAT counter=" + counter);
                    if(counter == 60) {
                        CommonUtils.showAlertDialog(BaseWebviewActivity.this, 0, "", 0,
                                "네트워크가 원활하지 않아 접속이 지연되고 있습니다.\n잠시 후 다시 이용해주시기 바랍니다.\n동일한 증상이 반복된다면, 다른 네트웨크에 연결하여 이용 부탁드립니다.", 0,
                                "확인", 0, "", 0, "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finishAndRemoveTask();
                                    }
                                }, null, null, false);

                    }
                    // Ticking goes on after the dialog until STOP arrives.
                    sendEmptyMessageDelayed(MESSAGE_TIMER_REPEAT, 1000);
                    break;
                // Sent when a main page starts in non-progress mode, when the localStorage setup
                // runs, and from onDestroy.
                case MESSAGE_TIMER_STOP:
                    Log.i("CHECK", "MESSAGE_TIMER_STOP");
                    counter = 0;
                    removeMessages(MESSAGE_TIMER_REPEAT);
                    break;
            }
        }
    }



    /**
     * Navigation handling shared by every WebView in the stack; created through
     * makeBaseWebViewClient so subclasses can extend it.
     */
    public class PageWebViewClient extends WebViewClient {
        final BaseWebviewActivity activity = BaseWebviewActivity.this;
        /**
         * Only logs cookies in non-release builds; for resources off the home host it also logs
         * the home host's cookies.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if(!AppConfig.releaseMode) {
                Log.v("CHECK", "onLoadResource:" + url + "\nCookies(" + url + "): " + CookieManager.getInstance().getCookie(url) + "\nacceptThirdPartyCookies: " + CookieManager.getInstance().acceptThirdPartyCookies(view));
                if(!url.contains(AppConfig.baseHomeHost)) {
                    Log.v("CHECK", "onLoadResource:" + url + "\nCookies(" + AppConfig.baseHomeHost + "): " + CookieManager.getInstance().getCookie(AppConfig.baseHomeHost) + "\nacceptThirdPartyCookies: " + CookieManager.getInstance().acceptThirdPartyCookies(view));
                }
            }
        }
        /**
         * After each page load: hides the overlay once the intro is over, persists cookies, ends
         * the intro on a main page, then on a main page runs any pending map request or page open.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            firstCheckNetwork = true;

            // On selectRetrieveWkplcCtrbIndiList.do a visible overlay is kept, because that page's
            // own showLoading may have raised it before this callback.
            if(!isImgIntroShow) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(layout_showProgress.getVisibility() == View.VISIBLE) {

                            if(url.indexOf("selectRetrieveWkplcCtrbIndiList.do") > 0) {
                                Log.w("CHECK", "showLoading이 먼저 발생된 경우는 로딩 아이콘 안 닫는다");
                            } else {
                                layout_showProgress.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            // Writes cookies to storage after every page so the session survives the process being
            // stopped.
            CookieManager.getInstance().flush();
            if (!AppConfig.releaseMode) {
                Log.i("CHECK", "onPageFinished:" + url + "\nCookies(" + url + "): " + CookieManager.getInstance().getCookie(url) + "\nacceptThirdPartyCookies: " + CookieManager.getInstance().acceptThirdPartyCookies(view));
                if(!url.contains(AppConfig.baseHomeHost)) {
                    Log.i("CHECK", "onPageFinished:" + url + "\nCookies(" + AppConfig.baseHomeHost + "): " + CookieManager.getInstance().getCookie(AppConfig.baseHomeHost) + "\nacceptThirdPartyCookies: " + CookieManager.getInstance().acceptThirdPartyCookies(view));
                }
            }

            // Any of the three main pages ends the intro: both intro flags are cleared and the
            // shown state is saved to preferences. The image is hidden here only outside
            // progress-driven mode, where onProgressChanged does not close it.
            if(url.indexOf("/mg/wbmmb0010/mainApp.do") > 0 || url.indexOf("/mg/wbmmb0010/myPage.do") > 0 || url.indexOf("/mg/wbmmb0010/mainAppNew.do") > 0) {
                if(!AppConfig.introByProgress) {
                    imgIntro.setVisibility(View.GONE);
                    Log.i("CHECK","Main 화면 정상적으로 보임...인트로 끝");
                }

                isImgIntroDisplay = false;
                isImgIntroShow = false;


                PreferenceHelper.setIntroShown(XApplication.getContext(), true);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(layout_showProgress.getVisibility() == View.VISIBLE)
                            layout_showProgress.setVisibility(View.GONE);
                    }
                });
            }
            // Makes the view visible whenever a page finishes in it.
            view.setVisibility(View.VISIBLE);

            new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            };

            Log.e("CHECK", "onPageFinished:31");
            // hasHpMap is cleared first so the map request is scheduled only once, 100 ms after
            // the first main-page load.
            if(url.indexOf("/mg/wbmmb0010/mainApp.do") > 0 || url.indexOf("/mg/wbmmb0010/myPage.do") > 0 || url.indexOf("/mg/wbmmb0010/mainAppNew.do") > 0) {
                if(hasHpMap) {
                    hasHpMap = false;
                    TimerTask tt = new ReloadMapJsTimerTask(this, view) ;
                    new Timer().schedule(tt,100);
                }
            }

            AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isAccessibilityEnabled = am.isEnabled();
            boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();


            // A pending deep-link or push page is opened with window.open from the main view, so
            // it appears as a popup through onCreateWindow; jsString makes the value a quoted
            // JavaScript string, and page is nulled so later main-page loads do not reopen it.
            if(!TextUtils.isEmpty(page) && (url.indexOf("/mg/wbmmb0010/mainApp.do") > 0 || url.indexOf("/mg/wbmmb0010/myPage.do") > 0 || url.indexOf("/mg/wbmmb0010/mainAppNew.do") > 0)) {
                if(AppConfig.baseHost.equals("203.0.113.57:8010")) {
                    mWebView.loadUrl("javascript:window.open(" + jsString(page) + ")");
                } else {
                    mWebView.loadUrl("javascript:window.open(" + jsString(page) + ")");
                }
                page = null;
            }

        }

        /**
         * Returns false to let the WebView load the URL and true when the app has handled it. The
         * order of checks decides where each URL goes: the exempt list loads in place, http and
         * https URLs are sorted by host, scheme commands run natively, and the rest go to
         * shouldOverrideCustomUrl.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!AppConfig.releaseMode) {
                Log.i("CHECK", "shouldOverrideUrlLoading(base):" + url + "\nCookies(" + url + "): " + CookieManager.getInstance().getCookie(url) + "\nacceptThirdPartyCookies: " + CookieManager.getInstance().acceptThirdPartyCookies(view));
                if(!url.contains(AppConfig.baseHomeHost)) {
                    Log.i("CHECK", "shouldOverrideUrlLoading(base):" + url + "\nCookies(" + AppConfig.baseHomeHost + "): " + CookieManager.getInstance().getCookie(AppConfig.baseHomeHost) + "\nacceptThirdPartyCookies: " + CookieManager.getInstance().acceptThirdPartyCookies(view));
                }
            }

            // A store page for this app finishes the activity, but checking continues, so the URL
            // is still handled by the rules that follow.
            if(url.indexOf("play.google.com/store/apps/details?id=kr.or.dordevik") > 0) {
                BaseWebviewActivity.this.finish();
            }


            // The empty branch sends these URLs past every rule below to the final return false,
            // so they load inside the WebView; it covers the listed help, sign-in and certificate
            // sites and store pages for other apps.
            if(url.indexOf("1191.do") > 0 || url.indexOf("MobileGuide.do") > 0 || url.indexOf("nid.naver.com") > 0 || url.indexOf("yeskey.or.kr") > 0 || url.indexOf("www.kmcert.com") > 0 || url.indexOf("naverNIDLogin.do") > 0 || url.indexOf("m.help.naver.com") > 0 || url.indexOf("www.navercorp.com") > 0 || url.indexOf("pf.kakao.com") > 0 || url.indexOf("brunch.co.kr") > 0 || url.indexOf("n4w3j.app.goo.gl/?link=https://com.kebhana.h") > 0 || ((url.indexOf("play.google.com/store/apps/details?id=") > 0) && (!url.contains("play.google.com/store/apps/details?id=kr.or.dordevik"))  )) {
            }  else {
                // For http and https: a few hosts and any URL with 'pdf' after index 0 load in
                // place, a video link opens in a fixed app package, the giro host opens in
                // PopWebView, and anything not containing baseUrl goes to an external viewer. URLs
                // containing baseUrl fall through to shouldOverrideCustomUrl.
                if (url.startsWith("http://") || url.startsWith("https://")) {

                    if (url.indexOf("mobile-ok.com") > 0) {
                        return false;
                    }

                    if (url.indexOf("vno.co.kr") > 0) {
                        return false;
                    }

                    if (url.indexOf("youtu.be") > 0) {
                        // setPackage pins the intent to one app; startActivity throws
                        // ActivityNotFoundException when that package is not installed.
                        final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                                .setPackage("com.google.android.youtube");
                        startActivity(intent);
                        return true;
                    }

                    // Checked before the baseUrl test so a PDF on another site still loads in the
                    // WebView instead of an external viewer.
                    if(url.indexOf("pdf") > 0) {
                        return false;
                    }



                    if(url.indexOf("mwbflt.healthsvc.example") > 0) {
                        return false;
                    }

                    if(url.contains("giro.or.kr")) {
                        // Opens in PopWebView with a title extra; the calling WebView does not
                        // load it.
                        Intent intent = new Intent(BaseWebviewActivity.this, PopWebView.class);
                        intent.putExtra("viewUrl", url);
                        intent.putExtra("docKndNm", "모바일지로");
                        BaseWebviewActivity.this.startActivity(intent);
                        return true;
                    }

                    // indexOf throws a NullPointerException when baseUrl is null, so
                    // setStartLoadUrl must have run before any navigation reaches this line.
                    if (url.indexOf(baseUrl ) < 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        BaseWebviewActivity.this.startActivity(intent);
                        return true;
                    }
                }

                // App commands arrive as <scheme><command>?name=value&name=value
                if (url.startsWith(sUrlScheme)) {
                    String cmdParam = url.substring(sUrlScheme.length());
                    String[] cmdData = cmdParam.split("\\?");
                    // Stored data, the device id and the push token are for the app's own pages only
                    if (cmdData[0].matches("getSavedDatas|getEdtDeviceId|saveDatas|saveHltRedAlmDatas|saveVndcAlmDatas|clearDatas|myCardShakeOff|myCardShakeOn")
                            && !isAppOrigin(view.getUrl())) {
                        // The command is consumed but not run when the page sending it is
                        // off-origin.
                        return true;
                    }

                    // Parameters are split on '&' then '='; a pair keeps its value only with
                    // exactly two parts, so 'a' and 'a=b=c' both give ''. Values are URL-decoded
                    // as UTF-8, a repeated name keeps its last value, and a name never sent maps
                    // to null.
                    HashMap<String, String> parms = new HashMap<String, String>();
                    if (cmdData.length > 1) {
                        String[] parmSet = cmdData[1].split("&");
                        for (int i = 0; i < parmSet.length; i++) {
                            String name;
                            String value;
                            String[] p = parmSet[i].split("=");
                            name = p[0];
                            value = (p.length == 2) ? p[1] : "";
                            try {
                                value = URLDecoder.decode(value, "UTF8");
                            } catch (UnsupportedEncodingException e) {
                                value = "";
                            }
                            parms.put(name, value);
                            if(!AppConfig.releaseMode) {
                                Log.i("CHECK", "name:" + name + ", value:" + value);
                            }
                        }
                    }

                    // ACTION_DIAL opens the dialer with the number filled in and places no call;
                    // the confirm dialog built by ShowConfirmDialogTask is posted to the UI thread
                    // first.
                    if ("call".equals(cmdData[0])) {
                        String tel = parms.get("tel");
                        mTel = tel;

                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        final String msg = tel + " 통화하시겠습니까?";
                        runOnUiThread(new ShowConfirmDialogTask(this, msg, callIntent));
                        return true;
                    }

                    else if ("sms".equals(cmdData[0])) {
                        String tel = parms.get("tel");
                        String msg = parms.get("body");
                        msg = (msg != null) ? msg : "";
                        // smsto: with the sms_body extra pre-fills a message; an absent body
                        // becomes an empty string.
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel));
                        smsIntent.putExtra("sms_body", msg);
                        startActivity(smsIntent);
                        return true;
                    }

                    else if ("email".equals(cmdData[0])) {
                        String addr = parms.get("address");
                        String subject = parms.get("subject");
                        String body = parms.get("body");
                        subject = (subject != null) ? subject : "";
                        body = (body != null) ? body : "";

                        // The type is set twice and the later message/rfc822 wins, which narrows
                        // the chooser to mail apps.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/Text");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{addr});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                        emailIntent.setType("message/rfc822");
                        startActivity(emailIntent);
                        return true;
                    }

                    else if ("dateall".equals(cmdData[0])) {
                        String callback = parms.get("ret");
                        String date = parms.get("date");
                        showDatePickerAll(callback, date);
                    }
                    else if ("dateyearmonth".equals(cmdData[0])) {
                        String callback = parms.get("ret");
                        String date = parms.get("date");
                        showDatePickerYearMonth(callback, date);
                    }
                    else if("time".equals(cmdData[0])) {
                        String callback = parms.get("ret");
                        String time = parms.get("time");
                        showTimePicker(callback, time);
                    }
                    else if("historyBack".equals(cmdData[0])) {
                        WebView wv = view;
                        if(mContainer.getChildCount() > 1) {
                            wv = (WebView) mContainer.getChildAt(mContainer.getChildCount() - 1);
                        }
                        // A view that has never loaded has no URL; the command is consumed without
                        // doing anything.
                        if(wv.getUrl() == null) {
                            return true;
                        }
                        if(wv.canGoBack()) {
                            Log.d("CHECK", "일반적인 케이스");
                            wv.goBack();

                        } else if (mVectorWebView.size() > 1) {
                            Log.d("CHECK", "historyBack mVectorWebView.size(): " + mVectorWebView.size());
                            Log.i("CHECK", "새창으로 열린경우 백키 처리");
                            mVectorWebView.removeElement(wv);

                            final WebView closingView = wv;
                            if (mContainer != null) {
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mContainer.removeView(closingView);
                                        closingView.destroy();
                                    }
                                }, 150);
                                Log.i("CHECK", "webview close via native app: " + wv);
                            }
                            // lastElement is the view left on top after the removal; accessibility
                            // and focus move back to it.
                            if(mVectorWebView.lastElement() != null) {
                                mVectorWebView.lastElement().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                                mVectorWebView.lastElement().requestFocus();
                            }
                        }
                        return true;
                    }
                    else if("historyForward".equals(cmdData[0])) {
                        if(view.canGoForward()) view.goForward();
                        return true;
                    }
                    else if("showLoading".equals(cmdData[0])) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(layout_showProgress.getVisibility() != View.VISIBLE)
                                    layout_showProgress.setVisibility(View.VISIBLE);
                            }
                        });
                        return true;
                    }
                    else if("hideLoading".equals(cmdData[0])) {

                        if(!isImgIntroDisplay) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(layout_showProgress.getVisibility() == View.VISIBLE)
                                        layout_showProgress.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            Log.v("CHECK", "인트로에서 하이드 내려와서 무시한다");
                        }
                        return true;
                    }

                    else if("home".equals(cmdData[0])) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(layout_showProgress.getVisibility() != View.VISIBLE)
                                    layout_showProgress.setVisibility(View.VISIBLE);
                                mVectorWebView.get(0).loadUrl("javascript:goHome();");
                            }
                        });
                        TimerTask tt = new TimerTask(){
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Pops from the top until only the base view remains; with
                                        // three views, two are removed. The scroll vectors are
                                        // left untouched.
                                        while(mVectorWebView.size() > 1) {
                                            WebView removeVectorView = mVectorWebView.remove(mVectorWebView.size() - 1);
                                            WebView IcwebView = mVectorWebView.lastElement();
                                            removeVectorView.setVisibility(View.GONE);
                                            if(IcwebView != null) {
                                                mContainer.removeView(removeVectorView);
                                            }
                                        }
                                        if(layout_showProgress.getVisibility() == View.VISIBLE) {
                                            layout_showProgress.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        };
                        new Timer().schedule(tt,500) ;
                        return true;
                    }
                    else if("homeMy".equals(cmdData[0])) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVectorWebView.elementAt(0).loadUrl("javascript:goMypage();");
                            }
                        });
                        return true;
                    }
                    else if("mypage".equals(cmdData[0])) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(layout_showProgress.getVisibility() != View.VISIBLE)
                                    layout_showProgress.setVisibility(View.VISIBLE);
                                mVectorWebView.get(0).loadUrl("javascript:goMypage();");
                            }
                        });
                        TimerTask tt = new TimerTask(){
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        while(mVectorWebView.size() > 1) {
                                            WebView removeVectorView = mVectorWebView.remove(mVectorWebView.size() - 1);
                                            WebView IcwebView = mVectorWebView.lastElement();
                                            removeVectorView.setVisibility(View.GONE);
                                            if (IcwebView != null) {
                                                mContainer.removeView(removeVectorView);
                                            }
                                        }
                                        if(layout_showProgress.getVisibility() == View.VISIBLE) {
                                            layout_showProgress.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        };
                        new Timer().schedule(tt,500) ;
                        return true;
                    }
                    else if("closeIntro".equals(cmdData[0])) {
                        imgIntro.setVisibility(View.GONE);
                        isImgIntroShow = false;

                        PreferenceHelper.setIntroShown(XApplication.getContext(), true);


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(layout_showProgress.getVisibility() == View.VISIBLE) {
                                    layout_showProgress.setVisibility(View.GONE);
                                }
                            }
                        });

                        return true;
                    }
                    else if("preMenu".equals(cmdData[0])) {
                        wmenuToggle = true;
                        return true;
                    }
                    else if("exit".equals(cmdData[0])) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                exitHandler.handleBackPress();
                            }
                        });
                        return true;
                    }
                    else if("exitForce".equals(cmdData[0])) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                exitHandler.forceExit();
                            }
                        });
                        return true;
                    }
                    else if("getCurrentLocation".equals(cmdData[0])) {
                        String callback = parms.get("callback");
                        getCurrentLocation(callback);
                        return true;
                    } else if("sendError".equals(cmdData[0])) {
                        String cnctProgStcd = parms.get("cnctProgStcd");
                        String errCd = parms.get("errCd");
                        String errMsgCnte = parms.get("errMsgCnte");
                        sendError(cnctProgStcd, errCd, errMsgCnte);
                    } else if("getSavedDatas".equals(cmdData[0])) {
                        String callback = parms.get("callback");
                        String dataNames = parms.get("dataNames");
                        String[] dataNameLis = dataNames.split("\\|");
                        getSavedDatas(dataNameLis, callback, view);
                    } else if("getEdtDeviceId".equals(cmdData[0])) {
                        String callback = parms.get("callback");
                        String dataNames = parms.get("dataNames");
                        String[] dataNameLis = dataNames.split("\\|");
                        getEdtDeviceId(dataNameLis, callback, view);

                    } else if("saveDatas".equals(cmdData[0])) {
                        String callback = parms.get("callback");
                        String jsonStr = parms.get("value");


                        try {
                            JSONObject jObj = new JSONObject(jsonStr);
                            saveDatas(jObj, callback, view);
                        } catch (JSONException e) {
                            JSONObject jObj = new JSONObject();
                            saveDatas(jObj, callback, view);
                        }

                    } else if("saveHltRedAlmDatas".equals(cmdData[0])) {
                        String callback = parms.get("callback");
                        String jsonStr = parms.get("value");
                        JSONArray jArr = null;
                        try {
                            JSONObject jObj = new JSONObject(jsonStr);
                            jArr = jObj.getJSONArray("tmdcAlarms");
                        } catch (JSONException e) {
                            jArr = new JSONArray();
                        }

                        saveHltRedAlmDatas(jArr, callback, view);

                    } else if("saveVndcAlmDatas".equals(cmdData[0])) {
                        String callback = parms.get("callback");
                        String jsonStr = parms.get("value");
                        JSONArray jArr = null;
                        try {
                            JSONObject jObj = new JSONObject(jsonStr);
                            jArr = jObj.getJSONArray("vndcAlarms");
                        } catch (JSONException e) {
                            jArr = new JSONArray();
                        }

                        saveVndcAlmDatas(jArr, callback, view);

                    } else if("clearDatas".equals(cmdData[0])) {
                        String callback = parms.get("callback");
                        clearDatas(callback, view);

                    } else if("chromeCheck".equals(cmdData[0])) {
                        CommonUtils.showAlertDialog(BaseWebviewActivity.this, 0, "", 0, "안정적인 서비스 이용을위해 크롬(chrome) 브라우저 업데이트가 필요합니다.", 0, "확인", 0, "", 0, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, null, null, false);

                    } else if("quickMenuShow".equals(cmdData[0])) {
                        quickMenuShow = true;

                    } else if("quickMenuHide".equals(cmdData[0])) {
                        quickMenuShow = false;

                    } else if("myCardShakeOff".equals(cmdData[0])) {
                        PreferenceHelper.setShakeOn(XApplication.getContext(), false);


                    } else if("myCardShakeOn".equals(cmdData[0])) {
                        PreferenceHelper.setShakeOn(XApplication.getContext(), true);

                    }
                    // Every scheme URL is consumed, unknown commands included, so the WebView
                    // never tries to load the custom scheme.
                    return true;

                } else {
                    // Reached by http and https URLs containing baseUrl and by any other scheme;
                    // the default returns false so they load in the WebView.
                    return shouldOverrideCustomUrl(view, url);
                }
            }

            // Only URLs matched by the exempt list get here.
            return false;
        }

        /**
         * Hook for subclasses; returning true stops the WebView from loading the URL.
         */
        public boolean shouldOverrideCustomUrl(WebView view, String url) {
            return false;
        }

        /**
         * Hides the overlay, then for failed page documents (a URL containing .html, .do or .ndo)
         * shows a dialog whose button force-exits and stops; other failures such as images or
         * scripts go to the default handling. e.g. a failed index.html before any page finished
         * shows the service-delay text, while a later failure shows the text with the error code.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i("CHECK","onReceivedError: "+errorCode);
            Log.w("CHECK","onReceivedError: "+failingUrl);
            Log.e("CHECK","onReceivedError: "+description);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(layout_showProgress.getVisibility() == View.VISIBLE)
                        layout_showProgress.setVisibility(View.GONE);
                }
            });
            if(failingUrl != null && (failingUrl.indexOf(".html") >= 0 || failingUrl.indexOf(".do") >= 0 || failingUrl.indexOf(".ndo") >= 0)) {
                final String errorMessage = "오류가 발생하였습니다."+"["+errorCode+"] 다시 실행하여 주시기 바랍니다.";
                CommonUtils.showAlertDialog(BaseWebviewActivity.this, 0, "", 0, !firstCheckNetwork ? "서비스가 지연되고 있습니다.\n잠시후 다시 실행하여 주시기 바랍니다." : errorMessage, 0, "예", 0, "", 0, "",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        exitHandler.forceExit();

                    }
                }, null, null, false);
                return;
            }

            super.onReceivedError(view,errorCode,description,failingUrl);
        }

        /**
         * Each certificate error blocks the load: the primary error picks the message, the overlay
         * is hidden, and both dialog buttons cancel the request, the second also force-exiting the
         * app.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            int errMsgCode = error.getPrimaryError();
            String errMsg = "";
            switch (errMsgCode) {
                case SslError.SSL_DATE_INVALID: errMsg = "이 사이트의 보안 인증서의 날짜가 잘못 되었습니다. 연결이 차단됩니다."; break;
                case SslError.SSL_INVALID: errMsg = "유효하지 않은 인증서를 사용하는 페이지 입니다. 연결이 차단됩니다."; break;
                case SslError.SSL_UNTRUSTED: errMsg = "보안 인증서가 신뢰 되지 않는 인증기관 입니다. 연결이 차단됩니다."; break;
                case SslError.SSL_IDMISMATCH: errMsg = "이 사이트의 보안 인증서 ID가 일치하지 않습니다. 연결이 차단됩니다."; break;
                case SslError.SSL_NOTYETVALID: errMsg = "이 사이트의 보안 인증서가 유효 하지 않습니다. 연결이 차단됩니다."; break;
                case SslError.SSL_EXPIRED: errMsg = "이 사이트의 보안 인증서가 만료 되었습니다. 연결이 차단됩니다."; break;
                default: errMsg = "알 수 없는 에러 입니디. 연결이 차단됩니다.";break;
            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(layout_showProgress.getVisibility() == View.VISIBLE)
                        layout_showProgress.setVisibility(View.GONE);
                }
            });
            CommonUtils.showAlertDialog(BaseWebviewActivity.this, 0, "", 0, errMsg, 0, "예", 0, "아니오", 0, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();

                    exitHandler.forceExit();
                }
            }, null, false);
        }


        /**
         * On each page start: raises the overlay, schedules a 2-second task that hides the overlay
         * or ends the intro, and on main pages runs a pending shortcut or widget launch.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!AppConfig.releaseMode) {
                Log.i("CHECK", "onPgeStarted:"+url+ "\nCookies("+ url+ "): "+ CookieManager.getInstance().getCookie(url)+"\nacceptThirdPartyCookies: "+CookieManager.getInstance().acceptThirdPartyCookies(view));
                if(!url.contains(AppConfig.baseHomeHost)) {
                    Log.i("CHECK", "onPgeStarted:"+url+ "\nCookies("+ AppConfig.baseHomeHost+ "): "+ CookieManager.getInstance().getCookie(AppConfig.baseHomeHost)+"\nacceptThirdPartyCookies: "+CookieManager.getInstance().acceptThirdPartyCookies(view));
                }
            }

            // Written into the main view whenever any view starts an index.html page.
            if(url.indexOf("index.html") > 0) {
                mWebView.loadUrl( "javascript:localStorage.setItem('chrome_version_check','0');" );
                Log.e("CHECK", "App 시작을 Web에게 알려주자");
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(layout_showProgress.getVisibility() != View.VISIBLE)
                        layout_showProgress.setVisibility(View.VISIBLE);
                }
            });

            // Runs on a Timer thread 2 seconds after scheduling and reads isImgIntroDisplay at
            // that time, not at page start; view changes are posted to the UI thread.
            TimerTask tt = new TimerTask(){
                @Override
                public void run() {
                    if(!isImgIntroDisplay) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(layout_showProgress.getVisibility() == View.VISIBLE) {
                                    Log.e("CHECK","2초 지났으니 로딩을 닫자");
                                    layout_showProgress.setVisibility(View.GONE);
                                }

                            }
                        });
                    } else {
                        if(!AppConfig.introByProgress) {
                            Log.v("CHECK", "2초 지났으니 인트로를 닫자");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!AppConfig.introByProgress) {
                                    imgIntro.setVisibility(View.GONE);
                                    if(layout_showProgress.getVisibility() == View.VISIBLE)
                                        layout_showProgress.setVisibility(View.GONE);
                                    isImgIntroDisplay = false;
                                }

                                PreferenceHelper.setIntroShown(XApplication.getContext(), true);
                            }
                        });
                    }
                }
            };
            // A new Timer, with its own thread, is made on each page start.
            Timer timer = new Timer() ;

            // During the intro only a main page schedules the task, and only outside
            // progress-driven mode, where it also stops the slow-network tick because the main
            // page has begun. After the intro every page schedules it except the three connection
            // screens, whose overlay stays up.
            if (isImgIntroDisplay) {
                if(url.indexOf("/mg/wbmmb0010/mainApp.do") > 0 || url.indexOf("/mg/wbmmb0010/myPage.do") > 0 || url.indexOf("/mg/wbmmb0010/mainAppNew.do") > 0) {

                    if (!AppConfig.introByProgress) {
                        Log.e("CHECK", "메인을 로드 시작하면 2초 후 인트로를 닫자");

                        timer.schedule(tt, 2000);

                        timerHandler.sendEmptyMessage(MESSAGE_TIMER_STOP);
                        Log.e("CHECK", "Main시작하므로 MESSAGE_TIMER_STOP 신호보냄");
                    }
                }
            } else {
                if (url.indexOf("/up/wbmea0010/viewPtrlMgmtDevice") > 0 || url.indexOf("/in/wbmig0010/wbmig0010m20") > 0 || url.indexOf("/in/wbmig0020/wbmig0020m20.do") > 0 ){
                    Log.d("CHECK","연결화면 진입하자 마자 연결하기를 누르면 2초 타이머 안돌린다");
                } else {
                    timer.schedule(tt, 2000);
                }
            }

            // A saved shortcut URL, meaning any value but 'noData', opens once when a main page
            // starts, and the preference is then reset to 'noData'.
            if(!TextUtils.equals(PreferenceHelper.getShortcutUrl(getApplication(), "default"), "noData") && (url.indexOf("/mg/wbmmb0010/mainApp.do") > 0 || url.indexOf("/mg/wbmmb0010/myPage.do") > 0 || url.indexOf("/mg/wbmmb0010/mainAppNew.do") > 0)) {
                Log.w("CHECK", "숏컷으로 실행");
                mWebView.loadUrl("javascript:window.open('" + PreferenceHelper.getShortcutUrl(getApplication(), "default") + "')");
                PreferenceHelper.setShortcutUrl(XApplication.getContext(), "noData");
            }

            // A widget launch for the forecast menu opens that URL in an external viewer once,
            // then clears the preference.
            if(TextUtils.equals(PreferenceHelper.getWidgetUrl(getApplication(), "default"), AppConfig.FORECAST_MENU_URL) && (url.indexOf("/mg/wbmmb0010/mainApp.do") > 0 || url.indexOf("/mg/wbmmb0010/myPage.do") > 0 || url.indexOf("/mg/wbmmb0010/mainAppNew.do") > 0)) {
                Log.i("CHECK", "위젯으로 실행");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.FORECAST_MENU_URL));
                startActivity(intent);
                PreferenceHelper.setWidgetUrl(getApplication(), null);
            }

            // Moves focus, plus an accessibility focus event, to the view that started loading.
            view.requestFocus();
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

            AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isAccessibilityEnabled = am.isEnabled();
            boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();
        }

    }
    /**
     * Message codes for TimerHandler.
     */
    private static final int MESSAGE_TIMER_START = 1000;
    private static final int MESSAGE_TIMER_REPEAT = 1001;
    private static final int MESSAGE_TIMER_STOP= 1002;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    TimerHandler timerHandler = null;

    /**
     * Built at field initialization with this activity; used by the exit commands, load errors and
     * certificate errors.
     */
    ExitHandler exitHandler = new ExitHandler(this);

    boolean exit = false;

    boolean callExit = false;
    boolean wmenuToggle = false;
    /**
     * Last number sent with the call command.
     */
    String mTel;
    /**
     * Returns the stack itself, not a copy, so changes made through it affect the activity's
     * stack.
     */
    public Vector<WebView> getmVectorWebView() {
        return mVectorWebView;
    }
    public WebView getWebView() {
        return this.mWebView;
    }

    /**
     * A canceled or failed pick sends null to the page; a successful one sends the Uri array built
     * by parseResult and then clears the callback. mFilePathCallback must have been set by
     * onShowFileChooser.
     */
    private void onActivityResultOnFileSelectRequest(int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            mFilePathCallback.onReceiveValue(null);
            return;
        }
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        mFilePathCallback = null;
    }

    /**
     * On RESULT_OK the location request is retried with the saved callback; otherwise the top view
     * receives 'FAIL'.
     */
    private void onActivityResultOnEnableGpsRequest(int resultCode) {
        if (resultCode == RESULT_OK) {
            getCurrentLocation(locationCallback);
        } else {
            mVectorWebView.lastElement().loadUrl("javascript:" + locationCallback + "('FAIL')");
        }
    }

    /**
     * Dispatches by request code: 100 to the GPS result, 86 to the file chooser.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 100) {
            onActivityResultOnEnableGpsRequest(resultCode);
        }

        if (requestCode == 86) {
            onActivityResultOnFileSelectRequest(resultCode, intent);
        }

    }


    /**
     * True when the task was relaunched from recents, where the original intent is delivered
     * again; onCreate then ignores its deep-link page.
     */
    protected boolean checkLaunchedFromRecents() {
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    /**
     * super is not called, so the default back behaviour does not run; each press hands the live
     * WebView stack to a new BackKeyManager.
     */
    @Override
    public void onBackPressed() {
        new BackKeyManager(this, mVectorWebView);
    }

    /**
     * Reads any map deep link, starts the slow-network tick, sets up the intro image, overlay and
     * base WebView, clears cookies, cache and the login flag, then picks up a deep-link page or
     * push target. No URL is loaded here; setStartLoadUrl does that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview_activity);

        Intent intent = getIntent();

        // Stays on until the localStorage setup runs at the main page's 80% progress.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                String lat = uri.getQueryParameter("lat");
                String lng = uri.getQueryParameter("lng");
                String hpAddr = uri.getQueryParameter("hpAddr");
                String hpName = uri.getQueryParameter("hpName");
                String searchType = uri.getQueryParameter("searchType");
                String hpTelNo = uri.getQueryParameter("hpTelNo");
                String ykiho = uri.getQueryParameter("ykiho");
                String ctx = uri.getQueryParameter("ctx");

                String brchCd = uri.getQueryParameter("brchCd");
                String pstnType = uri.getQueryParameter("pstnType");

                String telNo = uri.getQueryParameter("telNo");
                String ltcAdminSym = uri.getQueryParameter("ltcAdminSym");
                String ltcAdminNm = uri.getQueryParameter("ltcAdminNm");
                String mapAddr = uri.getQueryParameter("mapAddr");

                String adminPttnCd = uri.getQueryParameter("adminPttnCd");
                String paymtVltClsfcTypeCd = uri.getQueryParameter("paymtVltClsfcTypeCd");
                String adminVltGradeCd = uri.getQueryParameter("adminVltGradeCd");
                String adminVltGradeCdNm = uri.getQueryParameter("adminVltGradeCdNm");
                String adminPttnCdNmList = uri.getQueryParameter("adminPttnCdNmList");

                // Three forms in priority order: lat with hpAddr calls fn_goMedicalMap, lat with
                // mapAddr calls fn_goLtcAdminMap, and brchCd calls fn_goBranchMap. Each value goes
                // through jsString, so an absent parameter becomes the string "null", not a
                // JavaScript null.
                if(lat != null && !lat.equals("") && hpAddr != null && !hpAddr.equals("")) {
                    hasHpMap = true;
                    hpMapJsCallStr = "javascript:fn_goMedicalMap("+jsString(lat)+","+jsString(lng)+","+jsString(hpAddr)+","+jsString(hpName)+","+jsString(searchType)+","+jsString(hpTelNo)+","+jsString(ykiho)+","+jsString(ctx)+")";
                } else if(lat != null && !lat.equals("") && mapAddr != null && !mapAddr.equals("")) {
                    hasHpMap = true;

                    hpMapJsCallStr = "javascript:fn_goLtcAdminMap("+jsString(lat)+","+jsString(lng)+","+jsString(telNo)+","+jsString(ltcAdminSym)+","+jsString(ltcAdminNm)+","+jsString(mapAddr)+","+jsString(adminPttnCd)+","+jsString(paymtVltClsfcTypeCd)+","+jsString(adminVltGradeCd)+","+jsString(adminVltGradeCdNm)+","+jsString(adminPttnCdNmList)+","+jsString(ctx)+")";
                } else if(brchCd != null && !brchCd.equals("")) {
                    hasHpMap = true;
                    hpMapJsCallStr = "javascript:fn_goBranchMap("+jsString(brchCd)+","+jsString(pstnType)+","+jsString(ctx)+")";
                }

            }

        }
        // Handler() takes the looper of the calling thread, the main thread in onCreate, so ticks
        // run on the UI thread.
        timerHandler = new TimerHandler();

        // In progress-driven mode the tick starts from onProgressChanged at 60% instead.
        if(!AppConfig.introByProgress) {
            timerHandler.sendEmptyMessage(MESSAGE_TIMER_START);
            Log.w("CHECK","MESSAGE_TIMER_START 신호보냄");
        }

        imgIntro = findViewById(R.id.img_intro);

        mContext = getBaseContext();

        // The downloaded intro image replaces the default only when today, as yyyyMMdd, lies
        // between the saved start and expiry days, both included; the checks rely on
        // introDateCompare returning exactly -1, 0 or 1, as Date.compareTo does.
        if(AppConfig.introImageEnabled) {
            String pref_intro_download_info_imageUrl = PreferenceHelper.getInstance(mContext).getString("pref_intro_download_info_imageurl", "");
            String pref_intro_download_info_startDate = PreferenceHelper.getInstance(mContext).getString("pref_intro_download_info_startdate", "");
            String pref_intro_download_info_expirDate = PreferenceHelper.getInstance(mContext).getString("pref_intro_download_info_expirdate", "");
            long mNow = System.currentTimeMillis();
            Date mReDate = new Date(mNow);
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
            String formatDate = mFormat.format(mReDate);
            if(!TextUtils.isEmpty(pref_intro_download_info_startDate) && !TextUtils.isEmpty(pref_intro_download_info_expirDate)) {
                if ((introDateCompare(formatDate, pref_intro_download_info_startDate) == 0 || introDateCompare(formatDate, pref_intro_download_info_startDate) == 1) && (introDateCompare(formatDate, pref_intro_download_info_expirDate) == 0 || introDateCompare(formatDate, pref_intro_download_info_expirDate) == -1)) {
                    if(!TextUtils.isEmpty(pref_intro_download_info_imageUrl)){
                        Uri uri = Uri.parse(pref_intro_download_info_imageUrl);
                        imgIntro.setImageURI(uri);
                    }
                }
            }
        }


        layout_showProgress = findViewById(R.id.layout_showProgress);

        ImageView iv_progress = findViewById(R.id.iv_progress);

        // Glide plays the animated drawable in the overlay's icon.
        Glide.with(this).load(R.drawable.animation_500_kpdams).into(iv_progress);

        mContainer = findViewById(R.id.webview_frame);

        // The layout's WebView is both the first top view and index 0 of the stack.
        mWebView = findViewById(R.id.webview);
        mWebViewTop = mWebView;
        mVectorWebView.addElement(mWebView);



        // All cookies are removed and the login flag set to 'N' on every create, so each launch
        // starts signed out; removeAllCookies completes asynchronously and only logs its result.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                Log.i(CookieManager.class.getSimpleName(), "removeAllCookies: " + value);
            }
        });


        PreferenceHelper.getInstance(this).putString("loginDone", "N");
        PreferenceHelper.getInstance(this).save("login");
        // true also deletes the disk cache files.
        mWebView.clearCache(true);

        Intent pageIntent = getIntent();
        // Only an ACTION_VIEW launch that is not from recents can set page, and only with a value
        // starting with '/': page=/a.do is kept, a value without the leading slash is dropped.
        if (Intent.ACTION_VIEW.equals(pageIntent.getAction()) && !checkLaunchedFromRecents()) {
            final Uri pageUri = pageIntent.getData();
            Log.w("CHECK","QR code 동작 uri="+ pageUri);
            if(pageUri != null) {
                page = pageUri.getQueryParameter("page");
                Log.v("CHECK","QR code 동작 page="+ page);
                if(this.page != null && !this.page.startsWith("/")) {
                    page = null;
                }
            }
        }
        String redirectUrl;
        String msgId;

        // A push redirectUrl is used as it is when it starts with http in any case and is
        // otherwise appended to baseHomeHost, e.g. '/notice.do' becomes baseHomeHost +
        // '/notice.do'. A result outside baseHomeHost is not opened in the app but in an external
        // viewer 4 seconds later.
        if(AppConfig.pushEnabled && getIntent() != null && getIntent().getExtras() != null) {
            redirectUrl = getIntent().getExtras().getString("redirectUrl", "");
            msgId = getIntent().getExtras().getString("msgId", "");

            Log.i("Push", "redirectUrl: " + redirectUrl + " , msgId: " + msgId);

            if (!redirectUrl.isEmpty()) {
                if(redirectUrl.toLowerCase().startsWith("http")) this.page = redirectUrl;
                else this.page = AppConfig.baseHomeHost + redirectUrl;
                if(!this.page.startsWith(AppConfig.baseHomeHost)) {
                    String pageUrl = this.page;
                    this.page = null;

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
                            startActivity(intent);
                        }
                    }, 4000);
                }
            }

            // The stored push message with this id is marked read; an unknown id is only logged.
            if(!msgId.isEmpty()) {
                PushMessageRoom findedPushMessage = RoomUtil.getInstance(mContext).pushMessageDao().findByMsgId(msgId);

                if(findedPushMessage == null) {
                    Log.i("Push", "존재하지 않는 msgId입니다.");
                } else {
                    findedPushMessage.setReadYn("Y");
                    RoomUtil.getInstance(mContext).pushMessageDao().update(findedPushMessage);
                }
            }
        }

        // Arms the one-time localStorage setup for this activity instance.
        oneTimelocalStorageInit = true;

        // Paired with the unregister in onDestroy.
        if(AppConfig.pushEnabled) {
            BusProvider.getInstance().register(this);
        }
    }

    private static boolean isAppOrigin(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        for (String trusted : new String[] {baseUrl, AppConfig.baseHomeHost}) {
            Uri base = Uri.parse(trusted == null ? "" : trusted);
            if (base.getScheme() != null && TextUtils.equals(page.getScheme(), base.getScheme())
                    && TextUtils.equals(page.getHost(), base.getHost()) && page.getPort() == base.getPort()) {
                return true;
            }
        }
        return false;
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Parses both yyyyMMdd strings and returns Date.compareTo: -1 when day is earlier than
     * targetDay, 0 when equal and 1 when later. SimpleDateFormat is lenient by default, so
     * out-of-range parts roll over instead of failing.
     */
    public int introDateCompare(String day, String targetDay) {
        SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
        Date parseDay = null;
        Date parseTargetDay = null;

        try
        {
            parseDay = date_format.parse(day);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        try
        {
            parseTargetDay = date_format.parse(targetDay);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        return parseDay.compareTo(parseTargetDay);
    }

    /**
     * Stops and clears the tick loop, unregisters from the bus and stops location updates;
     * timerHandler is null afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        oneTimelocalStorageInit = false;
        if(AppConfig.pushEnabled) {
            BusProvider.getInstance().unregister(this);
        }

        timerHandler.sendEmptyMessage(MESSAGE_TIMER_STOP);

        timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;

        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

        Log.v("CHECK", "onDestroy, MESSAGE_TIMER_STOP 보냄");
    }

    /**
     * Both fine and coarse permissions must be granted to go straight to getCurrentLocationDo;
     * otherwise an explanation dialog offers the system request with code 32, answered in
     * onRequestPermissionsResult, and its other button sends 'FAIL' to the top view.
     */
    public void getCurrentLocation(String callback) {
        locationCallback = callback;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getCurrentLocationDo(callback);
        } else {
            new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
            .setTitle("")
            .setMessage("주변위치 찾기 기능을 위해서는 위치 정보 권한을 허용해 주셔야 합니다.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            BaseWebviewActivity.this.requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 32);
                        }
                        })
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            mVectorWebView.lastElement().loadUrl("javascript:" + locationCallback + "('FAIL')");
                        }
                    })
                       .create()
                       .show();
        }
    }

    /**
     * Requests network-provider updates at most every 1000 ms or 1 m when either permission is
     * held, then 2 seconds later reads the latest reading and stops updates. e.g. latitude 37.5
     * and longitude 127.0 call callback('37.5:127.0'); with no reading a dialog appears and its
     * button sends 'FAIL'. location is never reset, so a reading from an earlier request also
     * counts.
     */
    public void getCurrentLocationDo(String callback) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            locationManager.requestLocationUpdates(provider, 1000, 1, this);
        }

        TimerTask tt = new TimerTask() {
            public void run() {
                if (BaseWebviewActivity.this.location != null) {
                    final String coordinates = "" + BaseWebviewActivity.this.location.getLatitude() + ":" + BaseWebviewActivity.this.location.getLongitude();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVectorWebView.lastElement().loadUrl("javascript:" + locationCallback + "('" + coordinates + "')");
                        }
                    });
                    BaseWebviewActivity.this.locationManager.removeUpdates(BaseWebviewActivity.this);
                } else {
                    BaseWebviewActivity.this.locationManager.removeUpdates(BaseWebviewActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showAlertDialog(BaseWebviewActivity.this, 0, "GPS안내", 0, "현재 위치를 찾을 수 없습니다. 잠시후 이용해 주시기 바랍니다.", 0, "확인", 0, "", 0, "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mVectorWebView.lastElement().loadUrl("javascript:" + locationCallback + "('FAIL')");
                                    }
                                }, null, null, false);
                            }
                        });
                }
            }
        };
        new Timer().schedule(tt,2000) ;
    }

    /**
     * Keeps only the most recent reading; the timed task in getCurrentLocationDo reads it.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onProviderDisabled(String arg0) {

    }

    @Override
    public void onProviderEnabled(String arg0) {

    }

    /**
     * Builds a JSON object from the requested names, of which only appInfo adds anything, the
     * device id from getDeviceUuidNonZeroPrefix, and 100 ms later passes its text, in single
     * quotes, to callback in the top view.
     */
    public void getEdtDeviceId(String[] dataNames, final String callback, final WebView destWebView) {
        JSONObject jObj = new JSONObject();
        if(dataNames == null) {
            final JSONObject jObjFinal = jObj;
            destWebView.loadUrl("javascript:"+callback+"('"+jObjFinal.toString()+"')");
        }
        for(int i=0; i<dataNames.length; i++) {
            try {
               if(dataNames[i].equals("appInfo")) {
                   JSONObject jObjSub = null;
                   jObjSub = new JSONObject();
                   jObjSub.put("devcOrnlVl", CommonUtils.getDeviceUuidNonZeroPrefix(getApplicationContext()));
                   jObj.put("appInfo", jObjSub);
               }
            } catch (JSONException e) {
                Log.e("CHECK", "", e);
            }
        }
        if(!AppConfig.releaseMode) {
            Log.i("CHECK", jObj.toString());
            Log.i("CHECK", "javascript:" + callback + "('" + jObj.toString() + "')");
        }
        final String result = jObj.toString();
        TimerTask tt = new TimerTask(){
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('" + result + "')");
                    }
                });
            }
        };
        new Timer().schedule(tt,100);
    }

    /**
     * For each requested name, appInfo gives a nested object of OS, app version, model, device id
     * and push token; shakeOnOff gives 'true' or 'false' from the saved setting; any other name
     * gives its stored preference string with each double quote backslash-escaped first, or ''
     * when unset. The JSON text reaches callback in the top view 100 ms later, wrapped in single
     * quotes.
     */
    public void getSavedDatas(String[] dataNames, final String callback, final WebView destWebView) {
        JSONObject jObj = new JSONObject();
        if(dataNames == null) {
            final JSONObject jObjFinal = jObj;
            destWebView.loadUrl("javascript:"+callback+"('"+jObjFinal.toString()+"')");
        }
        for(int i=0; i<dataNames.length; i++) {
            String value = PreferenceHelper.getInstance(this).getString(dataNames[i], "");
            try {
                if(dataNames[i].equals("appInfo")) {
                    JSONObject jObjSub = null;
                    jObjSub = new JSONObject();
                    jObjSub.put("osSpcd", "android");
                    jObjSub.put("osVer", Build.VERSION.RELEASE);
                    jObjSub.put("pgmVer", "16.0");
                    jObjSub.put("pgmVerCd", 160);
                    jObjSub.put("devcModlNm", Build.MODEL);
                    jObjSub.put("devcOrnlVl", CommonUtils.getDeviceUuid(getApplicationContext()));
                    jObjSub.put("pushMsgTknVl", PreferenceHelper.getInstance(this).getString("push_token_property", ""));

                    jObj.put("appInfo", jObjSub);

                } else if (dataNames[i].equals("shakeOnOff")) {
                    if(PreferenceHelper.isShakeOn(this)) {
                        jObj.put("shakeOnOff", "true");
                    } else {
                        jObj.put("shakeOnOff", "false");
                    }

                } else {
                    jObj.put(dataNames[i], value.replaceAll("\"", "\\\\\""));
                }
            } catch (JSONException e) {
                try {
                    jObj.put(dataNames[i], "");
                } catch (JSONException e1) {
                    Log.e("CHECK", "", e1);
                }
            }
        }
        if(!AppConfig.releaseMode) {
            Log.i("CHECK", jObj.toString());
            Log.i("CHECK", "javascript:" + callback + "('" + jObj.toString() + "')");
        }
        final String result = jObj.toString();
        TimerTask tt = new TimerTask(){
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('" + result + "')");
                    }
                });
            }
        };
        new Timer().schedule(tt,100);
    }

	 /**
	  * Stores each key's value as a string preference, empties the matching tempStorage buffer
	  * when the value is '', commits once with save, then calls callback in the calling view with
	  * '1', or '0' if any key could not be read as a string, in which case that key is stored as
	  * ''.
	  */
	 public void saveDatas(JSONObject jObj, final String callback, final WebView destWebView) {

        String rtn = "1";

        Iterator keys = jObj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                String value = jObj.getString(key);
                PreferenceHelper.getInstance(this).putString(key, value);
                if(value.equals("")) {
                    StringBuffer sBuf = (StringBuffer)tempStorage.get(key);
                    if(sBuf != null) {
                        sBuf.delete(0, sBuf.length());
                    }
                }
            } catch (JSONException e) {
                rtn = "0";
                Log.e("CHECK", "", e);
                PreferenceHelper.getInstance(this).putString(key, "");
            }
        }


        PreferenceHelper.getInstance(this).save("save data");

        destWebView.loadUrl("javascript:"+callback+"('"+rtn+"')");
	}

    /**
     * Hands the tmdcAlarms array to AlarmScheduler and reports result 0 on success or 1 on
     * failure, the reverse of saveDatas, which answers '1' for success.
     */
    public void saveHltRedAlmDatas(JSONArray tmdcAlarms, final String callback, final WebView destWebView) {
        Log.d("HltREdAlarms", "updateHltRedAlarms");
        final boolean success = AlarmScheduler.setTmdcAlarms(this, tmdcAlarms);

        JSONObject result = new JSONObject();
        try {
            result.put("result", (success ? 0 : 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        destWebView.evaluateJavascript("javascript:" + callback + "('" + result.toString() + "')",
                null);
    }

    /**
     * Same flow as saveHltRedAlmDatas for the vndcAlarms list.
     */
    public void saveVndcAlmDatas(JSONArray vndcAlarms, final String callback, final WebView destWebView) {
        Log.d("VndcAlarms", "updateVndcAlarms");
        final boolean success = AlarmScheduler.setVndcAlarms(this, vndcAlarms);

        JSONObject result = new JSONObject();
        try {
            result.put("result", (success ? 0 : 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        destWebView.evaluateJavascript("javascript:" + callback + "('" + result.toString() + "')",
                null);
    }

    /**
     * Where the device has a step counter sensor, turns the pedometer off and resets the step
     * database through the local provider, releasing the client; then clears all preferences,
     * commits, and calls callback with no arguments in the calling view.
     */
    public void clearDatas(final String callback, final WebView destWebView) {


        if (StepCounterManager.isStepCounterSensorSupported(this)) {
            StepCounterManager.setPedometerOn(this, false);

            try {
                // getLocalContentProvider returns a provider only when it lives in this process; a
                // null result skips the reset.
                ContentProviderClient mCpc = getContentResolver().acquireContentProviderClient("kr.or.dordevik.provider");
                if(mCpc != null) {
                    Provider provider = (Provider) mCpc.getLocalContentProvider();
                    if(provider != null) {
                        provider.resetDatabase();
                    }
                    mCpc.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PreferenceHelper.getInstance(this).clear();
        PreferenceHelper.getInstance(this).save("new user");

        destWebView.loadUrl("javascript:"+callback+"()");
    }

    /**
     * The three values are posted to the login error endpoint on the home host from a Timer thread
     * 10 ms later, keeping the network call off the UI thread; nothing is reported back to the
     * page.
     */
    public void sendError(final String cnctProgStcd, final String errCd, final String errMsgCnte) {
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                Hashtable<String, Object> inputData = new Hashtable<>();
                inputData.put("cnctProgStcd", cnctProgStcd);
                inputData.put("errCd", errCd);
                inputData.put("errMsgCnte", errMsgCnte);

                new SessionHttpClient().postParams(AppConfig.baseHomeHost, "/mg/wbmma0010/loginError.do", inputData);
            }
        };
        new Timer().schedule(tt, 10);
    }

    /**
     * pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the process,
     * so calling it on the top view is enough.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycleTracker.getInstance().onActivityPaused();
        if(!mVectorWebView.isEmpty())
            mVectorWebView.lastElement().pauseTimers();
    }

    /**
     * Delivers a pending giro result to the main view, resumes WebView timers, and refreshes the
     * badge when the overlay is hidden and the top view shows the main page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // RET_PARAMS holds two values split by '/', e.g. 'x/y' calls getGiroMessage('x','y'); it
        // is emptied so the message goes out once.
        if(!Config.RET_PARAMS.equals("")) {
            String[] callBackParams = Config.RET_PARAMS.split("/");
            mWebView.loadUrl("javascript:"+ "getGiroMessage('"+callBackParams[0]+"','"+callBackParams[1]+"')");
            Config.RET_PARAMS = "";
        }
        AppLifecycleTracker.getInstance().onActivityResumed();

        // Undoes the process-wide pauseTimers from onPause.
        mVectorWebView.lastElement().resumeTimers();

        if(layout_showProgress.getVisibility() != View.VISIBLE) {
            WebView wv = mVectorWebView.lastElement();
            if(wv != null && wv.getUrl() != null && wv.getUrl().contains("mainAppNew.do")) {
                Log.i(TAG, "Calling - " + "lastWebView.evaluateJavascript(\"badgeCount()\", null) at onResume()");
                wv.evaluateJavascript("badgeCount()", null);
            }
        }
    }

    /**
     * date is 'today' or an all-digit value whose first six characters are yyyyMM; anything
     * parseInt rejects keeps the current year and month, and the day stays today's. The result is
     * the year and a zero-padded month, e.g. month index 2 is sent as '03'.
     */
    public void showDatePickerYearMonth(final String callback, String date) {
        Calendar cal = new GregorianCalendar();
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH);
        int nDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int nHour = cal.get(Calendar.HOUR_OF_DAY);
        int nMinute = cal.get(Calendar.MINUTE);

        if(!date.equals("today")) {
            try {
                Integer value = Integer.parseInt(date);
                nYear = Integer.parseInt(date.substring(0, 4));
                nMonth = Integer.parseInt(date.substring(4, 6)) - 1;
            } catch(Exception e) {}
        }

        ContextThemeWrapper ctw = new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog);
        try {
            Dialog dialog = new DatePickerDialog(ctw, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int nYear, int nMonth, int nDay) {

                    String sNewYear = nYear+"";
                    nMonth++;
                    String sNewMonth = (nMonth<10)?"0"+nMonth:nMonth+"";

                    mVectorWebView.lastElement().loadUrl("javascript:"+callback+"('"+ sNewYear+"','"+ sNewMonth+"')");
                }
            }, nYear, nMonth, nDayOfMonth);

            // Hide the day column so only year and month can be picked
            Class<?> superclass = dialog.getClass();
            // Looks for the dialog's mDatePicker field, then hides whichever of mDayPicker or
            // mDaySpinner that picker class declares; fields a platform version lacks are simply
            // not matched.
            Field[] fields = superclass.getDeclaredFields();

            for (Field field : fields) {
                if (field.getName().equals("mDatePicker")) {
                    field.setAccessible(true);
                    DatePicker datePicker = (DatePicker) field.get(dialog);
                    Class<?> datePickerDialogClass = field.getType();
                    Field[] datePickerFields = datePickerDialogClass.getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Second route to the day spinner through its system resource id, covering versions
            // where the reflected fields are not found.
            DatePicker yearMonthPicker = ((DatePickerDialog) dialog).getDatePicker();
            yearMonthPicker.setCalendarViewShown(false);
            View daySpinner = yearMonthPicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
            dialog.show();
        } catch (IllegalArgumentException e) {
             e.printStackTrace();
        } catch (IllegalAccessException e) {
             e.printStackTrace();
        }
    }

    /**
     * Like the year-month picker but reads a full yyyyMMdd value; the zero-padded year, month and
     * day are sent to callback in mWebView, the base view, not the top one.
     */
    public void showDatePickerAll(final String callback, final String date) {
        Calendar cal = new GregorianCalendar();
        int nYear = cal.get(Calendar.YEAR);
        int nMonth = cal.get(Calendar.MONTH);
        int nDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int nHour = cal.get(Calendar.HOUR_OF_DAY);
        int nMinute = cal.get(Calendar.MINUTE);

        if(!date.equals("today")) {
            try {
                Integer value = Integer.parseInt(date);
                nYear = Integer.parseInt(date.substring(0, 4));
                nMonth = Integer.parseInt(date.substring(4, 6)) - 1;
                nDayOfMonth = Integer.parseInt(date.substring(6,8));
            } catch(Exception e) {}
        }

        ContextThemeWrapper ctw = new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Light_Dialog);
        Dialog dialog = new DatePickerDialog(ctw, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int nYear, int nMonth, int nDay) {
                String sNewYear = nYear+"";
                nMonth++;
                String sNewMonth = (nMonth<10)?"0"+nMonth:nMonth+"";
                String sNewDay = (nDay<10)?"0"+nDay:nDay+"";
                mWebView.loadUrl("javascript:"+callback+"('"+ sNewYear+"','"+ sNewMonth+"','"+ sNewDay+"')");
            }
        }, nYear, nMonth, nDayOfMonth);
        dialog.show();
    }

    /**
     * time must be four digits HHmm, e.g. '0930' opens at 9:30; any other value, null included,
     * falls back to a 24-hour picker at 00:00. The chosen time is sent zero-padded, e.g. 9 and 5
     * give callback('09','05'); the four branches cover every padding combination.
     */
    public void showTimePicker(final String callback, String time) {

        ContextThemeWrapper ctw = new ContextThemeWrapper(this,android.R.style.Theme_DeviceDefault_Light_Dialog);
        try {
            Integer value = Integer.parseInt(time);
            if(time != null && time.length() == 4) {
                int hour = Integer.parseInt(time.substring(0,2));
                int minute = Integer.parseInt(time.substring(2,4));

                TimePickerDialog dialog = new TimePickerDialog(ctw, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        if(hour < 10 && minute < 10)
                            mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('0" + hour + "','0" + minute + "')");
                        else if(hour >= 10 && minute < 10)
                            mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('" + hour + "','0" + minute + "')");
                        else if(hour < 10 && minute >= 10)
                            mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('0" + hour + "','" + minute + "')");
                        else if(hour >= 10 && minute >= 10)
                            mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('" + hour + "','" + minute + "')");
                    }
                }, hour, minute, true);
                dialog.show();
                return;
            }
        } catch(Exception e) {}

        TimePickerDialog dialog = new TimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                if(hour < 10 && minute < 10)
                    mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('0" + hour + "','0" + minute + "')");
                else if(hour >= 10 && minute < 10)
                    mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('" + hour + "','0" + minute + "')");
                else if(hour < 10 && minute >= 10)
                    mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('0" + hour + "','" + minute + "')");
                else if(hour >= 10 && minute >= 10)
                    mVectorWebView.lastElement().loadUrl("javascript:" + callback + "('" + hour + "','" + minute + "')");
            }
        }, 0, 0, true);
        dialog.show();
    }

    /**
     * For request code 32, any denied permission sends 'FAIL'; when every result is granted, or
     * the arrays are empty as when the request is interrupted, getCurrentLocationDo runs with the
     * saved callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if( requestCode == 32 ) {
            boolean responseGranted = true;
            for (int i=0; i<permissions.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    responseGranted = false;
                    break;
                }
            }

            if(responseGranted) {
                getCurrentLocationDo(locationCallback);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVectorWebView.lastElement().loadUrl("javascript:" + locationCallback + "('FAIL')");
                    }
                });
            }
        }
    }
}
