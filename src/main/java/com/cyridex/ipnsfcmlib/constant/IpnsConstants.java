/*
 * Holds the library's shared static values: request parameter key names, service bean names with
 * matching numeric indexes, E2E gateway defaults, HTTP method names, timeouts in seconds and
 * result codes. Other classes read these values as static fields. Almost all of them are final.
 * The exceptions are the two public boolean switches near the end, which any class can change at
 * run time.
 */
package com.cyridex.ipnsfcmlib.constant;

public class IpnsConstants {
    /**
     * USE_E2E is a blank final that is assigned in the static block. Because of that it is not a
     * compile-time constant, so callers read its run-time value, which is false, instead of an
     * inlined literal.
     */
    public static final boolean USE_E2E;
    /**
     * These are the defaults for the end-to-end gateway: a bare host name with no scheme or path,
     * a port number, and the HTTP method.
     */
    public static final String DEFAULT_E2E_SERVER_URL = "e2e-gateway.example";
    public static final int DEFAULT_E2E_SERVER_PORT = 8449;
    public static final String DEFAULT_E2E_HTTP_METHOD_TYPE = "POST";

    /**
     * These hold key names, not the settings themselves, for the server address, HTTP method, and
     * E2E host and port.
     */
    public static final String SERVER_URL = "serverUrl";
    public static final String METHOD_TYPE = "methodType";
    public static final String E2E_SERVER_URL = "e2eServerUrl";
    public static final String E2E_SERVER_PORT = "e2eServerPort";

    /**
     * The value of each SPG_ constant is the same text as its name.
     */
    public static final String SPG_REQPOLLING = "SPG_REQPOLLING";
    public static final String SPG_REQSETINFO = "SPG_REQSETINFO";
    public static final String SPG_REQSENDHISTORY = "SPG_REQSENDHISTORY";
    public static final String SPG_REPORTRESULT = "SPG_REPORTRESULT";
    public static final String SPG_REQDETAIL = "SPG_REQDETAIL";
    public static final String SPG_REGISTERSETINFO = "SPG_REGISTERSETINFO";
    public static final String SPG_REGISTER = "SPG_REGISTER";

    /**
     * These are parameter key names. Each string is the exact key text, so changing one changes
     * what is sent or looked up under that key.
     */
    public static final String CP_ID = "cpId";
    public static final String APP_ID = "appId";
    public static final String AUTH_KEY = "authKey";
    public static final String USER_ID = "userId";
    public static final String REQUEST_TYPE = "reqType";
    public static final String MSG_ID = "msgId";
    public static final String PUSH_ID = "pushId";
    public static final String TEST_YN = "testYn";
    public static final String TOKEN = "token";
    public static final String ALERT = "alert";
    public static final String PUSH_YN = "pushYn";
    public static final String NOTI_YN = "notiYn";
    public static final String PUSH_ID_TYPE = "pushIdType";
    public static final String TEMP_USER_ID = "tempUserId";
    public static final String COUNT = "count";
    public static final String MESSAGE = "message";
    public static final String FCM_TOKEN = "fcmToken";

    /**
     * These are start and end keys for the push receive time window. The constant names abbreviate
     * the full key text.
     */
    public static final String PUSH_STIME = "pushReceiveStartTime";
    public static final String PUSH_ETIME = "pushReceiveEndTime";


    public static final String NON_IPNS_YN = "nonIpnsYn";
    public static final String E2E_SERVICE_ID = "e2eServiceId";

    public static final String REQUEST_ID = "requestId";
    public static final String REGISTRATION_STATUS = "regStatus";

    /**
     * This is a fully qualified intent action string. SEND_PERMISSION_SUFFIX, by contrast, carries
     * no package prefix of its own.
     */
    public static final String RECEIVE_INTENT_FILTER = "com.cyridex.ipnsfcmlib.intent.RECEIVE";
    public static final String SEND_PERMISSION_SUFFIX = "permission.SEND_TO_MYSELF";

    public static final String SERVICE_ID_LIB = "lib";
    public static final String SERVICE_ID_REQ = "req";
    /**
     * E2E_PATH begins with a slash. PIS_SUB_URL begins and ends with one, and RetrofitHttpService
     * uses it as the path of its POST.
     */
    public static final String E2E_PATH = "/svc/terminal.do";
    public static final String PIS_SUB_URL = "/pis/interface/";

    public static final String HTTP_METHOD_POST_TYPE = "POST";
    public static final String HTTP_METHOD_GET_TYPE = "GET";

    /**
     * These are service bean names. E2EHttpService compares a request's SERVICE_BEAN against
     * SERVICE_SET_PUSH_CONFIG with equals, so the text must match exactly.
     */
    public static final String SERVICE_APP_REGISTARTION = "AppRegist";
    public static final String SERVICE_GET_PUSH_CONFIG = "GetPushConfig";
    public static final String SERVICE_SET_PUSH_CONFIG = "SetPushConfig";
    public static final String SERVICE_PUSH_RECEIVE_REPORT = "SetPushResult";
    public static final String SERVICE_PUSH_READ_REPORT = "SetPushReadResult";
    public static final String SERVICE_GET_PUSH_HISTORY_LIST = "GetPushHistoryList";
    public static final String SERVICE_GET_PUSH_HISTORY_DETAIL = "GetPushHistoryDetail";
    public static final String SERVICE_SEND_MSG = "SendMessage";
    public static final String SERVICE_PUSH_REQUEST = "PushRequest";

    /**
     * Each value is in seconds. RetrofitHttpHelper applies them with TimeUnit.SECONDS, so 5 means
     * a five-second connect, read and write limit.
     */
    public static final int CONNECTION_TIME_OUT = 5;
    public static final int READ_TIME_OUT = 5;
    public static final int WRITE_TIME_OUT= 5;

    /**
     * The indexes run from 0 to 7 in the same order as the first eight service names above. For
     * example, SVC_RCV_RPT = 3 pairs with SetPushResult. PushRequest has no index.
     */
    public static final int SVC_APP_REG = 0;
    public static final int SVC_GET_CFG = 1;
    public static final int SVC_SET_CFG = 2;
    public static final int SVC_RCV_RPT = 3;
    public static final int SVC_RED_RPT = 4;
    public static final int SVC_GET_HST_LIST = 5;
    public static final int SVC_GET_HST_DTL = 6;
    public static final int SVC_SND_MSG = 7;


    /**
     * Result codes are four-digit strings, so they must be compared with equals. E2EHttpService
     * puts PUBLIC_RT_NOT_OK into the RT field when it wraps an "EXC" result.
     */
    public static final String PUBLIC_RT_OK = "0000";
    public static final String PUBLIC_RT_REQUEST_FAILED_UNKNOWN = "9000";
    public static final String PUBLIC_RT_NOT_OK = "9999";
    /**
     * These are FCM registration result codes. RTMSG_FCM_REG_CANCELED below is the text that goes
     * with 1501.
     */
    public static final String PUBLIC_RT_FCM_REG_FAIL_UNKNOWN = "1599";
    public static final String PUBLIC_RT_FCM_REG_CANCELED = "1501";

    public static final String PUBLIC_RTMSG_FCM_REG_CANCELED = "FCM Registration is canceled";


    /**
     * The FCM push type is sent as the string "2", not as a number.
     */
    public static final String PUSH_TYPE_FCM = "2";

    /**
     * These two flags are public, static and not final. Any class can change them at run time, and
     * both start as true.
     */
    public static boolean bAlwaysRegisterFCM = true;
    public static boolean bExposeLog = true;

    static {
        // Assigning the value here, not where the field is declared, is what keeps USE_E2E from
        // being a compile-time constant.
        USE_E2E = false;
    }
}
