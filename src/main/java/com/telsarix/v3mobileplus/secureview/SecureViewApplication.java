/*
 * Hooks the overlay machinery into activity lifecycles for the whole app. enableSecureView stores
 * three options and registers lifecycleCallbacks. From then on, each started activity that has a
 * window and is not excluded gets an overlay from overlayManager, plus a focus callback that lays
 * the overlay out again. Stopping an activity removes its overlay, and destroying it drops the
 * callback. disableSecureView undoes all three. The options are read from the fields at each
 * callback, so a later enable changes how activities started afterwards are set up.
 */
package com.telsarix.v3mobileplus.secureview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SecureViewApplication 을 상속하는 경우 사용되는 공통 클래스입니다.
 */
public class SecureViewApplication extends Application {
    private static final String TAG = "SecureViewApplication";

    /**
     * Defaults used when this class is the running application and onCreate enables with them.
     */
    private boolean secureOnStart = true;
    private boolean allowTouchPassthrough = true;
    private boolean secureOnFocus = true;
    private OverlayManager overlayManager;
    /**
     * Keyed by activity instance, so each live activity gets at most one callback; an entry stays
     * until that activity is destroyed or everything is detached.
     */
    private Map<Activity, ActivityWindowCallback> activityOverlays = new HashMap<>();
    private List<Class> excludedActivities;

    private static volatile SecureViewApplication instance;

    /**
     * 클래스 또는 그 상위 클래스가 제외 목록에 있으면 false 를 반환합니다.
     */
    private boolean isNotExcludedClass(Class activityClass) {

        // Recurses up the superclass chain for every excluded entry. For example, with
        // BaseActivity excluded, MainActivity extends BaseActivity fails the equality test, but
        // the call for its superclass returns false, so MainActivity is excluded too.
        for (Class excludedClass : excludedActivities) {
            if (activityClass.equals(excludedClass)) {
                return false;
            } else {
                if (activityClass.getSuperclass() != null && !isNotExcludedClass(activityClass.getSuperclass())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 해당 인스턴스가 제외 목록에 존재하는지 여부를 확인한 결과를 반환하는 메소드입니다.
     *
     * @param activity 확인할 Activity
     * @return Window 가 없거나 제외 목록에 존재하면 false, 그렇지 않으면 true
     */
    private boolean shouldSecureActivity(Activity activity) {
        if (activity.getWindow() == null) return false;
        // A null or empty exclusion list secures every activity that has a window.
        if (excludedActivities == null || excludedActivities.size() <= 0) return true;
        return isNotExcludedClass(activity.getClass());
    }

    /**
     * 필터가 지원되지 않는 경우 true 를 반환하는 메소드입니다.
     *
     * @return 불투명 View 를 부착하지 않아야 하는지 여부를 반환합니다.
     */
    private boolean isFilterDisabled() {
        return !FilterPreferences.isFilterSupported();
    }

    /**
     * 화면에 표시 중인 Activity 의 콜백을 해제하고 목록을 비우는 메소드입니다.
     */
    private void detachAllActivities() {
        if (activityOverlays == null) return;

        for (Map.Entry<Activity, ActivityWindowCallback> activityEntry : activityOverlays.entrySet()) {
            Activity cachedActivity = activityEntry.getKey();
            if (cachedActivity == null) continue;
            if (cachedActivity.getWindow() == null) continue;
            // Entries whose window is missing or not shown are not detached, but the clear below
            // still removes them.
            if (!cachedActivity.getWindow().getDecorView().isShown()) continue;

            ActivityWindowCallback windowCallback = activityEntry.getValue();
            windowCallback.detachFromActivity(cachedActivity);
        }
        activityOverlays.clear();
    }

    public static SecureViewApplication getInstance() {
        if (instance == null) {
            synchronized (SecureViewApplication.class) {
                // Until onCreate stores the running application in instance, the first caller gets
                // a separately constructed object, which SecureViewManager then uses for enabling
                // and disabling.
                if (instance == null) instance = new SecureViewApplication();
            }
        }
        return instance;
    }

    /**
     * 항상 false 입니다.
     *
     * @return false
     */
    private boolean isSetupSkipped(Context context) {
        return false;
    }

    /**
     * The lifecycle registration is always removed; overlays and focus callbacks are torn down
     * only when a manager exists, overlays first, then the registration, then the callbacks.
     */
    void disableSecureView(Context context, boolean removeeAll) {
        Application application = (Application) context.getApplicationContext();
        if (overlayManager == null) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            }
            return;
        }

        overlayManager.removeAllOverlays(context);
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        detachAllActivities();
    }

    public int getDeviceId() {
        if (overlayManager == null) {
            return OverlayManager.DEFAULT_DEVICE_ID;
        }

        return overlayManager.getDeviceId();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before enabling, so getInstance returns the running application instead of
        // building a new object.
        instance = this;

        enableSecureView(getApplicationContext(), secureOnStart, allowTouchPassthrough, secureOnFocus);
    }

    /**
     * 종료 시 부착된 View 와 생명주기 콜백을 해제합니다.
     */
    @Override
    public void onTerminate() {
        disableSecureView(getApplicationContext(), true);

        super.onTerminate();
    }

    public void resetDeviceId() {
        if (overlayManager == null) {
            return;
        }

        overlayManager.resetDeviceId();
    }

    void setDeviceId(int deviceId) {
        if (overlayManager == null) {
            overlayManager = new OverlayManager();
        }

        overlayManager.setDeviceId(deviceId);
    }

    /**
     * Arrays.asList wraps the given array in a fixed-size list; a call with no classes leaves an
     * empty list, which excludes nothing.
     */
    void setExcludedActivities(Class... excludedActivities) {
        this.excludedActivities = Arrays.asList(excludedActivities);
    }

    /**
     * 전달된 옵션을 저장하고 불투명 View 를 부착하는 기능을 작동시키기 위한 메소드입니다.
     *
     * @param context 앱의 Context
     */
    synchronized void enableSecureView(Context context, boolean secureOnStart, boolean allowTouchPassthrough, boolean secureOnFocus) {
        // The options are saved before the skip check, so later callbacks see them either way.
        this.secureOnStart = secureOnStart;
        this.allowTouchPassthrough = allowTouchPassthrough;
        this.secureOnFocus = secureOnFocus;

        if (isSetupSkipped(context)) {
            return;
        }

        Application application = (Application) context.getApplicationContext();
        if (overlayManager == null) {
            overlayManager = new OverlayManager();
        }

        try {
            if (application != null) {
                // Unregistering first keeps the callbacks registered at most once, so repeated
                // enables do not deliver each lifecycle event twice.
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Activity 의 시작, 정지, 종료 시 불투명 View 를 부착하거나 제거하는 콜백입니다.
     */
    private final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(final Activity activity) {
            if (overlayManager == null) {
                overlayManager = new OverlayManager();
            }

            if (!shouldSecureActivity(activity)) return;
            if (isFilterDisabled()) {
                disableSecureView(activity, true);
                return;
            }

            // Runs on every start; addOverlay leaves a class that already has an overlay as it is.
            overlayManager.addOverlay(activity, secureOnStart, allowTouchPassthrough, secureOnFocus);

            // Listen for focus change when focus change listener has not started yet
            if (activityOverlays.containsKey(activity)) {
                // An activity restarted after a stop keeps its earlier focus callback, so only the
                // overlay is added again.
                return;
            }

            // An activity that already holds a focused view gets the focused layout now, without
            // waiting for a focus callback.
            if (activity.getWindow().getCurrentFocus() != null) {
                overlayManager.updateOverlay(activity, true, secureOnFocus, allowTouchPassthrough);
            }

            ActivityWindowCallback windowCallback = new ActivityWindowCallback() {
                @Override
                void onFocusStateChanged(boolean hasFocus) {
                    // Whatever reports focus to this callback drives updateOverlay with the
                    // options current at that moment.
                    overlayManager.updateOverlay(activity, hasFocus, secureOnFocus, allowTouchPassthrough);
                }
            };
            windowCallback.attachToActivity(activity);
            activityOverlays.put(activity, windowCallback);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (overlayManager == null) return;

            // Only the overlay is removed; the focus callback stays attached until the activity is
            // destroyed.
            if (overlayManager.isRegisteredClass(activity.getClass())) {
                overlayManager.removeOverlay(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Activities that never got a callback, such as excluded ones, are ignored.
            ActivityWindowCallback windowCallback = activityOverlays.get(activity);
            if (windowCallback == null) return;
            windowCallback.detachFromActivity(activity);
            activityOverlays.remove(activity);
        }
    };

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = null;
}
