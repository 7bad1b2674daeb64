/*
 * Serves as the object a WebView page calls through its @JavascriptInterface methods. The page can
 * read and change stored push messages and push settings, check and use biometric data for a
 * stored DID, open screens, toasts and downloads, and read an unread-message count. Many methods
 * do no UI work themselves. They post a BusEvent whose integer code picks an action and whose
 * payload is either the page's argument or a ready-made JavaScript callback string, and the
 * subscriber acts on it. The biometric status, enable and authentication methods instead call
 * evaluateJavascript on the last WebView held by the hosting MainActivity. Bridge calls arrive on
 * a WebView background thread, so many of them move to the main thread with a Handler or
 * runOnUiThread before touching the database, views or the biometric library.
 */
package kr.or.valsatec.ipns.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;

import com.soltato.dsdid.android.bio.PriKeyBiometricInfo;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoCallback;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoException;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoPrompt;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoResult;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.or.valsatec.ipns.activity.ElectDocActivity;
import kr.or.valsatec.ipns.activity.PushNotificationActivity;
import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.PushSettingRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;
import kr.or.valsatec.ipns.model.event.BusEvent;
import kr.or.valsatec.wbm.activity.BaseWebviewActivity;
import kr.or.valsatec.wbm.activity.DidBio.MagicDidBioRegActivity;
import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.activity.CertPasswordManager;
import kr.or.valsatec.wbm.activity.DidHelper;
import kr.or.valsatec.wbm.util.CommonUtils;
import kr.or.valsatec.wbm.util.FileDownloadTask;
import kr.or.valsatec.wbm.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NpageWebAppInterface {

    /**
     * Log tag shared by most log lines here; the biometric methods also log under a separate
     * "DSDIDSDK_BIO" tag.
     */
    private static String TAG = "NpageWebAppInterface";
    /** The page's name for this bridge (window.Android). */
    public static final String BRIDGE_NAME = "Android";

    /**
     * Hosting context. Several methods cast it to AppCompatActivity, MainActivity or
     * BaseWebviewActivity, so it must be a MainActivity that is also those types, or those calls
     * throw ClassCastException.
     */
    Context mContext;

    /** Instantiate the interface and set the context */
    public NpageWebAppInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void startPushService(String nh) {
        // Nothing here changes threads: the event with code 0 and the raw nh string is posted on
        // the bridge's calling thread.
        Log.i(TAG, "startPushService: " + nh);

        BusProvider.getInstance().post(new BusEvent(0, nh));
    }


    @JavascriptInterface
    public void goPushNotiHome() {
        Log.i(TAG, "goPushNotiHome: ");

        Intent i = new Intent(mContext, PushNotificationActivity.class);
        // setFlags replaces any existing flags, so FLAG_ACTIVITY_BROUGHT_TO_FRONT is the only flag
        // the intent carries.
        i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        mContext.startActivity(i);
    }


    @JavascriptInterface
    public void goElectDocHome(String nh) {
        Log.i(TAG, "goElectDocHome, nh: " + nh);

        Intent i = new Intent(mContext, ElectDocActivity.class);
        // The page's nh value is passed unchanged under the extra key "HEALTH_NO".
        i.putExtra("HEALTH_NO", nh);
        mContext.startActivity(i);
    }


    @JavascriptInterface
    public void removePushItemFromApp(String msgId) {
        Log.i(TAG, "removePushItemFromApp, msgId: " + msgId);

        // The lookup and delete run in a runnable on the main thread, not on the bridge thread.
        // The page's answer comes back only through the posted code-2000 script, never as a return
        // value.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushMessageRoom msg = RoomUtil.getInstance(mContext).pushMessageDao().findByMsgId(msgId);
                // An unknown msgId is not an error: the page gets the callback with status '0' and
                // a message, and nothing is deleted.
                if (msg == null) {
                    String script = "removePushItemFromAppCallback( '0', '존재하지 않는 msgId입니다.' )";
                    // The code-2000 payload is a complete JavaScript call string naming the page
                    // callback, not data for the subscriber to format.
                    BusProvider.getInstance().post(new BusEvent(2000, script));
                    return;
                }
                // Deleting happens only after the find succeeded, so the success callback with
                // status '1' is sent only for an existing row.
                RoomUtil.getInstance(mContext).pushMessageDao().deleteMsg(msg);

                // execute javascript
                String script = "removePushItemFromAppCallback( '1', '삭제 성공입니다.' )";
                BusProvider.getInstance().post(new BusEvent(2000, script));
            }
        });
    }


    @JavascriptInterface
    public void readPushItemFromApp(String msgId) {
        Log.i(TAG, "readPushItemFromApp, msgId: " + msgId);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PushMessageRoom msg = RoomUtil.getInstance(mContext).pushMessageDao().findByMsgId(msgId);
                // As in removal, a missing message yields status '0' and no database write.
                if (msg == null) {
                    String script = "readPushItemFromAppCallback( '0', '존재하지 않는 msgId입니다.' )";
                    BusProvider.getInstance().post(new BusEvent(2000, script));
                    return;
                }
                // The flag is stored as the string "Y". getBadgeCount counts rows whose flag is
                // "N", so this drops the message out of the badge count.
                msg.setReadYn("Y");
                RoomUtil.getInstance(mContext).pushMessageDao().update(msg);

                // execute javascript
                String script = "readPushItemFromAppCallback( '1', '읽기 Y 성공입니다.' )";
                BusProvider.getInstance().post(new BusEvent(2000, script));
                // cancel notification
                NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is the message date in milliseconds cast to int, which keeps
                // only the low 32 bits. This cancels something only if the notification was posted
                // under that same derived id.
                notificationManager.cancel((int) msg.getDate().getTime());
            }
        });
    }


    @JavascriptInterface
    public void pushItemListFromApp(String pttnCd) {
        Log.i(TAG, "pushItemListFromApp, category: " + pttnCd);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only messages from the last two months are listed. Calendar.add clamps the day:
                // if today is the 31st and the month two back has 30 days, the cutoff is the 30th
                // of that month at the current time.
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.MONTH, -2);

                List<PushMessageRoom> list = null;

                // The code "0000" means every category; any other value is passed to the DAO as a
                // category filter. Both queries also filter by the stored IPNS_HMONO value, which
                // defaults to an empty string when unset.
                if ("0000".equals(pttnCd)) {
                    // list all
                    String hmono = PreferenceHelper.getInstance(mContext).getString("IPNS_HMONO", "");
                    list = RoomUtil.getInstance(mContext).pushMessageDao().findGreaterThanOrEqualTo(cal.getTime(), hmono);

                } else {
                    // list by category
                    String hmono = PreferenceHelper.getInstance(mContext).getString("IPNS_HMONO", "");
                    list = RoomUtil.getInstance(mContext).pushMessageDao().findByMsgPttnCdAndGreaterThanOrEqualTo(cal.getTime(), pttnCd, hmono);
                }

                try {
                    JSONArray result = new JSONArray();
                    for (PushMessageRoom msg : list) {
                        String msgId = msg.getMsgId();
                        String msgTitl = msg.getMsgTitl();
                        String msgPttnCd = msg.getMsgPttnCd();
                        String msgFrmCd = msg.getMsgFrmCd();
                        String linkUrl = msg.getLinkUrl();
                        String msgDtlContn = msg.getMsgDtlContn();
                        String wrtDttm = msg.getWrtDttm();
                        // wrtDttm must be a 14-digit yyyyMMddHHmmss string. It is parsed to a
                        // Date, and its milliseconds feed NpageUtil.getTimeAgo to build the
                        // relative-time label sent as timeAgo.
                        String timeAgo = NpageUtil.getTimeAgo(NpageUtil.stringToDate("yyyyMMddHHmmss", wrtDttm).getTime(), mContext);
                        String adptFrDttm = msg.getAdptFrDttm();
                        String adptToDttm = msg.getAdptToDttm();
                        String readYN = msg.getReadYn();

                        // for App로 전달용 yyyyMMddHHmmss->yyyy/MM/dd format 수정
                        String adptFrDttmForApp = NpageUtil.strDateConvertFotmat("yyyyMMddHHmmss", "yyyy/MM/dd", adptFrDttm);
                        String adptToDttmForApp = NpageUtil.strDateConvertFotmat("yyyyMMddHHmmss", "yyyy/MM/dd", adptToDttm);

                        JSONObject item = new JSONObject();
                        item.put("msgId", msgId);
                        // Free-text fields are URL-encoded as UTF-8, so spaces arrive as '+' and
                        // non-ASCII text as %XX escapes; the page must decode them. msgId,
                        // msgFrmCd and the date fields are sent as they are.
                        item.put("msgTitl", URLEncoder.encode(msgTitl, "UTF-8"));
                        item.put("msgPttnCd", URLEncoder.encode(msgPttnCd, "UTF-8"));
                        item.put("msgFrmCd", msgFrmCd);
                        // A null link becomes an empty string rather than being encoded; the other
                        // encoded fields get no such null guard.
                        item.put("linkUrl", linkUrl == null ? "" : URLEncoder.encode(linkUrl, "UTF-8"));
                        item.put("msgDtlContn", URLEncoder.encode(msgDtlContn, "UTF-8"));
                        item.put("wrtDttm", wrtDttm);
                        item.put("timeAgo", timeAgo);
                        item.put("adptFrDttm", adptFrDttmForApp);
                        item.put("adptToDttm", adptToDttmForApp);

                        item.put("readYn", readYN);

                        result.put(item);
                    }

                    // execute javascript
                    String script = "pushItemListFromAppCallback( " + JSONObject.quote(result.toString()) + " , " + JSONObject.quote(pttnCd) + " );";
                    BusProvider.getInstance().post(new BusEvent(2000, script));

                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();

                    // execute javascript
                    String script = "pushItemListFromAppCallback( '[]' , " + JSONObject.quote(pttnCd) + " );";
                    BusProvider.getInstance().post(new BusEvent(2000, script));
                }
            }
        });
    }


    @JavascriptInterface
    public void setConfigWithLogin(String nh) {
        Log.i(TAG, "setConfigWithLogin, nh: " + nh);
        // Sends exactly the same code-0 event as startPushService, on the calling thread.
        BusProvider.getInstance().post(new BusEvent(0, nh));
    }

    @JavascriptInterface
    public void startLoading() {
        Log.i(TAG, "startLoading");
        // Posts code 2001 with an empty payload from the main thread. stopLoading, historyBack,
        // historyFoward, getStatus and inAppUpdate follow the same pattern with codes 2002, 2003,
        // 2004, 2006 and 2007.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new BusEvent(2001, ""));
            }
        });
    }

    @JavascriptInterface
    public void stopLoading() {
        Log.i(TAG, "stopLoading");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new BusEvent(2002, ""));
            }
        });
    }

    @JavascriptInterface
    public void historyBack() {
        Log.i(TAG, "historyBack");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new BusEvent(2003, ""));
            }
        });
    }

    @JavascriptInterface
    public void historyFoward() {
        Log.i(TAG, "historyFoward");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new BusEvent(2004, ""));
            }
        });
    }

    @JavascriptInterface
    public void isBioAvailable(String msg) {
        Log.d("DSDIDSDK_BIO", "생체인증 가능 단말 확인 테스트 시작----------------------------");
        ((AppCompatActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fingerprint-hardware check is the answer only below API 29. From API 29 it
                // is overwritten by BiometricManager, which also accepts weak biometrics but
                // requires canAuthenticate to return BIOMETRIC_SUCCESS. A device with a sensor but
                // no enrolled biometric therefore reports '0' there.
                boolean bioAvailable = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    final BiometricManager biometricManager = BiometricManager.from(mContext);
                    bioAvailable = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG
                            | BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
                }

                if (bioAvailable) {
                    Log.i(TAG, "생체인증 기능 사용 가능한 단말입니다.");
                    ((MainActivity)mContext).getmVectorWebView().lastElement().evaluateJavascript(
                            "javascript:isBioAvailableCallback('1')"
                            , null);
                }else {
                    Log.i(TAG, "생체인증 기능을 사용할 수 없습니다.");
                    ((MainActivity)mContext).getmVectorWebView().lastElement().evaluateJavascript(
                            "javascript:isBioAvailableCallback('0')"
                            , null);
                }
            }
        });
    }

    @JavascriptInterface
    public void isRegisterBioAuth(String msg) {
        Log.d("DSDIDSDK_BIO", "생체인증 등록 상테 확인 테스트 시작----------------------------");

        try {
            // The assignment inside the argument sets the static CertPasswordManager.context
            // before the preference is read. The getKeyBytes call on the next line reads from
            // CertPasswordManager afterwards.
            String userIdDoc = DidHelper.getPreference(CertPasswordManager.context = mContext, "userIdDoc");
            String encryptedPrivatekey = Base64.encodeToString(CertPasswordManager.getKeyBytes(), Base64.DEFAULT);
            final PriKeyBiometricInfo biometricInfo = new PriKeyBiometricInfo();
            // 생체인증이 단말에 있는지 확인
            biometricInfo.checkBiometricFeatureAvailable((AppCompatActivity) mContext);
            // 사용자 DID 셋팅
            biometricInfo.setUserDid(userIdDoc);
            // 생체인증 정보가 있는지 확인
            biometricInfo.checkBiometricInfoRegistered((AppCompatActivity) mContext);
            ((AppCompatActivity) mContext).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The success callback (1) is reached only when both checks returned without
                    // throwing.
                    Log.i(TAG, "DID용 생체인증 정보가 등록되어 있습니다.");
                    ((MainActivity)mContext).getmVectorWebView().lastElement().evaluateJavascript(
                            "javascript:isRegisterBioAuthCallback(1)"
                            , null);
                }
            });

        } catch (PriKeyBiometricInfoException e) {
            ((AppCompatActivity) mContext).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The caught exception is used inside the runnable, which is allowed because
                    // the catch parameter is effectively final.
                    Log.i(TAG, "DID용 생체인증 정보가 등록되어 있지 않습니다.\n" + "오류코드: " + e.getErrorCode() + "\n" + "오류 메시지: " + e.getMessage());
                    ((MainActivity)mContext).getmVectorWebView().lastElement().evaluateJavascript(
                            "javascript:isRegisterBioAuthCallback(0)"
                            , null);
                }
            });
        }
    }

    @JavascriptInterface
    public void bio_regist(String msg)  {
        // The stored "certPwDidN2Enc" preference value is passed under the extra key "privateKey".
        // Request code 1001 is what the hosting activity's onActivityResult receives when the
        // registration screen finishes.
        String userIdDoc = DidHelper.getPreference(mContext, "userIdDoc");
        String encryptedCertPw = DidHelper.getPreference(mContext, "certPwDidN2Enc");
        Intent intent = new Intent(mContext, MagicDidBioRegActivity.class);
        intent.putExtra("userIdDoc",userIdDoc);
        intent.putExtra("privateKey",encryptedCertPw);
        ((AppCompatActivity)mContext).startActivityForResult(intent, 1001);
    }

    @JavascriptInterface
    public void bio_delete(String msg) {
        Log.d("DSDIDSDK_BIO", "생체인증 삭제 테스트 시작----------------------------");

        ((AppCompatActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // 사용자 DID
                String userIdDoc = DidHelper.getPreference(mContext, "userIdDoc");
                // 팝업 제목, 부제
                PriKeyBiometricInfoPrompt biometricInfoPrompt = new PriKeyBiometricInfoPrompt();
                biometricInfoPrompt.setTitle("건강보험인증서 생체인증");
                biometricInfoPrompt.setNegativeButtonText("취소");

                PriKeyBiometricInfo biometricInfo = new PriKeyBiometricInfo();
                // 사용자 DID 셋팅
                biometricInfo.setUserDid(userIdDoc);
                // After removing the biometric data for this DID, the "bio_enable" preference is
                // set to an empty string. A later bio_enable call with neither "on" nor "off" then
                // reports 0.
                biometricInfo.remove((AppCompatActivity) mContext);
                DidHelper.putPreference(mContext,"bio_enable","");
            }
        });
    }

    @JavascriptInterface
    public void bio_auth(String msg) {
        Log.d("DSDIDSDK_BIO", "생체인증 획득 테스트 시작----------------------------");
        // Like isRegisterBioAuth, this sets the static CertPasswordManager.context before reading
        // the user DID. The prompt and info object are built on the calling thread, but
        // authenticate runs on the UI thread.
        String userIdDoc = DidHelper.getPreference(CertPasswordManager.context = mContext, "userIdDoc");

        final PriKeyBiometricInfoPrompt biometricInfoPrompt = new PriKeyBiometricInfoPrompt();
        biometricInfoPrompt.setTitle("건강보험인증서 생체인증");
        biometricInfoPrompt.setNegativeButtonText("취소");

        final PriKeyBiometricInfo biometricInfo = new PriKeyBiometricInfo();
        // 사용자 DID 셋팅
        biometricInfo.setUserDid(userIdDoc);

        ((AppCompatActivity) mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // 생체인증 이용한 개인키(prikey) 획득
                    biometricInfo.authenticate((AppCompatActivity) mContext, biometricInfoPrompt, new PriKeyBiometricInfoCallback()
                    {
                        @Override
                        public void onSucceeded(PriKeyBiometricInfoResult result) {
                            Log.i(TAG, "건강보험인증서 생체 인증 성공.");
                            // On success, the decrypted "userNewPWD" preference is wrapped in a
                            // StringBuffer and placed in the activity's tempStorage under
                            // "certPwVP". This happens before the page is told 1, so the value is
                            // already stored when the callback runs.
                            String sf = DidHelper.getDecryptedPreference(mContext,"userNewPWD");
                            ((BaseWebviewActivity)mContext).tempStorage.put("certPwVP",new StringBuffer(sf));
                            ((MainActivity)mContext).getmVectorWebView().lastElement().evaluateJavascript(
                                    "javascript:bio_authCallback(1);"
                                    , null);
                        }

                        @Override
                        public void onFailed(PriKeyBiometricInfoResult result)
                        {
                            Log.i(TAG, "인증 실패");
                            ((MainActivity)mContext).getmVectorWebView().lastElement().evaluateJavascript(
                                    "javascript:bio_authCallback(0);"
                                    , null);
                        }
                    });

                }
                catch (PriKeyBiometricInfoException e)
                {
                    e.printStackTrace();
                    // An exception thrown synchronously by authenticate gets the same page result,
                    // 0, as a failed authentication reported through onFailed.
                    Log.i(TAG, "생체인증에 실패했습니다.\n" + "오류코드: " + e.getErrorCode() + "\n" + "오류 메시지: " + e.getMessage());
                    ((MainActivity)mContext).getmVectorWebView().lastElement().evaluateJavascript(
                            "javascript:bio_authCallback(0);"
                            , null);
                }
            }
        });
    }

    @JavascriptInterface
    public void bio_enable(String enable) {
        ((AppCompatActivity) mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String bio_enable = "";
                // Only the exact strings "on" and "off" change the stored setting; any other value
                // just reads the current state. For example, "query" with a stored "off" reports
                // 0, and the page sees 1 only when the stored value is exactly "on". enable must
                // not be null.
                if(enable.equals("on")) {
                    DidHelper.putPreference(mContext, "bio_enable","on");
                }else if(enable.equals("off")) {
                    DidHelper.putPreference(mContext, "bio_enable","off");
                }

                bio_enable = DidHelper.getPreference(mContext, "bio_enable");
                ((MainActivity)mContext).getmVectorWebView().lastElement().evaluateJavascript(
                        "javascript:bio_enableCallback("+ (bio_enable.equals("on")? "1":"0") + ")"
                        , null);
            }
        });

    }




    @JavascriptInterface
    public void pushSettingsStatusFromApp() {
        Log.i(TAG, "pushSettingsStatusFromApp()");

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject jObj = new JSONObject();
                // Reads the first row returned by findAll, so at least one PushSettingRoom row
                // must exist.
                PushSettingRoom setObj = RoomUtil.getInstance(mContext).pushSettingDao().findAll()[0];

                try {
                    // Each of the four category booleans maps to "ON" or "OFF" under a key named
                    // for the category code 0001 to 0004.
                    jObj.put("category0001_OnOff", (setObj.isCategory1() != false) ? "ON" : "OFF");
                    jObj.put("category0002_OnOff", (setObj.isCategory2() != false) ? "ON" : "OFF");
                    jObj.put("category0003_OnOff", (setObj.isCategory3() != false) ? "ON" : "OFF");
                    jObj.put("category0004_OnOff", (setObj.isCategory4() != false) ? "ON" : "OFF");

                    BusProvider.getInstance().post(new BusEvent(2000, "pushSettingsStatusFromAppCallback( '" + jObj.toString() + "', '1', '설정 성공입니다.' )"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On failure, the callback carries whatever keys were put before the
                    // exception, with status '0'.
                    BusProvider.getInstance().post(new BusEvent(2000, "pushSettingsStatusFromAppCallback( '" + jObj.toString() + "', '0', '설정 실패입니다.' )"));
                }

            }
        });
    }



    @JavascriptInterface
    public void regPushHost(String host) {
        // Posted directly on the calling thread, with the host string as the payload for code
        // 2008.
        BusProvider.getInstance().post(new BusEvent(2008, host));
    }

    @JavascriptInterface
    public void setPushSettingsFromApp(String aSettingsObject) {
        Log.i(TAG, "setPushSettingsFromApp():" + aSettingsObject);
        // Unlike the other settings methods, this one parses and writes the database on the
        // calling bridge thread, with no Handler.
        try {

            JSONObject jObj = new JSONObject(aSettingsObject);
            Log.i(TAG, "setPushSettingsFromApp():" + jObj.toString());

            PushSettingRoom setObj = RoomUtil.getInstance(mContext).pushSettingDao().findAll()[0];
            // 문자열과 같지 않으면 false(OFF)
            String category1_OnOff = (String) jObj.opt("category0001_OnOff");
            String category2_OnOff = (String) jObj.opt("category0002_OnOff");
            String category3_OnOff = (String) jObj.opt("category0003_OnOff");
            String category4_OnOff = (String) jObj.opt("category0004_OnOff");

            // A missing key leaves that category unchanged, while any present value other than
            // exactly "ON" turns it off. For example, {"category0002_OnOff":"on"} disables
            // category 2 and leaves the other three as they were.
            if (category1_OnOff != null)
                setObj.setCategory1(category1_OnOff.equals("ON")?true:false);

            if (category2_OnOff != null)
                setObj.setCategory2(category2_OnOff.equals("ON")?true:false);

            if (category3_OnOff != null)
                setObj.setCategory3(category3_OnOff.equals("ON")?true:false);

            if (category4_OnOff != null)
                setObj.setCategory4(category4_OnOff.equals("ON")?true:false);

            RoomUtil.getInstance(mContext).pushSettingDao().update(setObj);

            Log.d("LOG_TAG", RoomUtil.getInstance(mContext).pushSettingDao().findAll()[0].toString());

            // The success callback echoes the parsed input, quoted as a JSON string, rather than
            // the stored row. Invalid JSON goes to the catch block and answers '{}' with status
            // '0'.
            BusProvider.getInstance().post(new BusEvent(2000, "setPushSettingsFromAppCallback( " + JSONObject.quote(jObj.toString()) + ", '1', '성공입니다.' )"));

        } catch (JSONException e) {
            e.printStackTrace();
            BusProvider.getInstance().post(new BusEvent(2000, "setPushSettingsFromAppCallback( '{}', '0', '실패입니다.' )"));
        }
    }


    @JavascriptInterface
    public void openWebBrowser(final String url, final String urlType, final String fileName) {

        // "_external" opens the URL with ACTION_VIEW immediately, and "_download" starts a
        // FileDownloadTask on the main thread. Any other urlType does nothing, and fileName is
        // used only for downloads.
        if (urlType.equals("_external")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);

        } else if (urlType.equals("_download")) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        new FileDownloadTask(mContext, url, fileName).execute();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void getStatus(final String process) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new BusEvent(2006, process));
            }
        });
    }

    @JavascriptInterface
    public void deletePushListItem(String msgId) {
        // Kept as a second entry point with the same behaviour and the same
        // removePushItemFromAppCallback reply.
        removePushItemFromApp(msgId);
    }


    @JavascriptInterface
    public void inAppUpdate(String markerId){

        // markerId is only logged; the posted event has an empty payload.
        Log.i(TAG, markerId);

        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                BusProvider.getInstance().post(new BusEvent(2007, ""));
            }
        });

    }



    @JavascriptInterface
    public void showToast(String msg, String length) {

        Log.i(TAG, "toast: " + msg);

        // length must be a decimal integer string, or parseInt throws NumberFormatException. For
        // example, "1" shows a short toast and "2" or "5" show a long one.
        int lengthInt = Integer.parseInt(length);

        if (lengthInt >= 2) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

    }


    @JavascriptInterface
    public int getBadgeCount() {
        Log.i(TAG, "called -- getBadgeCount()");

        // Get badge number

        String hmono = PreferenceHelper.getInstance(mContext).getString("IPNS_HMONO", "");
        // Runs on the bridge thread and returns synchronously to the page. It counts messages
        // still marked "N" for the stored IPNS_HMONO value, with no two-month window, so the total
        // can include messages the list view no longer shows.
        int badgeCount = RoomUtil.getInstance(mContext).pushMessageDao().findByReadYn("N", hmono).size();
        Log.i(TAG, "badge count: " + badgeCount);

        // Update badge manually
        CommonUtils.updateAppBadge(mContext, badgeCount);

        return badgeCount;
    }

}
