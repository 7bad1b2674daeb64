/*
 * Gives app code one entry point to the secure view setup, however the app is configured. Each
 * method first checks whether the app's Application object is SecureViewApplication or a subclass.
 * If so it calls that object; otherwise it uses SecureViewApplication.getInstance(). In the first
 * case set, setWithOptions and remove throw IllegalStateException, because that application
 * already enables itself in onCreate, so manual switching is only for apps that do not declare it.
 */
package com.telsarix.v3mobileplus.secureview;

import android.content.Context;

/**
 * SecureView 기반 클라이언트 기반 개발 방식 중 자동이 아닌 수동으로 설정하게 하는 클래스를 정의한 클래스입니다.
 */
public class SecureViewManager {
    private static final String TAG = "SecureViewManager";

    private static volatile SecureViewManager instance;

    /**
     * Walks up the superclass chain until it meets SecureViewApplication or runs out. For example,
     * MyApp extends SecureViewApplication matches on the second step, while a plain Application
     * reaches Object and returns false.
     */
    private boolean checkSuperClass(Class clazz) {
        if (clazz.equals(SecureViewApplication.class)) {
            return true;
        } else if (clazz.getSuperclass() != null) {
            return checkSuperClass(clazz.getSuperclass());
        }

        return false;
    }

    public static SecureViewManager getInstance() {
        if (instance == null) {
            synchronized (SecureViewManager.class) {
                if (instance == null) instance = new SecureViewManager();
            }
        }
        return instance;
    }

    private boolean isSecureViewAppRegistered(Context context) {
        if (checkSuperClass(context.getClass())) {
            return true;
        } else {
            return false;
        }
    }

    public void except(Context context, Class... excludeActivities) {
        Context applicationContext = context.getApplicationContext();
        // Either path replaces the whole exclusion list with the given classes.
        if (isSecureViewAppRegistered(applicationContext)) {
            SecureViewApplication app = (SecureViewApplication) applicationContext;
            app.setExcludedActivities(excludeActivities);
        } else {
            SecureViewApplication instance = SecureViewApplication.getInstance();
            if (instance != null) {
                instance.setExcludedActivities(excludeActivities);
            }
        }
    }

    public int getDeviceId(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (isSecureViewAppRegistered(applicationContext)) {
            SecureViewApplication app = (SecureViewApplication) applicationContext;
            // DEFAULT_DEVICE_ID comes back while no overlay manager exists yet.
            return app.getDeviceId();
        } else {
            SecureViewApplication instance = SecureViewApplication.getInstance();
            if (instance != null) {
                return instance.getDeviceId();
            }
        }

        return OverlayManager.DEFAULT_DEVICE_ID;
    }

    public void remove(Context context) {
        if (isSecureViewAppRegistered(context.getApplicationContext())) {
            throw new IllegalStateException("Cannot remove when SecureViewApplication is registered in AndroidManifest.xml");
        }

        SecureViewApplication instance = SecureViewApplication.getInstance();
        if (instance != null) {
            // Removes every overlay and the lifecycle registration that set installed on this
            // instance.
            instance.disableSecureView(context, true);
        }
    }

    public void set(Context context) {
        if (isSecureViewAppRegistered(context.getApplicationContext())) {
            throw new IllegalStateException("Cannot set when SecureViewApplication is registered in AndroidManifest.xml");
        }

        SecureViewApplication instance = SecureViewApplication.getInstance();
        if (instance != null) {
            // Same as setWithOptions with secureOnStart, allowTouchPassthrough and secureOnFocus
            // all true.
            instance.enableSecureView(context, true, true, true);
        }
    }

    protected void setDeviceId(Context context, int deviceId) {
        Context applicationContext = context.getApplicationContext();
        if (isSecureViewAppRegistered(applicationContext)) {
            SecureViewApplication app = (SecureViewApplication) applicationContext;
            // The application creates its overlay manager if needed, so the value is kept even
            // before any enable.
            app.setDeviceId(deviceId);
        } else {
            SecureViewApplication instance = SecureViewApplication.getInstance();
            if (instance != null) {
                instance.setDeviceId(deviceId);
            }
        }
    }

    public void setWithOptions(Context context, boolean secureOnStart, boolean allowTouchPassthrough, boolean secureOnFocus) {
        if (isSecureViewAppRegistered(context.getApplicationContext())) {
            throw new IllegalStateException("Cannot set when SecureViewApplication is registered in AndroidManifest.xml");
        }

        SecureViewApplication instance = SecureViewApplication.getInstance();
        if (instance != null) {
            instance.enableSecureView(context, secureOnStart, allowTouchPassthrough, secureOnFocus);
        }
    }
}
