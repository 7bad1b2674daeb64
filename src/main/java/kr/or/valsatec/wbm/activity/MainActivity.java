package kr.or.valsatec.wbm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.cyridex.ipnsfcmlib.IpnsFcmLib;
import com.cyridex.ipnsfcmlib.listener.external.IpnsAppRegistrationResultListener;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;
import com.nortevia.xecure.XApplication;
import com.nortevia.xecure.XecureSmart;
import com.squareup.otto.Subscribe;
import com.zenvetia.kfido.KfidoNhis;

import org.json.JSONObject;

import kr.or.valsatec.intro_down.IntroDownLoadWebAppInterface;
import kr.or.valsatec.ipns.model.event.BusEvent;
import kr.or.valsatec.ipns.utils.NpageWebAppInterface;
import kr.or.valsatec.phd.DeviceCommand;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;
import kr.or.valsatec.wbm.util.WidgetUpdateTask;

/**
 * The app's start: the web shell on the main page of the service. The page drives the app through
 * the bridges registered here and through events on the bus (BusProvider).
 */
public class MainActivity extends BaseWebviewActivity implements IpnsAppRegistrationResultListener {
    private static final String TAG = "MainActivity";
    public static final String MAIN_PAGE = "/mg/wbmmb0010/mainAppNew.do";

    /** FIDO (fingerprint / PIN) login; its results go back to the page shown in mKFidoWevView. */
    public KfidoNhis mKfideNhis;
    public WebView mKFidoWevView;

    /** Fetches the risk levels of the chosen city (alamMenuNew.do) for the home-screen widgets. */
    public static void OpenAPICall(String url) {
        new WidgetUpdateTask().execute(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XApplication.get(this);
        mKFidoWevView = mWebView;
        mKfideNhis = new KfidoNhis(this);

        // A widget's tap carries the forecast menu as data: the base opens it once the main page starts.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && getIntent().getData() != null) {
            PreferenceHelper.setWidgetUrl(this, getIntent().getDataString());
        }

        // A deep link (?page=) or a push message's redirectUrl, read by the base, opens once the main page finishes.
        setStartLoadUrl(AppConfig.baseHomeHost, MAIN_PAGE);
    }

    /** Every web view, the main one and each window.open popup, gets the app's bridges. */
    @Override
    public void makeWebView(WebView wv) {
        super.makeWebView(wv);
        wv.addJavascriptInterface(getDeviceCommand(), DeviceCommand.BRIDGE_NAME);
        wv.addJavascriptInterface(new IntroDownLoadWebAppInterface(this), IntroDownLoadWebAppInterface.BRIDGE_NAME);
        wv.addJavascriptInterface(new NpageWebAppInterface(this), NpageWebAppInterface.BRIDGE_NAME);
        wv.addJavascriptInterface(XecureSmart.getInstance(), "XecureSmart");
    }

    /**
     * The page starts FIDO with <scheme>kfido... commands, answered on the web view that sent them, and the QR scanner
     * (QRActivity) with <scheme>qrScan (names chosen here: the tree has none for them).
     */
    @Override
    public PageWebViewClient makeBaseWebViewClient() {
        return new PageWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String command = url.startsWith(sUrlScheme) ? url.substring(sUrlScheme.length()) : "";
                if (command.startsWith("kfido")) mKFidoWevView = view;
                switch (command) {
                    case "kfidoStatus": mKfideNhis.getUserInfo(); return true;
                    case "kfidoStatusPin": mKfideNhis.getUserInfoWithPin(); return true;
                    case "kfidoReg": mKfideNhis.setkFidoCert(); return true;
                    case "kfidoRegPin": mKfideNhis.setkFidoCertPin(); return true;
                    case "kfidoLogin": mKfideNhis.checkRegUserID(); return true;
                    case "kfidoLoginPin": mKfideNhis.checkRegUserIDWithPin(); return true;
                    case "qrScan": startActivityForResult(new Intent(MainActivity.this, QRActivity.class), 1002); return true;
                    default: return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
    }

    private DeviceCommand mDeviceCommand;

    /** Health devices: the page's device commands (window.phd) and the syncs XApplication starts. */
    private DeviceCommand getDeviceCommand() {
        if (mDeviceCommand == null) {
            mDeviceCommand = new DeviceCommand(this);
        }
        return mDeviceCommand;
    }

    /** Sends the page the steps the phone counted (the SMARTPHONE_WALKER device). */
    public void getSmartWalker() {
        getDeviceCommand().getSmartWalker();
    }

    /** Syncs the phone health platform's steps to the page (the SAMSUNG_HEALTH device). */
    public void getSamsungHealth() {
        getDeviceCommand().getSamsungHealth();
    }

    /** Events the bridges post for the screen (BusEvent codes, AppConfig.EVENT_CODE_*). */
    @Subscribe
    public void onBusEvent(BusEvent event) {
        WebView top = getmVectorWebView().lastElement();
        switch (event.getOrderType()) {
            case 0:
                // startPushService / setConfigWithLogin: register this device under the user's number
                PreferenceHelper.getInstance(this).putString("IPNS_HMONO", event.getHn());
                IpnsFcmLib.getInstance().requestRegistration(this, this, sPushUrl, AppConfig.PUSH_APP_PACKAGE,
                        event.getHn(), AppConfig.pushEnabled ? "Y" : "N");
                break;
            case 1:
                // pushArrived: stored and badged by MyIpnsReceiver; the page reads getBadgeCount()
                Log.i(TAG, "push arrived");
                break;
            case AppConfig.EVENT_CODE_2008:
                // regPushHost: the push server the registration goes to
                sPushUrl = event.getHn();
                break;
            case AppConfig.EVENT_CODE_2000:
                top.evaluateJavascript(event.getHn(), null);
                break;
            case AppConfig.EVENT_CODE_2001:
                layout_showProgress.setVisibility(View.VISIBLE);
                break;
            case AppConfig.EVENT_CODE_2002:
                layout_showProgress.setVisibility(View.GONE);
                break;
            case AppConfig.EVENT_CODE_2003:
                if (top.canGoBack()) top.goBack();
                break;
            case AppConfig.EVENT_CODE_2004:
                if (top.canGoForward()) top.goForward();
                break;
            case AppConfig.EVENT_CODE_2006:
                Log.i(TAG, "page status: " + event.getHn());
                break;
            case AppConfig.EVENT_CODE_2007:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            default:
                break;
        }
    }

    /** Answers the page: calls the JavaScript function with the values as string arguments. */
    private void kFidoCallback(final String function, final String... values) {
        final StringBuilder script = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) script.append(',');
            script.append(JSONObject.quote(values[i] != null ? values[i] : ""));
        }
        script.append(')');
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mKFidoWevView.loadUrl(script.toString());
            }
        });
    }

    /** Result codes of KfidoNhis: alerts, the certificate lists (161/162) or the status to the page (ErrorCodeHandler). */
    public void KFidoMsg(int code, String message, int errorCode) {
        new ErrorResultTask(this, code, message, errorCode).run();
    }

    public void regKfidoWeb(String result) {
        kFidoCallback("fn_kfidoRegResult", result);
    }

    public void regKfidoWebPin(String result) {
        kFidoCallback("fn_kfidoRegPinResult", result);
    }

    public void loginKfidoWeb(String code, String message, String signedData, String vidRandom) {
        kFidoCallback("fn_kfidoLoginResult", code, message, signedData, vidRandom);
    }

    public void loginKfidoWebPin(String code, String message, String signedData, String vidRandom) {
        kFidoCallback("fn_kfidoLoginPinResult", code, message, signedData, vidRandom);
    }

    public void unregKfidoWeb(String result) {
        kFidoCallback("fn_kfidoUnregResult", result);
    }

    public void unregKfidoWebPin(String result) {
        kFidoCallback("fn_kfidoUnregPinResult", result);
    }

    public void setServerAuthSession(String session) {
        kFidoCallback("fn_kfidoSetSession", session);
    }

    public void setServerKey(String subjectDN, String serialNumber) {
        kFidoCallback("fn_kfidoSetServerKey", subjectDN, serialNumber);
    }

    /** Fingerprint registration status: HAVE, NA, X0 (unsupported phone) or X1 (no fingerprint). */
    public void kFidoSendStatus(String status) {
        kFidoCallback("fn_kfidoStatus", status);
    }

    public void kFidoSendStatusPin(String status) {
        kFidoCallback("fn_kfidoStatusPin", status);
    }

    @Override
    public void onRegistrationResult(IpnsGeneralResponse response) {
        Log.i(TAG, "push registration: " + (response != null ? response.getRT() + " " + response.getRT_MSG() : "null"));
        // The page's appInfo (getSavedDatas) reads the push library's token under this name.
        PreferenceHelper.getInstance(this).putString(AppConfig.PUSH_TOKEN_PROPERTY_NAME,
                com.cyridex.ipnsfcmlib.manager.PreferenceManager.getInstance().getStringData(this, "token"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 161 && resultCode == RESULT_OK && data != null) {
            mKfideNhis.doRegistration(data);
        } else if (requestCode == 162 && resultCode == RESULT_OK && data != null) {
            mKfideNhis.doRegistrationPin(data);
        }
        if (requestCode == 1001) {
            // MagicDidBioRegActivity, started by the bridge's bio_regist, answers the page.
            getmVectorWebView().lastElement().loadUrl("javascript:bio_registCallback(" + (resultCode == RESULT_OK ? 1 : 0) + ")");
        }
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("url") != null) {
            // QRActivity hands back the scanned address.
            mWebView.loadUrl(data.getStringExtra("url"));
        }
    }
}
