/*
 * Lays one translucent full-screen window over each activity class and uses it to screen touches.
 * addOverlay adds the window untouchable, updateOverlay later rebuilds its flags from focus and
 * options, and removeOverlay or removeAllOverlays take it down; each one finds the view by class
 * name in overlayViews. When the window is touchable, every touch is checked for injected input.
 * An overlay added with forceSet records the device id in lastDeviceId and reports it through
 * SecureViewController.setMPLDeviceId. The event then goes to the activity unless it was flagged
 * and consumed.
 */
package com.telsarix.v3mobileplus.secureview;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.telsarix.v3mobileplus.interfaces.SecureViewController;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class OverlayManager {
    private static final String TAG = "d";

    /**
     * Sentinel meaning no id yet; removeAllOverlays and a forced addOverlay put lastDeviceId back
     * to it.
     */
    static final int DEFAULT_DEVICE_ID = -999;
    private static final float FULL_SIZE = 1.0f;

    /**
     * Value returned by getDeviceId: the latest recorded id, or 0 after a flagged event.
     */
    private int lastDeviceId = DEFAULT_DEVICE_ID;
    private int mplDeviceId = DEFAULT_DEVICE_ID;
    /**
     * While true, syncDeviceId calls the controller even for the id it last accepted; it starts
     * true, resetDeviceId sets it again, and an accepted call clears it.
     */
    private boolean deviceIdDirty = true;
    /**
     * Keyed by activity class name, so all instances of one class share one entry.
     */
    private final Map<String, View> overlayViews = new WeakHashMap<>();

    private boolean hasTouchExplorationService(AccessibilityServiceInfo accessibilityServiceInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && (accessibilityServiceInfo.getCapabilities() & AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES) == AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES) {
            return true;
        }
        return (accessibilityServiceInfo.flags & AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS) == AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
    }

    /**
     * context must be an Activity, since it is cast and receives the forwarded touches.
     * Multi-window state is read once here, so the view keeps that answer even if the mode changes
     * later.
     */
    private View createTouchBlocker(final Context context,
                                    final boolean isForeground,
                                    final boolean allowTouchPassthrough) {

        final Activity activity = (Activity) context;
        final boolean isInMultiWindow = isInMultiWindow(activity);

        return new View(context) {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouchEvent(MotionEvent event) {

                if (event == null) {
                    return false;
                }

                // Only a forceSet overlay records ids. For example, a flagged event from device 7
                // stores and syncs 7 here, then stores and syncs 0 below.
                if (isForeground) {
                    setDeviceId(event.getDeviceId());
                    syncDeviceId(context, lastDeviceId);
                }

                if (event.getDeviceId() == 0 || isSuspiciousEvent(event)) {
                    if (isForeground) {
                        setDeviceId(0);
                        syncDeviceId(context, lastDeviceId);
                    }

                    // With passthrough allowed, a flagged event is consumed here and never reaches
                    // the activity; otherwise it is dispatched like any other event.
                    if (allowTouchPassthrough) {
                        return true;
                    }
                }

                // If this app is running in multi window mode(split screen), does not change event's X, Y
                if (!isInMultiWindow) {
                    // Replaces the overlay-local position with raw screen coordinates before the
                    // activity receives the event.
                    event.setLocation(event.getRawX(), event.getRawY());
                }

                if (activity.getWindow() == null) {
                    return false;
                }

                activity.dispatchTouchEvent(event);

                // The overlay reports the event as not consumed, whatever the activity did with
                // it.
                return false;
            }
        };
    }

    private boolean hasActiveAccessibilityService(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (accessibilityManager == null) {
            return false;
        }

        List<AccessibilityServiceInfo> serviceInfoList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

        if (serviceInfoList == null) {
            return false;
        }

        for (AccessibilityServiceInfo info : serviceInfoList) {
            if (hasTouchExplorationService(info)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Flags an event only when its device is virtual or lacks touchscreen sources and
     * isVirtualPointer also matches. A finger of size 1.0 on a real touchscreen passes, while the
     * same pointer from a virtual device is flagged. A missing device is never flagged.
     */
    private boolean isSuspiciousEvent(MotionEvent event) {
        InputDevice inputDevice = event.getDevice();

        if (inputDevice == null) {
            return false;
        }

        return (inputDevice.isVirtual() || !isTouchScreenDevice(event)) && isVirtualPointer(event);
    }

    private boolean isInMultiWindow(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /**
     * One matching pointer is enough; the size test is exact float equality, so 0.99 does not
     * match.
     */
    private boolean isVirtualPointer(MotionEvent motionEvent) {
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            int toolType = motionEvent.getToolType(i);

            // an unknown tool type is treated as injected input
            if (toolType == MotionEvent.TOOL_TYPE_UNKNOWN) {
                return true;
            }

            // a finger touch reporting exactly FULL_SIZE is treated as injected input
            if (toolType == MotionEvent.TOOL_TYPE_FINGER && motionEvent.getSize(i) == FULL_SIZE) {
                return true;
            }
        }

        return false;
    }


    private boolean isRegistered(String activityName) {
        // already added view
        return overlayViews.containsKey(activityName);
    }

    /**
     * Calls the controller only when the id changed or a resend is pending, and records the id
     * only when the controller returns CODE_0. For example, with mplDeviceId 7 and not dirty,
     * syncing 7 does nothing. Syncing 0 calls setMPLDeviceId(0); any result other than CODE_0
     * leaves 7 and the dirty flag unchanged, so the next touch tries again.
     */
    private void syncDeviceId(Context context, int deviceId) {
        if ((mplDeviceId != deviceId || deviceIdDirty)
                && SecureViewController.getInstance(context).setMPLDeviceId(deviceId) == SecureViewCodes.CODE_0) {
            deviceIdDirty = false;
            mplDeviceId = deviceId;
        }
    }

    private boolean isTouchScreenDevice(MotionEvent event) {
        InputDevice inputDevice = event.getDevice();

        if (inputDevice == null) {
            return false;
        }

        int sources = event.getDevice().getSources();
        return (sources & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN;
    }

    void addOverlay(Context context,
                    boolean forceSet,
                    boolean allowTouchPassthrough,
                    boolean secureOnFocus) {

        // The reset runs before the duplicate check, so even a repeated call for an already
        // registered class clears lastDeviceId.
        if (forceSet) {
            lastDeviceId = DEFAULT_DEVICE_ID;
        }

        // A second call for the same class adds nothing.
        if (isRegistered(context.getClass().getName())) {
            return;
        }

        View view = createTouchBlocker(context, forceSet, allowTouchPassthrough);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (context.getResources() == null) {
            return;
        }

        params.height = context.getResources().getDisplayMetrics().heightPixels;

        // The window starts untouchable and unfocusable, so every touch falls through to the
        // window beneath until updateOverlay changes the flags.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

        params.format = PixelFormat.TRANSLUCENT;

        if (secureOnFocus) {
            params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return;
        }

        // The view is registered only after addView, so any early return above leaves nothing
        // recorded.
        windowManager.addView(view, params);

        overlayViews.put(context.getClass().getName(), view);
    }

    void removeAllOverlays(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return;
        }

        // Clears the recorded id, but mplDeviceId keeps the last accepted value.
        setDeviceId(DEFAULT_DEVICE_ID);

        for (Map.Entry<String, View> entry : overlayViews.entrySet()) {
            View cachedView = entry.getValue();
            if (cachedView == null) continue;

            windowManager.removeViewImmediate(cachedView);
            cachedView.postInvalidate();
            cachedView.destroyDrawingCache();
        }

        overlayViews.clear();
    }

    void removeOverlay(Context context) {
        // Unknown classes are ignored; if no WindowManager is available, the entry is kept.
        if (!isRegistered(context.getClass().getName())) {
            return;
        }

        View view = overlayViews.get(context.getClass().getName());
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (windowManager == null) {
            return;
        }

        windowManager.removeViewImmediate(view);
        overlayViews.remove(context.getClass().getName());
    }

    public Set<String> getRegisteredNames() {
        // Returns the map's live key view, so later adds and removals show up in it.
        return overlayViews.keySet();
    }

    int getDeviceId() {
        return lastDeviceId;
    }

    /**
     * Forces the next syncDeviceId to call the controller, even for the id it last accepted.
     */
    void resetDeviceId() {
        deviceIdDirty = true;
        mplDeviceId = DEFAULT_DEVICE_ID;
    }

    boolean isRegisteredClass(Class<?> activity) {
        return overlayViews.containsKey(activity.getName());
    }

    void setDeviceId(int deviceId) {
        this.lastDeviceId = deviceId;
    }

    /**
     * Rebuilds the layout params from scratch for an overlay that was already added; classes
     * without one are ignored. For example, gaining focus with passthrough allowed gives
     * NOT_FOCUSABLE plus NOT_TOUCH_MODAL, so the overlay receives touches inside its bounds. In
     * every other case it gets NOT_TOUCHABLE, and touches go to the window beneath.
     */
    void updateOverlay(Context context,
                       boolean hasFocus,
                       boolean secureOnFocus,
                       boolean allowTouchPassthrough) {

        View view = overlayViews.get(context.getClass().getName());
        if (view == null) return;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (context.getResources() == null) {
            return;
        }

        params.height = context.getResources().getDisplayMetrics().heightPixels;

        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

        params.format = PixelFormat.TRANSLUCENT;

        if (secureOnFocus) {
            params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }

        if (hasFocus) {

            if (allowTouchPassthrough) {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            } else {
                params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        windowManager.updateViewLayout(view, params);
    }
}
