/*
 * Keeps every setting as a string in one private SharedPreferences file, reached through a lazily
 * built singleton that the static helpers also go through. Flags are stored as "Y"/"N" or as
 * "true"/"false". Each setter for a widget's city or risk level writes two keys, the widget's own
 * and a common one, so the common getters return whatever any widget wrote last. A missing key
 * reads back as the caller's default.
 */
package kr.or.valsatec.wbm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The app's stored settings: one SharedPreferences file, read and written by key. Instance calls
 * store at once; save / commit / apply write the file out before they return.
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "kr.or.dordevik.preference";
    private static final String INTRO_SHOWN_KEY = "introShown";
    private static PreferenceHelper sInstance;

    private final SharedPreferences mPreferences;

    private PreferenceHelper(Context context) {
        // Only the application context is used, so an activity passed in is not kept alive by the
        // singleton.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads calling first at the same moment can't build two instances over
     * the same file.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * apply makes the value visible to getString at once and writes the file in the background.
     */
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    /**
     * Drops every key, including widget cities, risk levels and the shake flag, using the same
     * background apply as putString.
     */
    public void clear() {
        mPreferences.edit().clear().apply();
    }

    /**
     * save and apply below both end in commit. reason only decides the debug log line, and the
     * editor opened there adds no values of its own.
     */
    public void save(String reason) {
        commit(reason);
    }

    public void apply(String reason) {
        commit(reason);
    }

    public void commit(String reason) {
        mPreferences.edit().commit();
        log(reason);
    }

    public void log(String message) {
        Log.d("PreferenceHelper", message);
    }

    /**
     * Static helpers reach the singleton here, so the first static call may be the one that builds
     * it.
     */
    private static String get(Context context, String key, String defValue) {
        return getInstance(context).getString(key, defValue);
    }

    private static void set(Context context, String key, String value) {
        getInstance(context).putString(key, value);
    }

    /**
     * Stores the flag as the text "true" or "false", not as a boolean preference.
     */
    public static void setIntroShown(Context context, boolean shown) {
        set(context, INTRO_SHOWN_KEY, String.valueOf(shown));
    }

    public static void setShakeOn(Context context, boolean on) {
        set(context, AppConfig.SHAKE_FUNCTION_KEY, on ? "Y" : "N");
    }

    /**
     * Anything but "Y" reads as off. Example: with nothing stored the default "N" is returned, so
     * the result is false.
     */
    public static boolean isShakeOn(Context context) {
        return "Y".equals(get(context, AppConfig.SHAKE_FUNCTION_KEY, "N"));
    }

    public static String getShortcutUrl(Context context, String defValue) {
        return get(context, AppConfig.SHORTCUT_MOVE_PAGE_KEY, defValue);
    }

    public static void setShortcutUrl(Context context, String url) {
        set(context, AppConfig.SHORTCUT_MOVE_PAGE_KEY, url);
    }

    /**
     * Uses the caller's default when nothing is stored. MainActivity's onCreate stores a widget
     * tap's data here through setWidgetUrl.
     */
    public static String getWidgetUrl(Context context, String defValue) {
        return get(context, AppConfig.WIDGET_MOVE_FORECAST, defValue);
    }

    public static void setWidgetUrl(Context context, String url) {
        set(context, AppConfig.WIDGET_MOVE_FORECAST, url);
    }

    // Weather-risk widgets: each widget keeps its own city (AppConfig keys); the last city chosen
    // and the risk levels fetched for it are what every widget shows.
    private static final String CITY_NAME_KEY = "cityName";
    private static final String ZONE_CODE_KEY = "zoneCode";
    private static final String COLD_STATE_KEY = "coldState";
    private static final String EYE_STATE_KEY = "eyeState";
    private static final String FOOD_STATE_KEY = "foodState";
    private static final String ASTHMA_STATE_KEY = "asthmaState";
    private static final String DERMATITIS_STATE_KEY = "dermatitisState";

    /**
     * Writes the same value twice, first under the widget's own key, then under the shared key.
     * Example: setFourtwoCityName(ctx, "A") stores "A" under FOUR_TWO_WIDGET_CITY_NAME and
     * cityName, so getCityName now gives "A" even if the TWO_TWO widget chose another city.
     */
    private static void set(Context context, String key, String sharedKey, String value) {
        set(context, key, value);
        set(context, sharedKey, value);
    }

    /**
     * Reads the shared key, which follows the most recent of saveCityName, setFourtwoCityName and
     * setFourthreeCityName.
     */
    public static String getCityName(Context context, String defValue) {
        return get(context, CITY_NAME_KEY, defValue);
    }

    public static String getZoneCode(Context context, String defValue) {
        return get(context, ZONE_CODE_KEY, defValue);
    }

    /**
     * The TWO_TWO widget's city setters are named save* while the other widgets' use set*, but all
     * of them write through the two-key set.
     */
    public static void saveCityName(Context context, String cityName) {
        set(context, AppConfig.TWO_TWO_WIDGET_CITY_NAME, CITY_NAME_KEY, cityName);
    }

    public static void saveCityCode(Context context, String cityCode) {
        set(context, AppConfig.TWO_TWO_WIDGET_CITY_NUMBER, ZONE_CODE_KEY, cityCode);
    }

    /**
     * Reads only the TWO_TWO widget's own key, so cities chosen for other widgets don't change it.
     */
    public static String getTwotwoCity(Context context, String defValue) {
        return get(context, AppConfig.TWO_TWO_WIDGET_CITY_NAME, defValue);
    }

    /**
     * Alias of getFourtwoCityName; both read the same key.
     */
    public static String getFourtwoCity(Context context, String defValue) {
        return getFourtwoCityName(context, defValue);
    }

    public static String getFourtwoCityName(Context context, String defValue) {
        return get(context, AppConfig.FOUR_TWO_WIDGET_CITY_NAME, defValue);
    }

    public static void setFourtwoCityName(Context context, String cityName) {
        set(context, AppConfig.FOUR_TWO_WIDGET_CITY_NAME, CITY_NAME_KEY, cityName);
    }

    public static String getFourtwoCityCode(Context context, String defValue) {
        return get(context, AppConfig.FOUR_TWO_WIDGET_CITY_NUMBER, defValue);
    }

    public static void setFourtwoCityCode(Context context, String cityCode) {
        set(context, AppConfig.FOUR_TWO_WIDGET_CITY_NUMBER, ZONE_CODE_KEY, cityCode);
    }

    public static String getFourthreeCity(Context context, String defValue) {
        return getFourthreeCityName(context, defValue);
    }

    public static String getFourthreeCityName(Context context, String defValue) {
        return get(context, AppConfig.FOUR_THREE_WIDGET_CITY_NAME, defValue);
    }

    public static void setFourthreeCityName(Context context, String cityName) {
        set(context, AppConfig.FOUR_THREE_WIDGET_CITY_NAME, CITY_NAME_KEY, cityName);
    }

    public static String getFourthreeCityCode(Context context, String defValue) {
        return get(context, AppConfig.FOUR_THREE_WIDGET_CITY_NUMBER, defValue);
    }

    public static void setFourthreeCityCode(Context context, String cityCode) {
        set(context, AppConfig.FOUR_THREE_WIDGET_CITY_NUMBER, ZONE_CODE_KEY, cityCode);
    }

    /**
     * The five risk getters read shared keys, so each returns the level that the most recent
     * widget setter stored for that risk, whichever widget it was.
     */
    public static String getColdState(Context context, String defValue) {
        return get(context, COLD_STATE_KEY, defValue);
    }

    public static String getEyeState(Context context, String defValue) {
        return get(context, EYE_STATE_KEY, defValue);
    }

    public static String getFoodState(Context context, String defValue) {
        return get(context, FOOD_STATE_KEY, defValue);
    }

    public static String getAsthmaState(Context context, String defValue) {
        return get(context, ASTHMA_STATE_KEY, defValue);
    }

    public static String getDermatitisState(Context context, String defValue) {
        return get(context, DERMATITIS_STATE_KEY, defValue);
    }

    /**
     * Writes the TWO_TWO widget's cold level and also the shared coldState that getColdState
     * reads.
     */
    public static void setTwotwoRiskType1(Context context, String risk) {
        set(context, AppConfig.WIDGET_TWO_TWO_CITY_COLD, COLD_STATE_KEY, risk);
    }

    public static void setTwotwoRiskType3(Context context, String risk) {
        set(context, AppConfig.WIDGET_TWO_TWO_CITY_FOOD, FOOD_STATE_KEY, risk);
    }

    public static void setFourtwoRiskType1(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_TWO_CITY_COLD, COLD_STATE_KEY, risk);
    }

    public static void setFourtwoRiskType2(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_TWO_CITY_EYE, EYE_STATE_KEY, risk);
    }

    public static void setFourtwoRiskType3(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_TWO_CITY_FOOD, FOOD_STATE_KEY, risk);
    }

    public static void setFourtwoRiskType4(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_TWO_CITY_ASTHMA, ASTHMA_STATE_KEY, risk);
    }

    /**
     * RiskOther stores the dermatitis level, under its own key and under the shared
     * dermatitisState.
     */
    public static void setFourtwoRiskOther(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_TWO_CITY_DERMATITIS, DERMATITIS_STATE_KEY, risk);
    }

    public static void setFourthreeRiskType1(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_THREE_CITY_COLD, COLD_STATE_KEY, risk);
    }

    public static void setFourthreeRiskType2(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_THREE_CITY_EYE, EYE_STATE_KEY, risk);
    }

    public static void setFourthreeRiskType3(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_THREE_CITY_FOOD, FOOD_STATE_KEY, risk);
    }

    public static void setFourthreeRiskType4(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_THREE_CITY_ASTHMA, ASTHMA_STATE_KEY, risk);
    }

    /**
     * As with the FOUR_TWO setters, the last FOUR_THREE write here replaces the shared
     * dermatitisState for every caller of getDermatitisState.
     */
    public static void setFourthreeRiskOther(Context context, String risk) {
        set(context, AppConfig.WIDGET_FOUR_THREE_CITY_DERMATITIS, DERMATITIS_STATE_KEY, risk);
    }
}
