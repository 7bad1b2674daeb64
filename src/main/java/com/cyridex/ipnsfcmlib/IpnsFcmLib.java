/*
 * Registers an app with a push server through FCM and then lets it query message history, read or
 * change its push settings, send a single push and report a message as read, all through one
 * shared instance. Each public request checks the context and the listener first, and every
 * request except registration also needs the stored "regStatus" flag to be true. Inputs are then
 * written to PreferenceManager under fixed keys before RetrofitSenderManager is called, and most
 * sender calls receive only the context and the listener. Server results reach the caller through
 * the listener. The int returned covers only the synchronous checks. Registration may first fetch
 * an FCM token asynchronously, store it under "token", and only then register with the server.
 */
package com.cyridex.ipnsfcmlib;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyridex.ipnsfcmlib.constant.IpnsConstants;
import com.cyridex.ipnsfcmlib.constant.IpnsPushIdType;
import com.cyridex.ipnsfcmlib.constant.IpnsPushRequestType;
import com.cyridex.ipnsfcmlib.constant.IpnsRequestType;
import com.cyridex.ipnsfcmlib.error.IpnsErrorCode;
import com.cyridex.ipnsfcmlib.listener.external.IpnsAppRegistrationResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsGetConfigResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsMessageHistoryListResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsReadReportResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsRequestPushResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsSetConfigResultListener;
import com.cyridex.ipnsfcmlib.manager.IpnsControllerManager;
import com.cyridex.ipnsfcmlib.manager.PreferenceManager;
import com.cyridex.ipnsfcmlib.manager.RetrofitSenderManager;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;
import com.cyridex.ipnsfcmlib.util.Log;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Eagerly created singleton: the constructor is private and the static block builds the one
 * instance, so callers always go through getInstance.
 */
public class IpnsFcmLib {
    private static final String logTag = "IpnsFcmLib";
    private static final IpnsFcmLib instance;
    /**
     * Holds the registration listener only while requestRegistration runs and is cleared before it
     * returns. The FCM callbacks get the listener through their lambdas instead.
     */
    private static IpnsAppRegistrationResultListener registrationListener;

    private IpnsFcmLib() {
    }

    static {
        instance = new IpnsFcmLib();
    }

    /**
     * Reads the Settings.Secure ANDROID_ID for the given context on each call. Nothing is cached
     * or stored here.
     */
    public String getDeviceId(@NonNull Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Checks run in a fixed order, and the first failure sets the returned code and skips the
     * rest. The server URL and any e2e id are stored before appId is checked, so a valid URL with
     * an empty appId still replaces the stored URL. OK means only that the checks passed. Whether
     * registration really succeeded arrives later through the listener.
     */
    public int requestRegistration(@NonNull final Context context, @NonNull final IpnsAppRegistrationResultListener listener,
                                   @NonNull String serverUrl, @NonNull String appId, String userId,
                                   String pushYn, String... e2eParams) {
        int nResult = IpnsErrorCode.OK;
        if (context == null) {
            nResult = IpnsErrorCode.CONTEXT_NOT_VALID;
            Log.warn(logTag, Log.getCallerMethodName() + ", context is not valid.");
        } else if (listener == null) {
            nResult = IpnsErrorCode.LISTENER_IS_NULL;
            Log.warn(logTag, Log.getCallerMethodName() + ", listener should not be null.");
        } else {
            registrationListener = listener;
            if (TextUtils.isEmpty(serverUrl) || !serverUrl.startsWith("http")) {
                nResult = IpnsErrorCode.SERVER_ADDRESS_NOT_VALID;
                Log.warn(logTag, Log.getCallerMethodName() + ", server address is not valid.");
            } else {
                // The e2e service id is stored only when exactly one extra argument is given. With
                // zero, two or more extras, the stored value is left as it was.
                if(e2eParams != null && e2eParams.length == 1) {
                    PreferenceManager.getInstance().setStringData(context, "e2eServiceId", e2eParams[0]);
                }
                PreferenceManager.getInstance().setStringData(context, "serverUrl", serverUrl);
                if (TextUtils.isEmpty(appId)) {
                    nResult = IpnsErrorCode.APP_ID_NOT_VALID;
                    Log.warn(logTag, Log.getCallerMethodName() + ", AppId is not valid.");
                } else {
                    PreferenceManager.getInstance().setStringData(context, "appId", appId);
                    // A null or empty userId or pushYn is stored as "", so the stored values are
                    // never null from this path.
                    PreferenceManager.getInstance().setStringData(context, "userId", TextUtils.isEmpty(userId) ? "" : userId);
                    PreferenceManager.getInstance().setStringData(context, "pushYn", TextUtils.isEmpty(pushYn) ? "" : pushYn);

                    // The Google Play services check comes after the ids are stored, so those
                    // values stay saved even when this check fails.
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                        // google play service는 반드시 사용 가능하여야 함.
                        nResult = IpnsErrorCode.GOOGLE_PLAY_SERVICE_NOT_AVAILABLE;
                        Log.warn(logTag, Log.getCallerMethodName() + ", google play service should be available.");

                        // The resolution prompt needs an Activity. With any other context, the
                        // failure code is only returned.
                        if (context instanceof Activity) {
                            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable((Activity) context);
                        }

                        // Clearing the token sends the next registration down the FCM getToken
                        // path instead of reusing a stale token, and registration status is marked
                        // false.
                        PreferenceManager.getInstance().setStringData(context, "token", "");
                        IpnsControllerManager.getInstance().setRegStatus(context, false);
                    } else {
                        // The token saved by an earlier successful FCM fetch decides whether FCM
                        // has to be contacted at all.
                        String token = PreferenceManager.getInstance().getStringData(context, "token");

                        // reuse the saved token unless FCM registration is always forced.
                        if(!IpnsConstants.bAlwaysRegisterFCM && !TextUtils.isEmpty(token)) {
                            Log.debug(logTag, Log.getCallerMethodName() + ", token already exists. try to register with saved token.");
                            // Registers with the server at once using the stored token, without
                            // asking FCM. The outcome is reported to the listener by the sender.
                            RetrofitSenderManager.getInstance().registerApp(context, listener);
                        }
                        else {
                            // getToken runs asynchronously, so this method returns OK before any
                            // of these callbacks fire. Success, failure and cancel each receive
                            // the context and listener captured here. The completion callback only
                            // logs.
                            FirebaseMessaging.getInstance().getToken()
                                    .addOnSuccessListener(s -> onTokenReceived(context, listener, s))
                                    .addOnFailureListener(e -> onFcmRegistrationFailed(listener, context, e))
                                    .addOnCanceledListener(() -> onFcmRegistrationCanceled(listener, context))
                                    .addOnCompleteListener(task -> logTaskCompleted(task));

                            Log.info(logTag, Log.getCallerMethodName() + ", registering FCM.... ");
                        }
                    }
                }
            }
        }
        // Cleared on every path, including the asynchronous one, because the FCM callbacks already
        // hold their own reference to the listener.
        registrationListener = null;
        return nResult;
    }

    public static IpnsFcmLib getInstance() {
        return instance;
    }

    /**
     * Stores the query under fixed keys and then asks the sender for the history list. The count
     * is stored as a decimal string, so 20 becomes "20". A count of 0 is accepted, and only
     * negative counts are rejected.
     */
    public int requestGetHistoryList(@NonNull Context context, @NonNull IpnsMessageHistoryListResultListener listener,
                                     @NonNull IpnsPushIdType pushIdType, @NonNull String pushId, int count,
                                     String requestId, IpnsRequestType requestType) {
        int nResult = IpnsErrorCode.OK;
        if (context == null) {
            nResult = IpnsErrorCode.CONTEXT_NOT_VALID;
            Log.warn(logTag, Log.getCallerMethodName() + ", context is not valid.");
        } else if (listener == null) {
            nResult = IpnsErrorCode.LISTENER_IS_NULL;
            Log.warn(logTag, Log.getCallerMethodName() + ", listener should not be null.");
        } else if (!PreferenceManager.getInstance().getBooleanData(context, "regStatus")) {
            nResult = IpnsErrorCode.APP_REGISTRATION_REQUIRED;
            Log.warn(logTag, Log.getCallerMethodName() + ", app registration required to do this.");
        } else {
            // One empty value or a negative count rejects the whole request before anything is
            // stored, so the previously stored query values are kept.
            if (TextUtils.isEmpty(pushIdType.getType()) || TextUtils.isEmpty(pushId)
                    || TextUtils.isEmpty(requestId) || TextUtils.isEmpty(requestType.getType()) || count < 0) {
                nResult = IpnsErrorCode.PARAMETER_INVALID;
                Log.warn(logTag, Log.getCallerMethodName() + ", Please revise your parameters...");
            } else {
                PreferenceManager.getInstance().setStringData(context, "pushIdType", pushIdType.getType());
                PreferenceManager.getInstance().setStringData(context, "pushId", pushId);
                PreferenceManager.getInstance().setStringData(context, "requestId", requestId);
                PreferenceManager.getInstance().setStringData(context, "reqType", requestType.getType());
                PreferenceManager.getInstance().setStringData(context, "count", String.valueOf(count));

                // server request...
                RetrofitSenderManager.getInstance().getMessageHistoryList(context, listener);
            }
        }
        return nResult;
    }

    /**
     * All four settings are optional, and each null or empty value is stored as "". The user id
     * goes to "tempUserId" rather than "userId", so the id saved at registration is not touched
     * here. pushYn, however, overwrites the same key that registration writes.
     */
    public int requestSetConfig(@NonNull Context context, @NonNull IpnsSetConfigResultListener listener,
                                String userId,
                                String pushYn, String startTime, String endTime) {
        int nResult = IpnsErrorCode.OK;
        if (context == null) {
            nResult = IpnsErrorCode.CONTEXT_NOT_VALID;
            Log.warn(logTag, Log.getCallerMethodName() + ", context is not valid.");
        } else if (listener == null) {
            nResult = IpnsErrorCode.LISTENER_IS_NULL;
            Log.warn(logTag, Log.getCallerMethodName() + ", listener should not be null.");
        } else if (!PreferenceManager.getInstance().getBooleanData(context, "regStatus")) {
            nResult = IpnsErrorCode.APP_REGISTRATION_REQUIRED;
            Log.warn(logTag, Log.getCallerMethodName() + ", app registration required to do this.");
        } else {
            // parameter는 모두 nullable
            PreferenceManager.getInstance().setStringData(context, "tempUserId",
                    TextUtils.isEmpty(userId) ? "" : userId);
            PreferenceManager.getInstance().setStringData(context, "pushYn",
                    TextUtils.isEmpty(pushYn) ? "" : pushYn);
            PreferenceManager.getInstance().setStringData(context, "pushReceiveStartTime",
                    TextUtils.isEmpty(startTime) ? "" : startTime);
            PreferenceManager.getInstance().setStringData(context, "pushReceiveEndTime",
                    TextUtils.isEmpty(endTime) ? "" : endTime);

            // server request..
            RetrofitSenderManager.getInstance().setConfig(context, listener);
        }

        return nResult;
    }

    /**
     * Needs nothing beyond the registration check, because the sender call takes only the context
     * and the listener.
     */
    public int requestGetConfig(@NonNull Context context, @NonNull IpnsGetConfigResultListener listener) {
        int nResult = IpnsErrorCode.OK;
        if (context == null) {
            nResult = IpnsErrorCode.CONTEXT_NOT_VALID;
            Log.warn(logTag, Log.getCallerMethodName() + ", context is not valid.");
        } else if (listener == null) {
            nResult = IpnsErrorCode.LISTENER_IS_NULL;
            Log.warn(logTag, Log.getCallerMethodName() + ", listener should not be null.");
        } else if (!PreferenceManager.getInstance().getBooleanData(context, "regStatus")) {
            nResult = IpnsErrorCode.APP_REGISTRATION_REQUIRED;
            Log.warn(logTag, Log.getCallerMethodName() + ", app registration required to do this.");
        } else {
            // server request..
            RetrofitSenderManager.getInstance().getConfig(context, listener);
        }

        return nResult;
    }

    /**
     * Unlike the other requests, the push request is built straight from the arguments rather than
     * passed through preferences. It is a SINGLE push with the fixed values "3" and "N" and the
     * current device time. alert and message may be null and are passed on unchanged.
     */
    public int requestPushMessage(@NonNull Context context, @NonNull IpnsRequestPushResultListener listener,
                                  @NonNull String cpId, @NonNull String authKey, @NonNull String appId,
                                  @NonNull String pushIdType, @NonNull String pushId, String alert, String message) {
        int nResult = IpnsErrorCode.OK;
        if (context == null) {
            nResult = IpnsErrorCode.CONTEXT_NOT_VALID;
            Log.warn(logTag, Log.getCallerMethodName() + ", context is not valid.");
        } else if (listener == null) {
            nResult = IpnsErrorCode.LISTENER_IS_NULL;
            Log.warn(logTag, Log.getCallerMethodName() + ", listener should not be null.");
        } else if (!PreferenceManager.getInstance().getBooleanData(context, "regStatus")) {
            nResult = IpnsErrorCode.APP_REGISTRATION_REQUIRED;
            Log.warn(logTag, Log.getCallerMethodName() + ", app registration required to do this.");
        } else {
            // Every id and the auth key must be non-empty. Any empty value returns
            // PARAMETER_INVALID and sends nothing.
            if (TextUtils.isEmpty(cpId) || TextUtils.isEmpty(authKey) || TextUtils.isEmpty(appId)
                    || TextUtils.isEmpty(pushIdType) || TextUtils.isEmpty(pushId)) {
                nResult = IpnsErrorCode.PARAMETER_INVALID;
                Log.warn(logTag, Log.getCallerMethodName() + ", Please revise your parameters...");
            } else {
                // The pattern gives a 14-digit value: four-digit year, then month, day, 24-hour
                // hour, minute and second, each two digits. The formatter sets no time zone, so
                // the device default zone is used.
                String reqTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA)
                        .format(Calendar.getInstance().getTime());

                // server request
                RetrofitSenderManager.getInstance().requestPush(context, listener,
                        RetrofitSenderManager.getInstance().buildPushRequest(cpId, authKey, appId, pushId, pushIdType,
                                IpnsPushRequestType.SINGLE, "3", reqTime, "N", alert, message));
            }
        }

        return nResult;
    }

    /**
     * The message id reaches the sender through the "msgId" preference, which is written just
     * before the call.
     */
    public int requestReadReport(@NonNull Context context, @NonNull IpnsReadReportResultListener listener,
                                  @NonNull String messageId) {
        int nResult = IpnsErrorCode.OK;
        if (context == null) {
            nResult = IpnsErrorCode.CONTEXT_NOT_VALID;
            Log.warn(logTag, Log.getCallerMethodName() + ", context is not valid.");
        } else if (listener == null) {
            nResult = IpnsErrorCode.LISTENER_IS_NULL;
            Log.warn(logTag, Log.getCallerMethodName() + ", listener should not be null.");
        } else if (!PreferenceManager.getInstance().getBooleanData(context, "regStatus")) {
            nResult = IpnsErrorCode.APP_REGISTRATION_REQUIRED;
            Log.warn(logTag, Log.getCallerMethodName() + ", app registration required to do this.");
        } else {
            // An empty or null id is rejected here, so only a non-empty id is ever stored under
            // "msgId".
            if (TextUtils.isEmpty(messageId)) {
                nResult = IpnsErrorCode.PARAMETER_INVALID;
                Log.warn(logTag, Log.getCallerMethodName() + ", Please revise your parameters...");
            } else {
                PreferenceManager.getInstance().setStringData(context, "msgId",
                        TextUtils.isEmpty(messageId) ? "" : messageId);

                // server request..
                RetrofitSenderManager.getInstance().readReport(context, listener);
            }
        }

        return nResult;
    }

    /**
     * Runs when FCM returns a token. A non-empty token is saved first, and then server
     * registration starts with the same listener. An empty token is stored as it came, and
     * registration stops there without calling the listener.
     */
    private static void onTokenReceived(Context context, IpnsAppRegistrationResultListener listener, String token) {
        if (!TextUtils.isEmpty(token)) {
            Log.debug(logTag, Log.getCallerMethodName() + ", retrieve token successful : " + token);
            PreferenceManager.getInstance().setStringData(context, "token", token);

            RetrofitSenderManager.getInstance().registerApp(context, listener);
        } else {
            PreferenceManager.getInstance().setStringData(context, "token", token);
            Log.warn(logTag, Log.getCallerMethodName() + ", token should not be null...");
        }
    }

    /**
     * Reports the FCM failure to the listener, using the exception message as RT_MSG and a fixed
     * unknown-failure code. It then clears the token and registration status, so the next
     * registration fetches a fresh token.
     */
    private static void onFcmRegistrationFailed(IpnsAppRegistrationResultListener listener, Context context, Exception e) {
        IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder()
                .RT_MSG(e.getMessage())
                .RT(IpnsConstants.PUBLIC_RT_FCM_REG_FAIL_UNKNOWN)
                .build();

        // The listener is checked before use. Either way, the token and status are still cleared
        // below.
        if (listener != null)
            listener.onRegistrationResult(generalResponse);
        else
            Log.warn(logTag, Log.getCallerMethodName() + ", fcm reg failed but listener is null.");

        PreferenceManager.getInstance().setStringData(context, "token", "");
        IpnsControllerManager.getInstance().setRegStatus(context, false);
    }

    /**
     * Follows the failure path, but uses a fixed cancel message and code because a canceled task
     * carries no exception.
     */
    private static void onFcmRegistrationCanceled(IpnsAppRegistrationResultListener listener, Context context) {
        IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder()
                .RT_MSG(IpnsConstants.PUBLIC_RTMSG_FCM_REG_CANCELED)
                .RT(IpnsConstants.PUBLIC_RT_FCM_REG_CANCELED)
                .build();

        if (listener != null)
            listener.onRegistrationResult(generalResponse);
        else
            Log.warn(logTag, Log.getCallerMethodName() + ", fcm reg canceled but listener is null.");

        PreferenceManager.getInstance().setStringData(context, "token", "");
        IpnsControllerManager.getInstance().setRegStatus(context, false);
    }

    /**
     * Runs after success, failure or cancel alike. It only logs, since the outcome is handled by
     * the other three callbacks.
     */
    private static void logTaskCompleted(Task<String> task) {
        Log.verbose(logTag, Log.getCallerMethodName() + ", task completed...");
    }
}
