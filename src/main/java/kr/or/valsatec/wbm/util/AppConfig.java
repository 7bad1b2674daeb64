/*
 * Holds app-wide constants and a few mutable switches: numeric codes, preference and widget key
 * strings, URL prefixes, timeouts, millisecond spans and build-dependent flags. Server hosts are
 * read from string resources through XApplication.getContext() while the class initializes. That
 * context must therefore be available the first time any AppConfig member is touched, or class
 * initialization fails. Java runs the static field initializers in textual order and then the
 * static block, which may replace baseHost, baseHomeHost, appIronHost and appIronAuthCheckUrl once
 * a fixed cutoff time has passed. The non-final public static fields are shared by every caller in
 * the process.
 */
package kr.or.valsatec.wbm.util;

import android.content.Context;

import com.nortevia.xecure.XApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kr.or.dordevik.R;

public class AppConfig {
    public static final String PUSH_APP_PACKAGE = "kr.or.dordevik.push";
    public static final String MOBILE_HOST = "m.health.example";

    public static final int EVENT_CODE_2000 = 2000;
    public static final int EVENT_CODE_2001= 2001;
    public static final int EVENT_CODE_2002= 2002;
    public static final int EVENT_CODE_2003= 2003;
    public static final int EVENT_CODE_2004= 2004;
    public static final int EVENT_CODE_2005= 2005;
    public static final int EVENT_CODE_2006= 2006;
    public static final int EVENT_CODE_2007= 2007;
    public static final int EVENT_CODE_2008= 2008;
    public static final int ACTION_CODE_83=83;
    public static final int ACTION_CODE_84= 84;
    public static final int ACTION_CODE_85= 85;
    public static final int ACTION_CODE_86= 86;
    public static final int ERROR_CODE_161=161;
    public static final int  ERROR_CODE_162= 162;
    public static final int ITEM_INDEX_0=0;
    public static final int ITEM_INDEX_1=1;
    public static final int ITEM_INDEX_2=2;
    public static final int ITEM_INDEX_3=3;
    public static final int ITEM_INDEX_4=4;
    public static final int ITEM_INDEX_10=10;
    public static final int ITEM_INDEX_11=11;
    public static final int ITEM_INDEX_12= 12;
    public static final int ITEM_INDEX_13= 13;
    public static final int ITEM_INDEX_14= 14;
    public static final int ITEM_INDEX_29=29;
    public static final int ITEM_INDEX_30=30;
    public static final int ITEM_INDEX_31=31;
    public static final int ITEM_INDEX_32=32;
    public static final int ITEM_INDEX_40=40;
    public static final int ITEM_INDEX_41=41;
    public static final int ITEM_INDEX_100=100;
    public static final int ITEM_CODE_4=4;
    public static final int CODE_1000=1000;
    public static final int VERSION_CODE_10500= 10500;
    public static final int HTTP_STATUS_OK=200;

    public static final int HTTP_STATUS_ALREADY_REPORTED = 208;

    public static final int HTTP_STATUS_211=211;
    public static final int HTTP_STATUS_212=212;
    public static final int HTTP_BAD_REQUEST=400;
    public static final int HTTP_UNAUTHORIZED=401;
    public static final int HTTP_FORBIDDEN=403;
    public static final int HTTP_NOT_FOUND=404;
    public static final int HTTP_STATUS_406=406;
    public static final int HTTP_STATUS_410=410;
    public static final int HTTP_STATUS_411=411;
    public static final int HTTP_STATUS_412=412;
    public static final int HTTP_STATUS_413=413;
    public static final int HTTP_STATUS_414=414;
    public static final int HTTP_INTERNAL_ERROR=500;
    public static final int MENU_INDEX_0=0 ;
    public static final int MENU_INDEX_1=1 ;
    public static final int MENU_INDEX_2=2 ;
    public static final int MENU_INDEX_3=3 ;
    public static final int MENU_INDEX_4=4 ;
    public static final int MENU_INDEX_10=10 ;
    public static final int MENU_INDEX_11=11 ;
    public static final int MENU_INDEX_12=12 ;
    public static final int MENU_INDEX_13=13 ;
    public static final int MENU_INDEX_14=14 ;
    public static final int NOTIFICATION_ID_1001	= 1001;

    /**
     * Non-final so the static block can overwrite them; each getter runs once here, in declaration
     * order, before the static block.
     */
    public static String baseHost = getBaseHost();
    public static String baseHomeHost = getBaseHomeHost();
    public static String appIronHost = getAppIronHost();
    public static String appIronAuthCheckUrl = getAppIronAuthCheckUrl();
    /**
     * Read from resources like the hosts above, but the static block never changes it.
     */
    public static String didServerAddress = getDidServerAddress();

    /**
     * Final and filled from SERVER_ADDR_ELEC, so it cannot be reassigned after class
     * initialization.
     */
    public static final String serverAddressElec = getServerAddressElec();
    public static String guestId = "GUEST_Android";
    public static String guestPassword = "GUEST_Android";

    public static final String SERVICE_CODE_SC200 = "SC200";
    public static final String SERVICE_CODE_SC201 = "SC201";
    public static final String SERVICE_CODE_SC203 = "SC203";
    public static final String PAGE_ID_PT115 = "PT115";
    public static final String PAGE_ID_PT118 = "PT118";


    public static final String TYPE_CODE_10 = "10";
    public static final String TYPE_CODE_20 = "20";
    public static final String TYPE_CODE_30 = "30";
    public static final String TYPE_CODE_99 = "99";

    public static final String CERT_TYPE_KEY_NAME = "KCertType_Key";
    public static final String CERT_PATH_KEY_NAME = "KCertPath_Key";
    public static final String SIGN_CERT_KEY_NAME = "KSignCert_Key";
    public static final String PUSH_TOKEN_PROPERTY_NAME = "push_token_property";
    public static final String SIGN_PRIVATE_KEY_NAME = "KSignPri_Key";
    public static final String KM_CERT_KEY_NAME = "KKmCert_Key";
    public static final String KM_PRIVATE_KEY_NAME = "KKmPri_Key";


    /**
     * Both 30,000 ms, i.e. 30 s.
     */
    public static final int CONNECT_TIMEOUT_MS = 30000;
    public static final int READ_TIMEOUT_MS = 30000;

    /**
     * 위젯 설정 상수
     */
    public static final String FOUR_TWO_WIDGET_CITY_NAME		= "fourtwowidgetCityName";
    public static final String FOUR_TWO_WIDGET_CITY_NUMBER		= "fourtwowidgetCityNumber";
    public static final String FOUR_THREE_WIDGET_CITY_NAME		= "fourthreewidgetCityName";
    public static final String FOUR_THREE_WIDGET_CITY_NUMBER	= "fourthreewidgetCityNumber";
    public static final String TWO_TWO_WIDGET_CITY_NAME		= "twotwowidgetCityName";
    public static final String TWO_TWO_WIDGET_CITY_NUMBER		= "twotwowidgetCityNumber";

    public static final String WIDGET_TWO_TWO_CITY_COLD = "widgetTwoTwoCityCold";
    public static final String WIDGET_FOUR_TWO_CITY_COLD = "widgetFourTwoCityCold";
    public static final String WIDGET_FOUR_THREE_CITY_COLD = "widgetFourThreeCityCold";
    public static final String WIDGET_FOUR_TWO_CITY_EYE = "widgetFourTwoCityEye";
    public static final String WIDGET_FOUR_THREE_CITY_EYE = "widgetFourThreeCityEye";
    public static final String WIDGET_TWO_TWO_CITY_FOOD = "widgetTwoTwoCityFood";
    public static final String WIDGET_FOUR_TWO_CITY_FOOD = "widgetFourTwoCityFood";
    public static final String WIDGET_FOUR_THREE_CITY_FOOD = "widgetFourThreeCityFood";

    public static final String WIDGET_FOUR_TWO_CITY_ASTHMA = "widgetFourTwoCityAsthma";
    public static final String WIDGET_FOUR_THREE_CITY_ASTHMA = "widgetFourThreeCityAsthma";
    public static final String WIDGET_FOUR_TWO_CITY_DERMATITIS = "widgetFourTwoCityDermatitis";
    public static final String WIDGET_FOUR_THREE_CITY_DERMATITIS = "widgetFourThreeCityDermatitis";

    public static final String WIDGET_MOVE_FORECAST = "widgetMoveForecast";

    public static final String WIDGET_TYPE	= "widgetType";

    /**
     * 주요 기능 서버 URL
     */
    public static final String ALARM_MENU_URL_PREFIX = "https://m.health.example/mg/wbmmb0010/alamMenuNew.do?znCd=";
    public static final String FORECAST_MENU_URL = "http://forecast.health.example/menu.do";
    /**
     * 로그인 및 메인페이지 설정관련 상수
     */
    public static final String SHAKE_FUNCTION_KEY = "shakeFunction";
    public static final String SHORTCUT_MOVE_PAGE_KEY = "shortcutsMovePage";
    public static final String MAIN_PAGE_DISPLAY_KEY = "mainpagedisplay";
    public static final String KFIDO_USE_KEY = "kfidoUse";
    public static final String KFIDO_USE_PIN_KEY = "kfidoUsePin";
    /**
     * 기타 문자열
     */
    public static final String INDEX_PAGE_PATH = "/index.html";
    public static final String LOGIN_ERROR_PATH= "/mg/wbmma0010/loginError.do";
    public static final String CUSTOMER_CENTER_NUMBER = "40040020-17045751";
    public static final String STATUS_CODE_00 = "00";
    public static final String STATUS_CODE_01 = "01";
    public static final String STATUS_CODE_02 = "02";

    /**
     * Millisec constants
     */
    public static final long MILLIS_PER_3_HOURS = 3600000 * 3;
    public static final long MILLIS_PER_HOUR = 3600000;
    /**
     * 60000 * 30 = 1,800,000 and the 3-hour product 3600000 * 3 = 10,800,000 are computed in int
     * before widening to long; both stay well below Integer.MAX_VALUE.
     */
    public static final long MILLIS_PER_30_MINUTES = 60000 * 30;
    public static final long MILLIS_PER_MINUTE = 60000;
    public static final long MILLIS_PER_SECOND = 1000;
    /**
     * Long arithmetic: 3,600,000 × 24 = 86,400,000.
     */
    public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

    /** Release build: debug logging and cookie dumps off. */
    public static final boolean releaseMode = !kr.or.dordevik.BuildConfig.DEBUG;
    /**
     * Both mirror releaseMode: true in release builds, where BuildConfig.DEBUG is false, and false
     * in debug builds.
     */
    public static final boolean logDisabled = releaseMode;
    public static final boolean suppressDebugLog = releaseMode;
    /** true: the intro image closes by the main page's load progress; false: by the intro timer. */
    public static boolean introByProgress = false;
    /** A downloaded intro image (IntroDownLoadWebAppInterface) replaces the built-in one in its dates. */
    public static boolean introImageEnabled = true;
    public static boolean pushEnabled = true;
    /** Certificates are kept in the app's own storage rather than on the SD card. */
    public static boolean useAppDataStorage = true;
    public static boolean lightStatusBar = true;
    public static boolean featureFlag2 = true;
    public static boolean featureFlag3 = true;
    public static boolean featureFlag4 = true;
    public static boolean featureFlag5 = true;
    public static boolean hideCertLog = true;
    public static boolean featureFlag7 = true;
    public static boolean featureFlag8 = true;

    /**
     * A custom GMT+09:00 ID gives a fixed +9 h offset with no daylight-saving rule.
     */
    public static final TimeZone koreaTimeZone	= TimeZone.getTimeZone("GMT+09:00");


    public static String encodedKeyC = "CV7nFozfdup5fF/dcumWQFatoTEoKpQcGIOeHVIZrP+8P2h1N7QJMeLrqV83fCuNH5Q+zwxGwrgHYI/Ck0pbv1J2YMcYhnfLYzZ9XFOL92DnYbIvo5Y2+TjaiomZQ6xR";
    public static String encodedKeyD = "JfpNgHLFud4lc0fJmvWwcUlug8+355AfQcBhtTZt4av2ZaCP1xyCkVmK7yPQURct";
    public static String encodedKeyE = "WCNPnqF2dzQyKK7kgLPcxfkweALaLTrJTwUpE079kg4=";



    static{
        // baseHost already holds the resource value here because the static block runs after the
        // field initializers. equals means only an exact match, including the :8443 port, triggers
        // the switch.
        if( baseHost.equals("m.health.example:8443") ){

            // No time zone is set on this format, so the cutoff literal is read in the device's
            // default zone rather than koreaTimeZone. The same literal is therefore a different
            // instant on a device set to another zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
            try {
                Date date = dateFormat.parse( "2020-11-01 00:00:00");
                Date currentDate = new Date();
                // The switch happens only when now is strictly after the cutoff. It is checked
                // once, at class initialization, so a running process keeps its hosts until it
                // restarts.
                if( currentDate.compareTo(date) > 0 ){
                    baseHost = "m.health.example";
                    // Rebuilt from the new baseHost so the two stay consistent: the https scheme
                    // plus the bare host.
                    baseHomeHost = "https://" + baseHost;
                    appIronHost = "https://m.health.example";
                    // Built from the just-updated appIronHost, so it must stay after that
                    // assignment; didServerAddress and serverAddressElec keep their resource
                    // values.
                    appIronAuthCheckUrl = appIronHost + "/appiron-inspect/authCheck.call";

                }

            } catch (ParseException e) {
                // Reached only if the fixed literal fails to parse; the resource hosts are then
                // kept unchanged.
                e.printStackTrace();
            }

        }

    }



    /**
     * Each getter below reads one string resource and is called only from the field initializers
     * above. A null context would throw NullPointerException during class initialization, which
     * surfaces as ExceptionInInitializerError.
     */
    private static String getAppIronAuthCheckUrl() {
        Context context = XApplication.getContext();
        return context.getString(R.string.APPIRON_AUTHCHECK_URL);
    }

    /**
     * Feeds appIronHost, which the static block may replace.
     */
    private static String getAppIronHost() {
        Context context = XApplication.getContext();
        return context.getString(R.string.APPIRON_HOST);
    }

    /**
     * Feeds baseHomeHost, which the static block may rebuild from baseHost.
     */
    private static String getBaseHomeHost() {
        Context context = XApplication.getContext();
        return context.getString(R.string.BASE_HOME_HOST);
    }

    /**
     * Its result is what the static block compares against the :8443 literal.
     */
    private static String getBaseHost() {
        Context context = XApplication.getContext();
        return context.getString(R.string.BASE_HOST);
    }

    private static String getDidServerAddress() {
        Context context = XApplication.getContext();
        return context.getString(R.string.DID_SERVER_ADDRESS);
    }

    /**
     * Backs the final serverAddressElec, which the static block leaves as read, like
     * didServerAddress.
     */
    private static final String getServerAddressElec() {
        Context context = XApplication.getContext();
        return context.getString(R.string.SERVER_ADDR_ELEC);
    }
}
