package kr.or.valsatec.wbm.util;

import android.util.Log;

/**
 * Tracks whether the web screen is in front and when the back key was last pressed.
 */
public class AppLifecycleTracker {
    private static final AppLifecycleTracker sInstance = new AppLifecycleTracker();

    private boolean mResumed;
    private long mLastBackKeyMillis;

    public static AppLifecycleTracker getInstance() {
        return sInstance;
    }

    public void onActivityPaused() {
        mResumed = false;
    }

    public void onActivityResumed() {
        mResumed = true;
    }

    public void onBackKeyPressed() {
        mLastBackKeyMillis = System.currentTimeMillis();
        Log.i("CHECK", "back key at " + mLastBackKeyMillis + ", resumed=" + mResumed);
    }
}
