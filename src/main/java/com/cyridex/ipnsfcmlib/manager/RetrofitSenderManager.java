/*
 * Sends the library's requests to its push server and turns each reply into an IpnsGeneralResponse
 * for a caller's listener. The requests cover app registration, reading and writing push config,
 * the message history list, read and receive reports, and push requests built in advance. Most
 * public methods build the body from values in PreferenceManager through buildGeneralRequest, ask
 * getE2eConfig which transport to use, and then pass the body to sendE2eRequest with a
 * per-operation function id or to sendRetrofitRequest against the stored serverUrl. Replies arrive
 * later in anonymous callbacks made per call, which turn failures into a response with an RT code,
 * notify the listener if one was given, and in some cases update stored state. The class keeps no
 * mutable fields, so shared state lives in preferences and IpnsControllerManager.
 */
package com.cyridex.ipnsfcmlib.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyridex.ipnsfcmlib.IpnsFcmLib;
import com.cyridex.ipnsfcmlib.constant.IpnsConstants;
import com.cyridex.ipnsfcmlib.constant.IpnsPushRequestType;
import com.cyridex.ipnsfcmlib.http.RetrofitHttpHelper;
import com.cyridex.ipnsfcmlib.http.RetrofitHttpService;
import com.cyridex.ipnsfcmlib.http.e2e.E2EHttpCallback;
import com.cyridex.ipnsfcmlib.http.e2e.E2EHttpService;
import com.cyridex.ipnsfcmlib.listener.external.IpnsAppRegistrationResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsGetConfigResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsMessageHistoryListResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsReadReportResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsRequestPushResultListener;
import com.cyridex.ipnsfcmlib.listener.external.IpnsSetConfigResultListener;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralRequest;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;
import com.cyridex.ipnsfcmlib.model.util.Tuple;
import com.cyridex.ipnsfcmlib.util.Log;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitSenderManager {

    private final static String TAG = RetrofitSenderManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, and getInstance always returns this one object. Each
     * request's state lives only in its own callbacks and in preferences, so one call cannot
     * overwrite another's data held in this class.
     */
    private final static RetrofitSenderManager instance = new RetrofitSenderManager();

    /**
     * Private so that the eager instance above stays the only one.
     */
    private RetrofitSenderManager() {

    }

    public static RetrofitSenderManager getInstance() {
        return instance;
    }

    /**
     * get use e2e config
     *
     * @param context : Context
     * @return Tuple E2E 설정 사용 여부, e2e ServiceId
     */
    private Tuple<Boolean, String> getE2eConfig(Context context) {

        boolean useE2E = false;
        String e2eServiceId = null;

        // USE_E2E is a compile-time switch. When it is false, preferences are not read at all and
        // every request takes the plain HTTP path.
        if (IpnsConstants.USE_E2E) {
            e2eServiceId = PreferenceManager.getInstance().getStringData(context, "e2eServiceId");
            // A non-empty stored e2eServiceId is what turns E2E on. An id that is missing or
            // stored empty keeps it off, even with the switch set.
            useE2E = !TextUtils.isEmpty(e2eServiceId);
            Log.info(TAG, Log.getCallerMethodName() + ", useE2E : " + useE2E + ", e2eServiceId : " + (e2eServiceId == null ? "null" : e2eServiceId));
        }

        // x is the routing flag and y the service id. With the switch off this is always (false,
        // null).
        return new Tuple<>(useE2E, e2eServiceId);
    }

    /**
     * build general object
     *
     * @param context    : Context
     * @param reqContent 0 : app register
     *                   1 : get config
     *                   2 : set config
     *                   3 : receive message report
     *                   4 : read message report
     *                   5 : message history
     *                   6 : message history detail
     *                   7 : send message
     * @return IpnsGeneralRequest
     */
    private IpnsGeneralRequest buildGeneralRequest(final Context context, final int reqContent) {

        // Builds the body for the "lib" service from stored preference values. The switch picks
        // SERVICE_BEAN and sets need flags, and the blocks after it add only the fields those
        // flags ask for, each read fresh from preferences.
        IpnsGeneralRequest.GeneralRequestBuilder builder = IpnsGeneralRequest.builder();
        // SERVICE_ID and APP_ID are set for every request type, including the unknown-type
        // default.
        builder.SERVICE_ID("lib").APP_ID(PreferenceManager.getInstance().getStringData(context, "appId"));

        // Device id is the only field included by default, and the history, send-message and
        // unknown-type cases turn it off. Every other flag starts false, and each case turns on
        // just its own set.
        boolean needDeviceId = true;
        boolean needUserId = false;
        boolean needTempUserId = false;
        boolean needPushYn = false;
        boolean needMsgId = false;
        boolean needPushResult = false;
        boolean needRequestId = false;
        boolean needReqType = false;
        boolean needPushId = false;
        boolean needPushIdType = false;
        boolean needPushTime = false;
        boolean needCount = false;

        switch (reqContent) {
            // Registration carries the FCM push type and the stored token. The flags add PUSH_YN
            // and the stored userId, each only when non-empty.
            case IpnsConstants.SVC_APP_REG :
                builder.SERVICE_BEAN("AppRegist").PUSH_TYPE(IpnsConstants.PUSH_TYPE_FCM)
                        .PUSH_TOKEN(PreferenceManager.getInstance().getStringData(context, "token"));
                needPushYn = true;
                needUserId = true;
                break;
            case IpnsConstants.SVC_GET_CFG :
                builder.SERVICE_BEAN("GetPushConfig");
                break;
            // Set-config sends the pending tempUserId as CP_USER_ID instead of userId. setConfig's
            // callbacks later promote it to userId on an OK reply and clear it in every outcome.
            case IpnsConstants.SVC_SET_CFG :
                builder.SERVICE_BEAN("SetPushConfig");
                needTempUserId = true;
                needPushYn = true;
                needPushTime = true;
                break;
            // Receive and read reports differ only in their bean. Both send the stored msgId and
            // the fixed PUSH_RESULT set further down.
            case IpnsConstants.SVC_RCV_RPT :
                builder.SERVICE_BEAN("SetPushResult");
                needMsgId = true;
                needPushResult = true;
                break;
            case IpnsConstants.SVC_RED_RPT :
                builder.SERVICE_BEAN("SetPushReadResult");
                needMsgId = true;
                needPushResult = true;
                break;
            // The history list omits the device id and asks for five query fields. Each one that
            // is missing gets a warning and is left out of the body.
            case IpnsConstants.SVC_GET_HST_LIST :
                builder.SERVICE_BEAN("GetPushHistoryList");
                needDeviceId = false;
                needRequestId = true;
                needReqType = true;
                needPushId = true;
                needPushIdType = true;
                needCount = true;
                break;
            case IpnsConstants.SVC_GET_HST_DTL :
                builder.SERVICE_BEAN("GetPushHistoryDetail");
                needDeviceId = false;
                Log.warn(TAG, Log.getCallerMethodName() + ", GetPushHistoryDetail is deprecated...");
                break;
            case IpnsConstants.SVC_SND_MSG :
                builder.SERVICE_BEAN("SendMessage");
                needDeviceId = false;
                Log.warn(TAG, Log.getCallerMethodName() + ", SendMessage is not supported...");
                break;
            // An unknown value still yields a request, carrying SERVICE_ID and APP_ID with no
            // bean. The caller gets a log warning, not an exception.
            default:
                needDeviceId = false;
                Log.warn(TAG, Log.getCallerMethodName() + ", wrong type. unable to build request...");
                break;
        }

        // The device id comes from IpnsFcmLib, not from preferences like the other fields.
        if (needDeviceId) {
            builder.DEVICE_ID(IpnsFcmLib.getInstance().getDeviceId(context));
        }

        // Optional fields (userId, tempUserId, pushYn and the receive times) are skipped without a
        // warning when empty, so they are absent from the body.
        if (needUserId) {
            String userId = PreferenceManager.getInstance().getStringData(context, "userId");
            if (!TextUtils.isEmpty(userId)) {
                builder.CP_USER_ID(userId);
            }
        }

        // No case sets both needUserId and needTempUserId, so CP_USER_ID is written at most once
        // per request.
        if (needTempUserId) {
            String tempUserId = PreferenceManager.getInstance().getStringData(context, "tempUserId");
            if (!TextUtils.isEmpty(tempUserId)) {
                builder.CP_USER_ID(tempUserId);
            }
        }

        if (needPushYn) {
            String pushYn = PreferenceManager.getInstance().getStringData(context, "pushYn");
            if (!TextUtils.isEmpty(pushYn)) {
                builder.PUSH_YN(pushYn);
            }
        }

        // msgId, requestId, reqType, pushId, pushIdType and count are only warned about when
        // empty. The request is still built and returned without them.
        if (needMsgId) {
            String msgId = PreferenceManager.getInstance().getStringData(context, "msgId");
            if (!TextUtils.isEmpty(msgId)) {
                builder.MESSAGE_ID(msgId);
            } else {
                Log.warn(TAG, Log.getCallerMethodName() + ", msgId should not be null...");
            }
        }

        // A fixed literal rather than a stored value, used by both report types.
        if (needPushResult) {
            builder.PUSH_RESULT("0000");
        }

        if (needRequestId) {
            String requestId = PreferenceManager.getInstance().getStringData(context, "requestId");
            if (!TextUtils.isEmpty(requestId)) {
                builder.REQUEST_ID(requestId);
            } else {
                Log.warn(TAG, Log.getCallerMethodName() + ", requestId should not be null...");
            }
        }

        if (needReqType) {
            String reqType = PreferenceManager.getInstance().getStringData(context, "reqType");
            if (!TextUtils.isEmpty(reqType)) {
                builder.REQUEST_TYPE(reqType);
            } else {
                Log.warn(TAG, Log.getCallerMethodName() + ", requestType should not be null...");
            }
        }

        if (needPushId) {
            String pushId = PreferenceManager.getInstance().getStringData(context, "pushId");
            if (!TextUtils.isEmpty(pushId)) {
                builder.PUSH_ID(pushId);
            } else {
                Log.warn(TAG, Log.getCallerMethodName() + ", pushId should not be null...");
            }
        }

        if (needPushIdType) {
            String pushIdType = PreferenceManager.getInstance().getStringData(context, "pushIdType");
            if (!TextUtils.isEmpty(pushIdType)) {
                builder.PUSH_ID_TYPE(pushIdType);
            } else {
                Log.warn(TAG, Log.getCallerMethodName() + ", pushIdType should not be null...");
            }
        }

        // Start and end times are checked separately, so either one can be sent without the other.
        if (needPushTime) {
            String pushStartTime = PreferenceManager.getInstance().getStringData(context, "pushReceiveStartTime");
            if (!TextUtils.isEmpty(pushStartTime)) {
                builder.PUSH_STIME(pushStartTime);
            }
            String pushEndTime = PreferenceManager.getInstance().getStringData(context, "pushReceiveEndTime");
            if (!TextUtils.isEmpty(pushEndTime)) {
                builder.PUSH_ETIME(pushEndTime);
            }
        }

        // count is passed on as the stored string, with no numeric check here.
        if (needCount) {
            String count = PreferenceManager.getInstance().getStringData(context, "count");
            if (!TextUtils.isEmpty(count)) {
                builder.COUNT(count);
            } else {
                Log.warn(TAG, Log.getCallerMethodName() + ", count should not be null...");
            }
        }

        // All values were read during this call, so preference changes made after it do not alter
        // the returned request.
        return builder.build();
    }

    /**
     * Creates a new Retrofit instance and service proxy on every call. The stored serverUrl and
     * the client from RetrofitHttpHelper are therefore re-read for each request.
     */
    private void sendRetrofitRequest(Context context, Callback<IpnsGeneralResponse> callback, IpnsGeneralRequest body) {
        // Any exception while building the client or enqueuing is logged and passed to the
        // callback's onFailure with a null Call. Failures after enqueue arrive through the callback
        // as well.
        try {
            String serverUrl = PreferenceManager.getInstance().getStringData(context, "serverUrl");

            // Retrofit rejects a base URL whose path does not end in "/", so the slash is added
            // before the builder sees it. If the stored serverUrl is null, endsWith throws here.
            // The catch below logs it and reports it through the callback's onFailure.
            if (!serverUrl.endsWith("/")) {
                serverUrl += "/";
            }

            // The Gson converter writes the IpnsGeneralRequest body as JSON and parses the reply
            // into IpnsGeneralResponse.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(RetrofitHttpHelper.getInstance().createClient())
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .baseUrl(serverUrl)
                    .build();

            RetrofitHttpService httpService = retrofit.create(RetrofitHttpService.class);

            // If body is null, toString throws here and takes the same catch path into onFailure.
            Log.verbose(TAG, Log.getCallerMethodName() + ", body : " + body.toString());
            // Every operation in this class goes through this one generalRequest method. Only the
            // body, especially SERVICE_BEAN, differs between them.
            Call<IpnsGeneralResponse> generalCall = httpService.generalRequest(body);
            // enqueue returns at once. Later, Retrofit calls exactly one of onResponse or
            // onFailure on the callback.
            generalCall.enqueue(callback);
        } catch (Exception e) {
            Log.printException(e);
            callback.onFailure(null, e);
        }
    }

    /**
     * Sends the body through E2EHttpService to a fixed gateway host and port with POST, naming the
     * stored E2E service id and a per-operation function id. Results come back as raw strings on
     * the E2EHttpCallback.
     */
    private void sendE2eRequest(Context context, E2EHttpCallback callback, IpnsGeneralRequest body, String serviceId, String functionId) {
        try {
            E2EHttpService httpService = new E2EHttpService(context, callback, body, "e2e.gateway.example", 8449, "POST", serviceId, functionId);
            httpService.execute();
        } catch (Exception e) {
            Log.printException(e);
        }
    }

    /**
     * 푸시요청
     *
     * @param cpId                : CP ID
     * @param authKey             : 인증값
     * @param appId               : ApplicationId
     * @param pushId              : Push전송 대상의 ID
     * @param ipnsPushIdType      : Push전송 대상의 ID Type
     * @param ipnsPushRequestType : 요청 타입
     * @param priority            : Push의 중요도
     * @param reserveDate         : 예약 발송 시간
     * @param testYn              : 테스트 전송 여부
     * @param alert               : ALERT 메시지
     * @param message             : MESSAGE 메시지
     * @return : IpnsGeneralRequest
     */
    public IpnsGeneralRequest buildPushRequest(final String cpId,
                                               final String authKey,
                                               final String appId,
                                               final String pushId,
                                               final String ipnsPushIdType,
                                               final IpnsPushRequestType ipnsPushRequestType,
                                               final String priority,
                                               final String reserveDate,
                                               final String testYn,
                                               final String alert,
                                               final String message) {
        // Builds a push request for the "req" service only from the arguments, without reading
        // preferences; the result is meant for requestPush. ipnsPushRequestType must be non-null,
        // because getType() is called on it.
        IpnsGeneralRequest.GeneralRequestBuilder builder = IpnsGeneralRequest.builder();

        builder.SERVICE_ID("req").SERVICE_BEAN("PushRequest").CP_ID(cpId).AUTH_KEY(authKey).APP_ID(appId)
                .PUSH_ID(pushId).PUSH_ID_TYPE(ipnsPushIdType).PRIORITY(priority)
                .REQUEST_TYPE(ipnsPushRequestType.getType()).RESV_DATE(reserveDate).TEST_YN(testYn).ALERT(alert).MESSAGE(message);

        return builder.build();
    }

    /**
     * @param context : Context
     */
    public void registerApp(final Context context, final IpnsAppRegistrationResultListener resultListener) {

        // The body is built before the transport is chosen, so both paths send the same request.
        IpnsGeneralRequest appRegRequest = buildGeneralRequest(context, IpnsConstants.SVC_APP_REG);
        Log.info(TAG, Log.getCallerMethodName() + ", appRegRequest : " + appRegRequest.toString());

        // The transport is chosen per call, so a change to the stored e2eServiceId takes effect on
        // the next request.
        Tuple<Boolean, String> e2eConfig = getE2eConfig(context);
        boolean useE2E = e2eConfig.x;
        String e2eServiceId = e2eConfig.y;

        if (useE2E) {
            E2EHttpCallback callback = new E2EHttpCallback() {

                // E2E replies are raw JSON strings, and RT and RT_MSG are pulled out by hand. If
                // the JSON is invalid, both stay null. If RT exists but RT_MSG does not, getString
                // throws after rt is set, leaving rt filled and rtMsg null.
                @Override
                public void onSuccess(String response) {
                    Log.debug(TAG, response);
                    IpnsGeneralResponse generalResponse = null;
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    // The listener receives whatever RT the gateway returned. Success or failure
                    // is judged only by the status check below.
                    if (resultListener != null) {
                        generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                        Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        resultListener.onRegistrationResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsAppRegistrationResultListener should not be null!!!");
                    }
                    // Registration status becomes true only when a listener was given, a response
                    // was built, and its RT equals PUBLIC_RT_OK. With a null listener
                    // generalResponse stays null, so the status is stored as false.
                    IpnsControllerManager.getInstance().setRegStatus(context, resultListener != null && generalResponse != null && IpnsConstants.PUBLIC_RT_OK.equals(generalResponse.getRT()));
                }

                // Failure strings are parsed the same way, but registration status is set false
                // whatever RT they contain.
                @Override
                public void onFailure(String response) {
                    Log.debug(TAG, response);
                    IpnsGeneralResponse generalResponse = null;
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    if (resultListener != null) {
                        generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                        resultListener.onRegistrationResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsAppRegistrationResultListener should not be null!!!");
                    }
                    IpnsControllerManager.getInstance().setRegStatus(context, false);
                }
            };

            RetrofitSenderManager.getInstance().sendE2eRequest(context, callback, appRegRequest, e2eServiceId, "SPG_REGISTER");
        } else {
            // Plain HTTP path. Retrofit has already parsed the body with Gson before onResponse
            // runs.
            Callback<IpnsGeneralResponse> callback = new Callback<IpnsGeneralResponse>() {
                @Override
                public void onResponse(Call<IpnsGeneralResponse> call, Response<IpnsGeneralResponse> response) {
                    Log.debug(TAG, response.toString());
                    int statusCode = response.code();
                    // Only exactly 200 is logged as success. Other 2xx codes log a warning but
                    // still pass through unchanged below.
                    if (statusCode == 200) {
                        Log.debug(TAG, Log.getCallerMethodName() + ", 200 returned");
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", code is not 200.");
                    }
                    IpnsGeneralResponse generalResponse = response.body();
                    if (resultListener != null) {
                        // A non-2xx status or a missing body is replaced by a made-up response: RT
                        // is the status code as text and RT_MSG is the HTTP reason phrase. For
                        // example, a 503 reply gives RT "503". A 2xx reply with a parsed body is
                        // forwarded as is.
                        if (statusCode < 200 || statusCode >= 300 || generalResponse == null) {
                            generalResponse = IpnsGeneralResponse.builder().RT(String.valueOf(statusCode)).RT_MSG(response.message()).build();
                            Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        }
                        resultListener.onRegistrationResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsAppRegistrationResultListener should not be null!!!");
                    }
                    // Same three-part condition as the E2E path, applied to the forwarded or
                    // made-up response.
                    IpnsControllerManager.getInstance().setRegStatus(context, resultListener != null && generalResponse != null && IpnsConstants.PUBLIC_RT_OK.equals(generalResponse.getRT()));
                }

                @Override
                public void onFailure(Call<IpnsGeneralResponse> call, Throwable t) {
                    Log.error(TAG, t.getMessage());
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(IpnsConstants.PUBLIC_RT_REQUEST_FAILED_UNKNOWN).RT_MSG(t.getMessage()).build();
                    if (resultListener != null) {
                        resultListener.onRegistrationResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsAppRegistrationResultListener should not be null!!!");
                    }
                    // Any transport failure marks the app as not registered.
                    IpnsControllerManager.getInstance().setRegStatus(context, false);
                }
            };

            RetrofitSenderManager.getInstance().sendRetrofitRequest(context, callback, appRegRequest);
        }
    }

    /**
     * @param context : Context
     */
    public void getConfig(final Context context, final IpnsGetConfigResultListener resultListener) {

        // The get-config body holds only SERVICE_ID, APP_ID, the GetPushConfig bean and the device
        // id. No stored user or push fields are added.
        IpnsGeneralRequest getConfigReq = buildGeneralRequest(context, IpnsConstants.SVC_GET_CFG);
        Log.info(TAG, Log.getCallerMethodName() + ", getConfigReq : " + getConfigReq.toString());

        Tuple<Boolean, String> e2eConfig = getE2eConfig(context);
        boolean useE2E = e2eConfig.x;
        String e2eServiceId = e2eConfig.y;

        if (useE2E) {
            E2EHttpCallback callback = new E2EHttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    if (resultListener != null) {
                        IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                        Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        resultListener.onGetConfigResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsGetConfigResultListener should not be null!!!");
                    }
                }

                @Override
                public void onFailure(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                    if (resultListener != null) {
                        resultListener.onGetConfigResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsGetConfigResultListener should not be null!!!");
                    }
                    IpnsControllerManager.getInstance().setRegStatus(context, false);
                }
            };

            RetrofitSenderManager.getInstance().sendE2eRequest(context, callback, getConfigReq, e2eServiceId, "SPG_REQSETINFO");
        } else {
            Callback<IpnsGeneralResponse> callback = new Callback<IpnsGeneralResponse>() {
                @Override
                public void onResponse(Call<IpnsGeneralResponse> call, Response<IpnsGeneralResponse> response) {
                    Log.debug(TAG, response.toString());
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Log.debug(TAG, Log.getCallerMethodName() + ", 200 returned");
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", code is not 200.");
                    }
                    IpnsGeneralResponse generalResponse = response.body();
                    // The parsed body is logged before any replacement, so the log shows the
                    // server's own values even for a non-2xx status.
                    if (generalResponse != null) Log.debug(TAG, Log.getCallerMethodName() + ", body : " + generalResponse.toString());
                    if (resultListener != null) {
                        // Same rule as in the other methods: a non-2xx status or a missing body
                        // becomes RT equal to the status code text.
                        if (statusCode < 200 || statusCode >= 300 || generalResponse == null) {
                            generalResponse = IpnsGeneralResponse.builder().RT(String.valueOf(statusCode)).RT_MSG(response.message()).build();
                            Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        }
                        resultListener.onGetConfigResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsGetConfigResultListener should not be null!!!");
                    }
                }

                @Override
                public void onFailure(Call<IpnsGeneralResponse> call, Throwable t) {
                    Log.error(TAG, t.getMessage());
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(IpnsConstants.PUBLIC_RT_REQUEST_FAILED_UNKNOWN).RT_MSG(t.getMessage()).build();
                    if (resultListener != null) {
                        resultListener.onGetConfigResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsGetConfigResultListener should not be null!!!");
                    }
                }
            };

            RetrofitSenderManager.getInstance().sendRetrofitRequest(context, callback, getConfigReq);
        }
    }

    /**
     * @param context : Context
     */
    public void getMessageHistoryList(final Context context, final IpnsMessageHistoryListResultListener resultListener) {

        // History requests carry no device id. requestId, reqType, pushId, pushIdType and count
        // must be in preferences before this call, or each one is left out after a warning.
        IpnsGeneralRequest getHistoryListReq = buildGeneralRequest(context, IpnsConstants.SVC_GET_HST_LIST);
        Log.info(TAG, Log.getCallerMethodName() + ", getHistoryListReq : " + getHistoryListReq.toString());

        Tuple<Boolean, String> e2eConfig = getE2eConfig(context);
        boolean useE2E = e2eConfig.x;
        String e2eServiceId = e2eConfig.y;

        if (useE2E) {
            E2EHttpCallback callback = new E2EHttpCallback() {

                @Override
                public void onSuccess(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    if (resultListener != null) {
                        IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                        Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        resultListener.onMessageHistoryListResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsMessageHistoryListResultListener should not be null!!!");
                    }
                }

                @Override
                public void onFailure(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                    if (resultListener != null) {
                        resultListener.onMessageHistoryListResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsMessageHistoryListResultListener should not be null!!!");
                    }
                }
            };

            RetrofitSenderManager.getInstance().sendE2eRequest(context, callback, getHistoryListReq, e2eServiceId, "SPG_REQSENDHISTORY");
        } else {
            Callback<IpnsGeneralResponse> callback = new Callback<IpnsGeneralResponse>() {
                @Override
                public void onResponse(Call<IpnsGeneralResponse> call, Response<IpnsGeneralResponse> response) {
                    Log.debug(TAG, response.toString());
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Log.debug(TAG, Log.getCallerMethodName() + ", 200 returned");
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", code is not 200.");
                    }
                    // On the HTTP path the listener receives the Gson-parsed body with whatever
                    // fields Gson filled in, as long as the status is 2xx.
                    IpnsGeneralResponse generalResponse = response.body();
                    if (resultListener != null) {
                        if (statusCode < 200 || statusCode >= 300 || generalResponse == null) {
                            generalResponse = IpnsGeneralResponse.builder().RT(String.valueOf(statusCode)).RT_MSG(response.message()).build();
                            Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        }
                        resultListener.onMessageHistoryListResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsMessageHistoryListResultListener should not be null!!!");
                    }
                }

                @Override
                public void onFailure(Call<IpnsGeneralResponse> call, Throwable t) {
                    Log.error(TAG, t.getMessage());
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(IpnsConstants.PUBLIC_RT_REQUEST_FAILED_UNKNOWN).RT_MSG(t.getMessage()).build();
                    if (resultListener != null) {
                        resultListener.onMessageHistoryListResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsMessageHistoryListResultListener should not be null!!!");
                    }
                }
            };

            RetrofitSenderManager.getInstance().sendRetrofitRequest(context, callback, getHistoryListReq);
        }
    }

    /**
     * @param context : Context
     */
    public void requestPush(final Context context, final IpnsRequestPushResultListener resultListener, IpnsGeneralRequest pushReq) {

        // The request is used as given, for example one from buildPushRequest, and is not filled
        // from preferences. pushReq must be non-null, since toString is called on it at once.
        Log.info(TAG, Log.getCallerMethodName() + ", sendPushReq : " + pushReq.toString());

        Tuple<Boolean, String> e2eConfig = getE2eConfig(context);
        boolean useE2E = e2eConfig.x;
        String e2eServiceId = e2eConfig.y;

        // Neither push callback changes stored state. They only notify the listener and log.
        if (useE2E) {
            E2EHttpCallback callback = new E2EHttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    if (resultListener != null) {
                        IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                        Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response);
                        resultListener.onPushRequestResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsReadReportResultListener should not be null!!!");
                    }
                    Log.verbose(TAG, Log.getCallerMethodName() + ". response : " + response);
                }

                @Override
                public void onFailure(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    // In the failure case the response is built even without a listener, so the
                    // final log line always has a value to print.
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                    if (resultListener != null) {
                        resultListener.onPushRequestResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsReadReportResultListener should not be null!!!");
                    }
                    Log.warn(TAG, Log.getCallerMethodName() + ". response : " + generalResponse.toString());
                }
            };

            RetrofitSenderManager.getInstance().sendE2eRequest(context, callback, pushReq, e2eServiceId, "SPG_REPORTRESULT");
        } else {
            Callback<IpnsGeneralResponse> callback = new Callback<IpnsGeneralResponse>() {
                @Override
                public void onResponse(Call<IpnsGeneralResponse> call, Response<IpnsGeneralResponse> response) {
                    Log.debug(TAG, response.toString());
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Log.debug(TAG, Log.getCallerMethodName() + ", 200 returned");
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", code is not 200.");
                    }
                    IpnsGeneralResponse generalResponse = response.body();
                    if (resultListener != null) {
                        // A non-2xx status or an empty body is turned into RT equal to the status
                        // code text, as in the other methods.
                        if (statusCode < 200 || statusCode >= 300 || generalResponse == null) {
                            generalResponse = IpnsGeneralResponse.builder().RT(String.valueOf(statusCode)).RT_MSG(response.message()).build();
                            Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        }
                        resultListener.onPushRequestResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsReadReportResultListener should not be null!!!");
                    }
                    Log.verbose(TAG, Log.getCallerMethodName() + ". response : " + response.toString());
                }

                @Override
                public void onFailure(Call<IpnsGeneralResponse> call, Throwable t) {
                    // Transport failures and exceptions caught before enqueue both arrive here
                    // with RT PUBLIC_RT_REQUEST_FAILED_UNKNOWN.
                    Log.error(TAG, t.getMessage());
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(IpnsConstants.PUBLIC_RT_REQUEST_FAILED_UNKNOWN).RT_MSG(t.getMessage()).build();
                    if (resultListener != null) {
                        resultListener.onPushRequestResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsReadReportResultListener should not be null!!!");
                    }
                    Log.warn(TAG, Log.getCallerMethodName() + ". response : " + generalResponse.toString());
                }
            };

            RetrofitSenderManager.getInstance().sendRetrofitRequest(context, callback, pushReq);
        }
    }

    /**
     * @param context : Context
     */
    public void readReport(final Context context, final IpnsReadReportResultListener resultListener) {

        // A read report sends the stored msgId with the fixed result code. msgId should be stored
        // before calling, otherwise it is left out after a warning.
        IpnsGeneralRequest readReportReq = buildGeneralRequest(context, IpnsConstants.SVC_RED_RPT);
        Log.info(TAG, Log.getCallerMethodName() + ", readReportReq : " + readReportReq.toString());

        Tuple<Boolean, String> e2eConfig = getE2eConfig(context);
        boolean useE2E = e2eConfig.x;
        String e2eServiceId = e2eConfig.y;

        if (useE2E) {
            E2EHttpCallback callback = new E2EHttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    if (resultListener != null) {
                        IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                        Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response);
                        resultListener.onReadReportResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsReadReportResultListener should not be null!!!");
                    }
                    Log.verbose(TAG, Log.getCallerMethodName() + ". response : " + response);
                }

                @Override
                public void onFailure(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    // As in requestPush, this failure response is always built, and the listener
                    // is notified only if present.
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                    if (resultListener != null) {
                        resultListener.onReadReportResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsReadReportResultListener should not be null!!!");
                    }
                    Log.warn(TAG, Log.getCallerMethodName() + ". response : " + generalResponse.toString());
                }
            };

            RetrofitSenderManager.getInstance().sendE2eRequest(context, callback, readReportReq, e2eServiceId, "SPG_REPORTRESULT");
        } else {
            Callback<IpnsGeneralResponse> callback = new Callback<IpnsGeneralResponse>() {
                @Override
                public void onResponse(Call<IpnsGeneralResponse> call, Response<IpnsGeneralResponse> response) {
                    Log.debug(TAG, response.toString());
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Log.debug(TAG, Log.getCallerMethodName() + ", 200 returned");
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", code is not 200.");
                    }
                    // The HTTP path forwards the parsed body for 2xx replies and a made-up
                    // status-code response otherwise.
                    IpnsGeneralResponse generalResponse = response.body();
                    if (resultListener != null) {
                        if (statusCode < 200 || statusCode >= 300 || generalResponse == null) {
                            generalResponse = IpnsGeneralResponse.builder().RT(String.valueOf(statusCode)).RT_MSG(response.message()).build();
                            Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        }
                        resultListener.onReadReportResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsReadReportResultListener should not be null!!!");
                    }
                    Log.verbose(TAG, Log.getCallerMethodName() + ". response : " + response.toString());
                }

                @Override
                public void onFailure(Call<IpnsGeneralResponse> call, Throwable t) {
                    Log.error(TAG, t.getMessage());
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(IpnsConstants.PUBLIC_RT_REQUEST_FAILED_UNKNOWN).RT_MSG(t.getMessage()).build();
                    if (resultListener != null) {
                        resultListener.onReadReportResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsReadReportResultListener should not be null!!!");
                    }
                    Log.warn(TAG, Log.getCallerMethodName() + ". response : " + generalResponse.toString());
                }
            };

            RetrofitSenderManager.getInstance().sendRetrofitRequest(context, callback, readReportReq);
        }
    }

    /**
     * @param context : Context
     */
    public void receiveReport(final Context context) {

        // Takes no listener and changes no stored state, so on either path the reply is only
        // parsed or logged.
        IpnsGeneralRequest receiveReportReq = buildGeneralRequest(context, IpnsConstants.SVC_RCV_RPT);
        Log.info(TAG, Log.getCallerMethodName() + ", receiveReportReq : " + receiveReportReq.toString());

        Tuple<Boolean, String> e2eConfig = getE2eConfig(context);
        boolean useE2E = e2eConfig.x;
        String e2eServiceId = e2eConfig.y;

        if (useE2E) {
            E2EHttpCallback callback = new E2EHttpCallback() {

                @Override
                public void onSuccess(String response) {
                    Log.debug(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String rt = jsonObject.getString("RT");
                        String rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                }

                @Override
                public void onFailure(String response) {
                    Log.debug(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String rt = jsonObject.getString("RT");
                        String rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                }
            };

            RetrofitSenderManager.getInstance().sendE2eRequest(context, callback, receiveReportReq, e2eServiceId, "SPG_REPORTRESULT");
        } else {
            // HTTP replies are logged at verbose level, and a code other than 200 adds a warning.
            // Nothing is passed back to the caller.
            Callback<IpnsGeneralResponse> callback = new Callback<IpnsGeneralResponse>() {
                @Override
                public void onResponse(Call<IpnsGeneralResponse> call, Response<IpnsGeneralResponse> response) {
                    Log.debug(TAG, response.toString());
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Log.debug(TAG, Log.getCallerMethodName() + ", 200 returned");
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", code is not 200.");
                    }
                    IpnsGeneralResponse generalResponse = response.body();
                    Log.verbose(TAG, Log.getCallerMethodName() + ". response : " + response.toString());
                }

                @Override
                public void onFailure(Call<IpnsGeneralResponse> call, Throwable t) {
                    // A failure builds the usual RT PUBLIC_RT_REQUEST_FAILED_UNKNOWN response only
                    // for the log line.
                    Log.error(TAG, t.getMessage());
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(IpnsConstants.PUBLIC_RT_REQUEST_FAILED_UNKNOWN).RT_MSG(t.getMessage()).build();
                    Log.warn(TAG, Log.getCallerMethodName() + ". response : " + generalResponse.toString());
                }
            };

            RetrofitSenderManager.getInstance().sendRetrofitRequest(context, callback, receiveReportReq);
        }
    }

    /**
     * @param context : Context
     */
    public void setConfig(final Context context, final IpnsSetConfigResultListener resultListener) {

        // The body is built now from the stored pushYn, the receive start and end times and, if
        // present, tempUserId. To change the user id, store the new one as tempUserId before
        // calling.
        IpnsGeneralRequest setConfigReq = buildGeneralRequest(context, IpnsConstants.SVC_SET_CFG);
        Log.info(TAG, Log.getCallerMethodName() + ", setConfigReq : " + setConfigReq.toString());

        Tuple<Boolean, String> e2eConfig = getE2eConfig(context);
        boolean useE2E = e2eConfig.x;
        String e2eServiceId = e2eConfig.y;

        if (useE2E) {
            E2EHttpCallback callback = new E2EHttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    // The user id is promoted only inside the listener branch. Without a listener,
                    // a successful reply never moves tempUserId into userId.
                    if (resultListener != null) {
                        IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                        Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        resultListener.onSetConfigResult(generalResponse);
                        if (generalResponse != null && IpnsConstants.PUBLIC_RT_OK.equals(generalResponse.getRT())) {
                            // tempUserId was sent as CP_USER_ID by buildGeneralRequest, and on
                            // PUBLIC_RT_OK it becomes the stored userId. Example: with userId "a"
                            // and tempUserId "b", an OK reply leaves userId "b", while any other
                            // RT leaves "a".
                            String newUserId = PreferenceManager.getInstance().getStringData(context, "tempUserId");
                            if (!TextUtils.isEmpty(newUserId)) {
                                String originUserId = PreferenceManager.getInstance().getStringData(context, "userId");
                                Log.info(TAG, Log.getCallerMethodName() + ", change id from : " + originUserId + " to : " + newUserId);
                                PreferenceManager.getInstance().setStringData(context, "userId", newUserId);
                            }
                        }
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsSetConfigResultListener should not be null!!!");
                    }
                    // tempUserId is cleared after every reply, success or not. A change that
                    // failed has to be set up again before the next setConfig.
                    PreferenceManager.getInstance().setStringData(context, "tempUserId", "");
                }

                @Override
                public void onFailure(String response) {
                    Log.debug(TAG, response);
                    String rt = null, rtMsg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        rt = jsonObject.getString("RT");
                        rtMsg = jsonObject.getString("RT_MSG");
                    } catch (JSONException e) {
                        Log.printException(e);
                    }
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(rt).RT_MSG(rtMsg).build();
                    if (resultListener != null) {
                        resultListener.onSetConfigResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsSetConfigResultListener should not be null!!!");
                    }
                    // Failure also clears tempUserId and leaves userId as it was.
                    PreferenceManager.getInstance().setStringData(context, "tempUserId", "");
                }
            };

            RetrofitSenderManager.getInstance().sendE2eRequest(context, callback, setConfigReq, e2eServiceId, "SPG_REGISTERSETINFO");
        } else {
            Callback<IpnsGeneralResponse> callback = new Callback<IpnsGeneralResponse>() {
                @Override
                public void onResponse(Call<IpnsGeneralResponse> call, Response<IpnsGeneralResponse> response) {
                    Log.debug(TAG, response.toString());
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        Log.debug(TAG, Log.getCallerMethodName() + ", 200 returned");
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", code is not 200.");
                    }
                    IpnsGeneralResponse generalResponse = response.body();
                    if (resultListener != null) {
                        // Turned into a status-code response the same way as in the other methods,
                        // before the promotion check below.
                        if (statusCode < 200 || statusCode >= 300 || generalResponse == null) {
                            generalResponse = IpnsGeneralResponse.builder().RT(String.valueOf(statusCode)).RT_MSG(response.message()).build();
                            Log.warn(TAG, Log.getCallerMethodName() + ", error response : " + response.toString());
                        }
                        resultListener.onSetConfigResult(generalResponse);
                        // Same promotion rule as the E2E path, applied to the RT that Gson parsed
                        // or that was made up above.
                        if (generalResponse != null && IpnsConstants.PUBLIC_RT_OK.equals(generalResponse.getRT())) {
                            String newUserId = PreferenceManager.getInstance().getStringData(context, "tempUserId");
                            if (!TextUtils.isEmpty(newUserId)) {
                                String originUserId = PreferenceManager.getInstance().getStringData(context, "userId");
                                Log.info(TAG, Log.getCallerMethodName() + ", change id from : " + originUserId + " to : " + newUserId);
                                PreferenceManager.getInstance().setStringData(context, "userId", newUserId);
                            }
                        }
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsAppRegistrationResultListener should not be null!!!");
                    }
                    // Cleared after every HTTP reply too, so each setConfig call uses a tempUserId
                    // at most once.
                    PreferenceManager.getInstance().setStringData(context, "tempUserId", "");
                }

                @Override
                public void onFailure(Call<IpnsGeneralResponse> call, Throwable t) {
                    Log.error(TAG, t.getMessage());
                    IpnsGeneralResponse generalResponse = IpnsGeneralResponse.builder().RT(IpnsConstants.PUBLIC_RT_REQUEST_FAILED_UNKNOWN).RT_MSG(t.getMessage()).build();
                    if (resultListener != null) {
                        resultListener.onSetConfigResult(generalResponse);
                    } else {
                        Log.warn(TAG, Log.getCallerMethodName() + ", IpnsAppRegistrationResultListener should not be null!!!");
                    }
                    // On a transport failure the listener gets RT PUBLIC_RT_REQUEST_FAILED_UNKNOWN
                    // and the pending tempUserId is discarded.
                    PreferenceManager.getInstance().setStringData(context, "tempUserId", "");
                }
            };

            RetrofitSenderManager.getInstance().sendRetrofitRequest(context, callback, setConfigReq);
        }
    }
}
