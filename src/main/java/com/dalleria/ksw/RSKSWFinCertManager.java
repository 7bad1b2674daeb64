/*
 * Bridges an Android WebView and native certificate code: methods, most of them exposed to page
 * script through @JavascriptInterface, check or add to a JSON parameter and pass it to
 * invokeWebMethod, which posts a script call to the WebView through the handler. Replies come back
 * through success and fail, which parse the JSON, update shared state (sign results, last used
 * certificate, sequence number, simple-key token, cert info, last error) and notify the optional
 * listener. A certificate sequence number is kept in memory or in shared preferences, depending on
 * the save mode. It keys both the encrypted token stored by regSimpleKeyToken and its decryption
 * in setSignParam and renew. Most failures are recorded in lastError instead of being thrown, so
 * callers read getError after a call.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import compat.ApiLevel;

import com.dalleria.crypto.KSHmacSha;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.ReqInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class RSKSWFinCertManager
{
    /**
     * Modes for setSaveCertSeqNumMode. The default keeps the sequence number only in this
     * instance's field; last-used also writes it to shared preferences and reads it back from
     * there.
     */
    public final int USE_CERT_MODE_DEFAULT = 0;
    public final int USE_CERT_MODE_LAST_USED = 1;
    public static final int POLICY_PERSON = 0;
    public static final int POLICY_CORP = 1;

    /**
     * Operation names passed to invokeWebMethod as the ignite argument and matched against the
     * reply in success. CMS and PKCS1 are matched by prefix there; the others are matched by
     * equality.
     */
    public static String CMS = "";
    public static String PKCS1 = "";
    public static String MIXED_SIGN = "";
    public static String MANAGE = "";
    public static String MYDATA_SIGN = "";
    public static String REG_SIMPLE_KEY = "";
    public static String CMS_noUI = "";
    public static String PKCS1_noUI = "";
    public static String INIT = "";
    public static String ISSUE = "";
    public static String RENEW = "";
    public static String GET_CERT_FROM_SIGN = "";
    public static String GET_CERT_INFO = "";

    // prefix of the shared-preference key under which the encrypted token is stored
    private static String certKeyPrefix = "";

    Context context;
    WebView webView;
    String callerName = "";
    RSKSWKeystore keystore = null;
    RSKSWFinCertListener listener = null;
    /**
     * Starts in default mode, so the sequence number lives only in certSeqNum until the mode is
     * changed.
     */
    int saveCertSeqNumMode = USE_CERT_MODE_DEFAULT;
    /**
     * JSON strings queued by addSignParam and sent together by signWithSignParams. They stay
     * queued until initSignParams clears them.
     */
    ArrayList signParams;
    /**
     * RSKSWFinCertSign objects from the latest sign reply; every new sign reply replaces the whole
     * list.
     */
    ArrayList signResults;
    RSKSWException lastError;
    /**
     * Set to MIXED_SIGN by success when an array reply arrives; read by isSignRequest.
     */
    String requestType = null; // cms/pkcs1/mixed
    String lastUsedCert = null;
    Map certInfo = null;

    /**
     * Zero until set; callers treat any value of zero or less as "no certificate selected".
     */
    long certSeqNum = 0;
    /**
     * Filled from an issue or renew reply; regSimpleKeyToken refuses to run while it is null or
     * empty.
     */
    String simpleKeyToken = null;
    String pendingToken = null;
    String sessionId = null;

    public RSKSWFinCertManager(Context applicationContext, WebView targetWebView)
    {
        // With no listener, success notifications are dropped, and only regSimpleKeyToken reports
        // errors back to the page.
        this(applicationContext, targetWebView, (RSKSWFinCertListener) null);
    }

    public RSKSWFinCertManager(Context applicationContext, WebView targetWebView, RSKSWFinCertListener eventListener)
    {
        this.context = applicationContext;
        this.webView = targetWebView;

        // One keystore per manager, used for the RSA encryption and decryption of the stored
        // token.
        this.keystore = new RSKSWKeystore(applicationContext);
        this.listener = eventListener;
        this.signParams = new ArrayList();
        this.signResults = new ArrayList();

        // The library state is only logged; a negative state adds a log line, but construction
        // still completes.
        int state = getLibraryState(this.context);
        RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode("") + state);

        if (state < 0)
        {
            RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode(""));
        }
    }

    public static int getLibraryState(Context context)
    {
        // getInstance is called for its initialising side effect before the state is queried; its
        // return value is not used.
        RSKSWLibrary.getInstance(context);
        return RSKSWLibrary.getLibraryState(RSKSWLibrary.bitB);
    }

    public void setFinCertSDKCaller(String callerName)
    {
        // A null or empty name is ignored and the previous value kept (initially empty).
        // callerName starts every script call built in postToWeb.
        if (callerName != null && callerName.length() > 0)
        {
            this.callerName = callerName;
        }
    }

    public void setSaveCertSeqNumMode(int mode)
    {
        // The mode is not checked; any value other than USE_CERT_MODE_LAST_USED behaves like the
        // default.
        this.saveCertSeqNumMode = mode;
    }

    @JavascriptInterface
    public long getCertSeqNum()
    {
        // In last-used mode the value comes only from preferences, and the in-memory field is
        // ignored.
        if (this.saveCertSeqNumMode == USE_CERT_MODE_LAST_USED)
        {
            return RSKSWUtils.loadLongFromSharedPreferences(ReqInfoBean.decode(""), this.context);
        }

        RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode("") + this.certSeqNum);
        return this.certSeqNum;
    }

    @JavascriptInterface
    public void setCertSeqNum(long certSeqNum)
    {
        RSKSWLog.d(ReqInfoBean.decode(""), RSKSWSidManager.decode("") + certSeqNum);
        // In last-used mode the number is persisted as well, but the field is always updated, so
        // switching modes later still finds the latest value in memory.
        if (this.saveCertSeqNumMode == USE_CERT_MODE_LAST_USED)
        {
            RSKSWUtils.saveLongToSharedPreferences(ReqInfoBean.decode(""), certSeqNum, this.context);
        }
        this.certSeqNum = certSeqNum;
    }


    public RSKSWException getError()
    {
        // lastError is cleared only at the start of regSimpleKeyToken, so it may still hold an
        // error from an earlier call.
        return this.lastError;
    }


    public String getLastUsedCert()
    {
        return this.lastUsedCert;
    }


    public String getSimpleKeyToken()
    {
        return this.simpleKeyToken;
    }

    @JavascriptInterface
    public void manage()
    {
        // A null parameter makes postToWeb emit the call with no argument.
        invokeWebMethod(MANAGE, null);
    }

    public void manage(String webId)
    {
        invokeWebMethod(MANAGE, webId);
    }

    @JavascriptInterface
    public void regSimpleKeyToken(String signPolicy)
    {
        // Cleared so that the check below reflects only this call. The checks run in order: token
        // present, policy exactly one character, sequence number positive; the first failure wins.
        // For example, policy "AB" has length 2 and yields -8002.
        lastError = null;
        if (this.simpleKeyToken == null || this.simpleKeyToken.length() <= 0)
        {
            setError(-8002, ReqInfoBean.decode(""));
        }
        else if (signPolicy == null || signPolicy.length() != 1)
        {
            setError(-8002, RSKSWSidManager.decode(""));
        }
        else if (getCertSeqNum() <= 0)
        {
            setError(-8002, ReqInfoBean.decode(""));
        }

        // Errors go to the listener when there is one; otherwise they are sent to the page through
        // sendToWeb with success false.
        if (lastError != null)
        {
            RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode("") + errorToJson(lastError));
            if (this.listener != null)
            {
                this.listener.fail(lastError);
            }
            else
            {
                sendToWeb(errorToJson(lastError), false);
            }
            return;
        }

        try
        {
            // The token must be encrypted and stored before the request is sent; if that fails, no
            // web call is made.
            encryptAndSaveCert(this.simpleKeyToken, signPolicy);
        }
        catch (RSKSWException e)
        {
            setError(e.errorCode, e.getMessage());
            if (this.listener != null)
            {
                this.listener.fail(lastError);
            }
            else
            {
                sendToWeb(errorToJson(lastError), false);
            }
            RSKSWLog.printStackTrace(e);
            return;
        }


        // buildRequestJson returns null on a JSON error, in which case the web call goes out with
        // no argument.
        String signParam = buildRequestJson(this.simpleKeyToken, signPolicy);

        RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode(""));
        invokeWebMethod(REG_SIMPLE_KEY, signParam);
    }


    @JavascriptInterface
    public void myDataSign(String signParam)
    {
        try
        {
            // Parsed only to check that it is a JSON array; the original string is forwarded
            // unchanged. On failure lastError is -8602, no request is made and the listener is not
            // told.
            new JSONArray(signParam);
        }
        catch (JSONException e)
        {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            return;
        }

        invokeWebMethod(MYDATA_SIGN, signParam);
    }

    @JavascriptInterface
    public void getCertInfo(String pki)
    {
        // Wraps the argument in a one-field object; a JSON error here is only logged and leaves
        // lastError untouched.
        JSONObject json = new JSONObject();

        try
        {
            json.put(RSKSWSidManager.decode(""), pki);
            invokeWebMethod(GET_CERT_INFO, json.toString());
        }
        catch (JSONException e)
        {
            RSKSWLog.d(ReqInfoBean.decode(""), RSKSWSidManager.decode(""));
            RSKSWLog.printStackTrace(e);
        }
    }

    @JavascriptInterface
    public void getSignerCertFromSignedVal(String signedValue)
    {
        RSKSWLog.d(ReqInfoBean.decode(""), RSKSWSidManager.decode("") + signedValue);

        // An empty signed value gives error -1100. It is reported only to the listener, with no
        // fallback to the page.
        if (signedValue == null || signedValue.length() <= 0)
        {
            lastError = new RSKSWFinCertError(-1100, ReqInfoBean.decode(""));
            if (listener != null)
            {
                listener.fail(lastError);

            }
            return;
        }

        final String payload = signedValue;
        // Runs on the handler thread; invokeWebMethod posts again, so the script call runs one
        // handler turn after this runnable.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                JSONObject json = new JSONObject();
                try
                {
                    json.put(KSPkcs5.decode(""), payload);
                    RSKSWLog.d(ReqInfoBean.decode(""), KSPkcs5.decode("") + json.toString());
                    invokeWebMethod(GET_CERT_FROM_SIGN, json.toString());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void sign(String signPolicy, String signParam)
    {
        // signPolicy is passed as the ignite operation name, so it must name an operation the page
        // handles. If setSignParam failed, the call goes out with a null argument and lastError
        // holds -8602.
        String newSignParam = setSignParam(signPolicy, signParam);
        RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode(""));
        invokeWebMethod(signPolicy, newSignParam);
    }

    @JavascriptInterface
    public String setSignParam(String signPolicy, String signParam)
    {
        String store_signParam = null;

        try {
            JSONObject json = new JSONObject(signParam);

            // Sequence number and decrypted key handling apply only when this field is present. An
            // explicit sequence number in the JSON overrides the stored one; otherwise a positive
            // stored number is added to the JSON.
            if (json.has(RSKSWSidManager.decode("")))
            {
                if( json.has(ReqInfoBean.decode("")) )
                {
                    long temp = json.getLong(RSKSWSidManager.decode(""));
                    setCertSeqNum(temp);
                } else if (getCertSeqNum() > 0)
                {
                    json.put(ReqInfoBean.decode(""), getCertSeqNum());
                }

                // This must run after the sequence number is settled, because decryptStoredValue
                // builds both the preference key and the key alias from getCertSeqNum. A null or
                // empty result leaves the JSON without the key field.
                String text = json.getString(RSKSWSidManager.decode(""));
                String privateKey = decryptStoredValue(text);
                if (privateKey != null && privateKey.length() > 0)
                {
                    json.put(ReqInfoBean.decode(""), privateKey);
                }
            }

            RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode(""));
            // Returns the possibly extended JSON as text, or null when the input could not be
            // parsed.
            store_signParam = json.toString();
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
        }

        return store_signParam;
    }

    @JavascriptInterface
    public void addSignParam(String signPolicy, String signParam)
    {
        String newSignParam = setSignParam(signPolicy, signParam);
        // Queued in call order; the stored value is the output of setSignParam, not the raw input.
        this.signParams.add(newSignParam);
    }

    @JavascriptInterface
    public void renew(String signParam)
    {
        try
        {
            JSONObject json = new JSONObject(signParam);
            // Unlike setSignParam, this never changes the sequence number, so decryption uses
            // whatever number is current.
            if (json.has(RSKSWSidManager.decode("")))
            {
                String storeSignParamKCDA = json.getString(ReqInfoBean.decode(""));
                String privateKey = decryptStoredValue(storeSignParamKCDA);
                if (privateKey != null && privateKey.length() > 0)
                {
                    json.put(RSKSWSidManager.decode(""), privateKey);
                }
            }

            RSKSWLog.d(ReqInfoBean.decode(""), RSKSWSidManager.decode(""));
            signParam = json.toString();
        }
        catch (JSONException e)
        {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            return;
        }

        invokeWebMethod(RENEW, signParam);
    }

    @JavascriptInterface
    public void issue(String signParam)
    {
        try
        {
            // Only checks that the parameter is a JSON object; the original text is forwarded.
            new JSONObject(signParam);
        }
        catch (JSONException e)
        {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            return;
        }

        invokeWebMethod(ISSUE, signParam);
    }

    @JavascriptInterface
    public void initSdk(String json)
    {
        RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode("") + json);
        try
        {
            JSONObject signParam = new JSONObject(json);
            // The app package name, a fixed value and the device's unique id are added before INIT
            // is sent. getUniqueId may throw RSKSWException, which is handled like a JSON error:
            // -8602 and no request.
            signParam.put(RSKSWSidManager.decode(""), this.context.getPackageName());
            signParam.put(ReqInfoBean.decode(""), RSKSWSidManager.decode(""));
            signParam.put(ReqInfoBean.decode(""),RSKSWUtils.getUniqueId(this.context));

            invokeWebMethod(INIT, signParam.toString());
        }
        catch (RSKSWException | JSONException e)
        {
            RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode("") + e.getMessage());
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
        }
    }

    public RSKSWFinCertSign getSign(int index)
    {
        RSKSWFinCertSign rtn = null;
        // Out-of-range indexes return null instead of throwing; with two results, index 2 gives
        // null.
        if (this.signResults != null && this.signResults.size() > index && index >= 0)
        {
            rtn = (RSKSWFinCertSign)this.signResults.get(index);
        }
        return rtn;
    }

    public void setSignResults(ArrayList results)
    {
        // Replaces the current results. Each element must be a JSONObject, and building each one
        // may also update the sequence number.
        this.signResults.clear();
        int iterator = 0;
        while (iterator < results.size())
        {
            RSKSWFinCertSign result = new RSKSWFinCertSign((JSONObject)results.get(iterator));
            iterator++;
            this.signResults.add(result);
        }
    }

    @JavascriptInterface
    public void initSignParams()
    {
        this.signParams.clear();
    }

    @JavascriptInterface
    public int signWithSignParams()
    {
        // An empty queue gives -8002 and no request. Otherwise each queued string is parsed again
        // and the objects are joined into one array for a single MIXED_SIGN call.
        if (this.signParams.size() <= 0)
        {
            setError(-8002, RSKSWSidManager.decode(""));
            return -8002;
        }
        int iterator = 0;
        JSONArray signParam = new JSONArray();
        try
        {
            while (iterator < this.signParams.size())
            {
                String paramStr = (String)this.signParams.get(iterator++);
                JSONObject item = new JSONObject(paramStr);
                signParam.put(item);
            }
            RSKSWLog.d(ReqInfoBean.decode(""), RSKSWSidManager.decode("") + signParam.toString());
            invokeWebMethod(MIXED_SIGN, signParam.toString());
        }
        catch (JSONException e)
        {
            RSKSWLog.printStackTrace(e);
            setError(-8602, null);
            return -8602;
        }
        // Zero means the request was posted, not that signing succeeded; the outcome arrives later
        // through success or fail.
        return 0;
    }

    @JavascriptInterface
    public void success(String json)
    {
        RSKSWLog.d(ReqInfoBean.decode(""), RSKSWSidManager.decode("") + json);
        try
        {
            // nextValue tells an array apart from an object; the text is then parsed again as that
            // type.
            Object rtnJson = new JSONTokener(json).nextValue();
            if (rtnJson instanceof JSONArray)
            {

                JSONArray resultArray = null;

                resultArray = new JSONArray(json);
                requestType = MIXED_SIGN;
                this.signResults.clear();
                // Each array element becomes one RSKSWFinCertSign, in reply order, before the
                // listener is told.
                for (int i = 0; i < resultArray.length(); i += 1)
                {
                    RSKSWFinCertSign result = new RSKSWFinCertSign(resultArray.getJSONObject(i));
                    this.signResults.add(result);
                }
                if (this.listener != null)
                {
                    this.listener.successSign();
                }
            }
            else if (rtnJson instanceof JSONObject)
            {
                JSONObject resultObject = new JSONObject(json);
                // A reply without this field throws JSONException, which is only logged, so no
                // listener method runs.
                String ignite = resultObject.getString(ReqInfoBean.decode(""));

                if (ignite.equals(INIT))
                {
                    if (this.listener != null)
                    {
                        this.listener.successInit();
                    }
                }
                else if (ignite.startsWith(CMS) || ignite.startsWith(PKCS1) )
                {
                    RSKSWFinCertSign result = new RSKSWFinCertSign(resultObject);
                    this.signResults.clear();
                    this.signResults.add(result);

                    if (ignite.startsWith(CMS))
                    {
                        // A CMS reply triggers a follow-up GET_CERT_FROM_SIGN request built from
                        // the first signature, whose reply later sets lastUsedCert.
                        String signedValue = (String)result.signatures.get(0);
                        getSignerCertFromSignedVal(signedValue);
                    }

                    if (this.listener != null)
                    {
                        this.listener.successSign();
                    }
                }
                else if (ignite.equals(ISSUE) || ignite.equals(RENEW))
                {
                    // Issue and renew replies update the last used certificate, the sequence
                    // number (only when positive) and, if present and not null, the simple-key
                    // token that regSimpleKeyToken needs.
                    this.lastUsedCert = resultObject.isNull(RSKSWSidManager.decode("")) ? null : resultObject.getString(ReqInfoBean.decode(""));

                    long seqNum = resultObject.isNull(RSKSWSidManager.decode("")) ? 0 : resultObject.getLong(ReqInfoBean.decode(""));
                    if (seqNum > (long)0)
                    {
                        setCertSeqNum(seqNum);
                    }
                    RSKSWLog.d(RSKSWSidManager.decode(""),ReqInfoBean.decode("")+ getCertSeqNum());

                    if (resultObject.has(RSKSWSidManager.decode("")) && !resultObject.isNull(ReqInfoBean.decode("")))
                    {
                        this.simpleKeyToken = resultObject.getString(RSKSWSidManager.decode(""));
                        RSKSWLog.d(ReqInfoBean.decode(""),RSKSWSidManager.decode(""));
                    }
                }
                else if (ignite.equals(GET_CERT_FROM_SIGN))
                {
                    // lastUsedCert becomes null when the reply's field is JSON null.
                    this.lastUsedCert = resultObject.isNull(ReqInfoBean.decode("")) ? null : resultObject.getString(RSKSWSidManager.decode(""));
                    if (this.listener != null)
                    {
                        this.listener.successGetCertFromSign();
                    }
                }
                else if (ignite.equals(GET_CERT_INFO))
                {
                    if (this.listener != null)
                    {
                        this.listener.successGetCertInfo();
                    }

                    parseCertInfo(resultObject);
                }
                else
                {
                    // Any operation name not matched above is treated as a completed simple-key
                    // registration.
                    if (this.listener != null)
                    {
                        this.listener.successRegSimpleKeyToken();
                    }
                }
            }
        }
        catch (JSONException e)
        {
            RSKSWLog.printStackTrace(e);
        }
    }

    @JavascriptInterface
    public void fail(String json)
    {
        RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode("") + json);
        // Unlike setError, this builds the richer RSKSWFinCertError from the page's JSON. It is
        // passed only to the listener.
        this.lastError = (RSKSWFinCertError)new RSKSWFinCertError(json);
        if (this.listener != null)
        {
            this.listener.fail(lastError);
        }
    }

    private void encryptAndSaveCert(String cert, String signPolicy)
            throws RSKSWException
    {
        RSKSWLog.d(ReqInfoBean.decode(""), RSKSWSidManager.decode(""));
        // The alias joins the prefix, the current sequence number, a fixed piece and the sign
        // policy, so the stored value can be decrypted only under an alias built the same way. A
        // null result from the keystore is reported as -2100.
        byte[] cipherData = this.keystore.encryptRSA(certKeyPrefix + getCertSeqNum() + ReqInfoBean.decode("") + signPolicy, cert.getBytes());

        if (cipherData == null)
        {
            throw new RSKSWFinCertError(-2100, RSKSWSidManager.decode(""));
        }

        if (getCertSeqNum() <= 0)
        {
            throw new RSKSWFinCertError(-2100, ReqInfoBean.decode(""));
        }

        // The cipher bytes are encoded to text so they can be stored as a preference string.
        String base64_cipherData = RSKSWUtils.encode(cipherData, 2);

        // The preference key is the prefix plus the sequence number; with number 42 it is
        // certKeyPrefix + "42". A later registration under the same number overwrites the earlier
        // token.
        String prefKey = certKeyPrefix + getCertSeqNum();
        RSKSWUtils.saveToSharedPreferences(prefKey, base64_cipherData, this.context);
    }

    private String decryptStoredValue(String kcda)
    {
        // Reads the entry for the current sequence number, so that number must be set before this
        // call.
        String keychain_cert = RSKSWUtils.loadFromSharedPreferences(certKeyPrefix + getCertSeqNum(), this.context);
        RSKSWLog.d(RSKSWSidManager.decode(""), ReqInfoBean.decode("") + keychain_cert);

        byte[] cipherData = null;
        try
        {
            byte[] tmp = RSKSWUtils.decode(keychain_cert, 2);
            cipherData = this.keystore.decryptRSA(certKeyPrefix + getCertSeqNum() + RSKSWSidManager.decode("") + kcda, tmp);
        }
        catch (RSKSWException e)
        {
            RSKSWLog.printStackTrace(e);
        }

        if (cipherData == null)
        {
            return null;
        }

        // Decodes with the platform default charset, the same one getBytes used in
        // encryptAndSaveCert.
        String cert = new String(cipherData);
        RSKSWLog.d(ReqInfoBean.decode(""), RSKSWSidManager.decode(""));
        return cert;
    }


    void invokeWebMethod(String ignite, String param)
    {
        postToWeb(this.callerName, ignite, param);
    }


    void sendToWeb(String message, boolean success)
    {
        // The suffix added to the caller name depends on the success flag. A null ignite makes
        // postToWeb pass the message as the only argument.
        postToWeb(this.callerName + (success ? RSKSWSidManager.decode("") : ReqInfoBean.decode("")), null, message);
    }


    private String errorToJson(RSKSWException error)
    {
        if ((error instanceof RSKSWFinCertError))
        {
            return ((RSKSWFinCertError)error).error2json();
        }
        return error.error2json();
    }


    void postToWeb(final String finCertSDKCaller, final String ignite, final String message)
    {
        // Sends the script through the handler because JavascriptInterface methods run off the UI
        // thread, while WebView calls must run on it. The handler is bound to the thread that
        // built this manager, so construction must happen on the WebView's thread.
        this.handler.post(new Runnable()
        {
            @Override
            @ApiLevel(api=19)
            public void run()
            {
                // Three script shapes: no ignite (caller with message), ignite with message, and
                // ignite alone with no argument.
                if (ignite == null)
                {

                    RSKSWLog.d("", finCertSDKCaller + ReqInfoBean.decode("") + message + ReqInfoBean.decode(""));
                    // evaluateJavascript needs API 19; the null callback means the script's return
                    // value is discarded.
                    RSKSWFinCertManager.this.webView.evaluateJavascript(finCertSDKCaller + ReqInfoBean.decode("") + message + ReqInfoBean.decode(""), null);
                }
                else if (message != null)
                {
                    RSKSWLog.d("", finCertSDKCaller + ReqInfoBean.decode("") + ignite + ReqInfoBean.decode("") + message);
                    RSKSWLog.d( "",
                            finCertSDKCaller + ReqInfoBean.decode("")
                            + ignite + ReqInfoBean.decode("") + message);

                    RSKSWFinCertManager.this.webView.evaluateJavascript( finCertSDKCaller + ReqInfoBean.decode("")
                            + ignite + ReqInfoBean.decode("") + message + ReqInfoBean.decode(""), null);
                }
                else
                {
                    RSKSWFinCertManager.this.webView.evaluateJavascript(finCertSDKCaller + ReqInfoBean.decode("") + ignite + ReqInfoBean.decode(""), null);
                }
            }
        });
    }



    /**
     * Packs the sequence number, token and policy into the REG_SIMPLE_KEY request; returns null if
     * building it fails.
     */
    private String buildRequestJson(String certToken, String signPolicy)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put(RSKSWSidManager.decode(""), getCertSeqNum());
            json.put(ReqInfoBean.decode(""), certToken);
            json.put(RSKSWSidManager.decode(""), signPolicy);
            return json.toString();
        }
        catch (JSONException e)
        {
            RSKSWLog.d(ReqInfoBean.decode(""),RSKSWSidManager.decode("") );
            RSKSWLog.printStackTrace(e);
        }
        return null;
    }


    private void parseCertInfo(JSONObject result)
    {
        // A fresh map replaces the previous one on each call. The whole reply is stored along with
        // selected fields; null fields become 0L or null. An exception partway leaves the map
        // partly filled.
        this.certInfo = new HashMap();
        this.certInfo.put(ReqInfoBean.decode(""), result);
        try
        {
            this.certInfo.put(RSKSWSidManager.decode(""), result.isNull(ReqInfoBean.decode("")) ? 0L :result.getLong(RSKSWSidManager.decode("")));
            this.certInfo.put(ReqInfoBean.decode(""), result.isNull(RSKSWSidManager.decode("")) ? null : result.getString(ReqInfoBean.decode("")));
            this.certInfo.put(RSKSWSidManager.decode(""), result.isNull(ReqInfoBean.decode("")) ? null : result.getString(RSKSWSidManager.decode("")));
            this.certInfo.put(ReqInfoBean.decode(""), result.isNull(RSKSWSidManager.decode("")) ? null : result.getString(ReqInfoBean.decode("")));
            this.certInfo.put(RSKSWSidManager.decode(""), result.isNull(ReqInfoBean.decode("")) ? null : result.getString(RSKSWSidManager.decode("")));
            if (this.listener != null)
            {
                this.listener.successGetCertInfo();
            }
        } catch (JSONException e) {
            RSKSWLog.printStackTrace(e);
        }
    }


    boolean isSignRequest()
    {
        // Classifies the current request type; CMS and PKCS1 are matched by prefix, mixed signing
        // by equality.
        return (this.requestType != null) && ((this.requestType.startsWith(CMS)) || (this.requestType.startsWith(PKCS1)) || (this.requestType.equals(MIXED_SIGN)));
    }


    void setError(int code, String description)
    {
        // Builds a plain RSKSWException from a code and a local description, unlike fail, which
        // builds RSKSWFinCertError from page JSON.
        this.lastError = new RSKSWException(code, description);
    }


    public Map getCertInfo()
    {
        // Null until the first GET_CERT_INFO reply has been parsed.
        return this.certInfo;
    }


    /**
     * Created while the manager is constructed, so it uses that thread's looper; postToWeb and
     * getSignerCertFromSignedVal both post through it.
     */
    private final Handler handler = new Handler();

    /**
     * Inner class, so its constructor can update the outer manager's sequence number while parsing
     * one sign result.
     */
    public final class RSKSWFinCertSign
    {
        ArrayList signatures;
        String signPolicy;
        String rValue;
        ArrayList hashes;
        String hashAlgorithm;
        String cert;

        public RSKSWFinCertSign(JSONObject result)
        {
            try
            {
                // A positive sequence number in the result becomes the manager's current number,
                // and is also persisted in last-used mode.
                long seqNum = result.isNull(ReqInfoBean.decode("")) ? 0 : result.getLong(KSHmacSha.decode(""));
                if (seqNum > 0)
                {
                    setCertSeqNum(seqNum);
                }
                RSKSWLog.d(ReqInfoBean.decode(""),KSHmacSha.decode("")+ getCertSeqNum());

                this.signatures = new ArrayList();
                // A missing field throws JSONException, which is only printed; the fields not yet
                // read stay null or partly filled.
                JSONArray signArray = result.getJSONArray(ReqInfoBean.decode(""));
                for (int i = 0; i < signArray.length(); i++)
                {
                    this.signatures.add(signArray.get(i).toString());
                }
                this.signPolicy = result.isNull(KSHmacSha.decode("")) ? null : result.getString(ReqInfoBean.decode(""));

                this.rValue = result.isNull(KSHmacSha.decode("")) ? null : result.getString(ReqInfoBean.decode(""));

                this.hashes = new ArrayList();
                JSONArray hashes = result.getJSONArray(KSHmacSha.decode(""));
                if (hashes != null)
                {
                    for (int i = 0; i < hashes.length(); i++)
                    {
                        this.hashes.add(hashes.get(i).toString());
                    }
                }
                this.hashAlgorithm = result.isNull(ReqInfoBean.decode("")) ? null : result.getString(KSHmacSha.decode(""));

                this.cert = result.isNull(ReqInfoBean.decode("")) ? null : result.getString(KSHmacSha.decode(""));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }


        public String getSign(int index)
        {
            String rtn = null;
            // Bounds-checked like the outer getSign: an out-of-range index returns null.
            if (this.signatures != null && this.signatures.size() > index && index >= 0)
            {
                rtn = (String)this.signatures.get(index);
            }
            return rtn;
        }


        public String getrValue()
        {
            return this.rValue;
        }


        public String getHash(int index)
        {
            // Same bounds rule as getSign, applied to the hash list.
            String rtn = null;
            if (this.hashes != null && this.hashes.size() > index && index >= 0)
            {
                rtn = (String)this.hashes.get(index);
            }
            return rtn;
        }


        public String getHashAlgorithm()
        {
            return this.hashAlgorithm;
        }


        public String getCert()
        {
            return this.cert;
        }
    }
}
