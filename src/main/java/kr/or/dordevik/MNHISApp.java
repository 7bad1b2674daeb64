/*
 * Application subclass that stores itself in a static field on creation, so other code can reach
 * it through get(), and loads the default shared preferences. get(MainActivity) also records the
 * given activity on that same shared instance.
 */
package kr.or.dordevik;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import kr.or.valsatec.wbm.activity.MainActivity;

public class MNHISApp extends Application {
    public static final String TAG = "MNHISApp";

    private static final String SESSION_COOKIE = "JSESSIONID";
    private static final String COOKIE_KEY = "Cookie";
    private static final String SET_COOKIE_KEY = "Set-Cookie";

    private SharedPreferences _preferences;

    private static MNHISApp _instance;

    private MainActivity mMainActivity;

    public static MNHISApp get() {
        return _instance;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate() {
        super.onCreate();
        Log.i("CHECK", "Thread.onCreate");

        _instance = this;
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Requires onCreate to have run first; before then _instance is null and this call throws a
     * NullPointerException.
     */
    public static MNHISApp get(MainActivity activity) {
        _instance.mMainActivity = activity;
        return _instance;
    }

}
