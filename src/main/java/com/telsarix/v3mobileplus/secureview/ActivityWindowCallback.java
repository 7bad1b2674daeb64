/*
 * Wraps an activity window's existing Window.Callback, forwards every callback to it, and reports
 * one combined focus state through onFocusStateChanged. attachToActivity saves the window's
 * callback, installs this object in its place and starts a KeyboardVisibilityDetector.
 * detachFromActivity stops the detector and puts the saved callback back. Window focus and
 * keyboard visibility are kept in two flags that both event paths read. Focus changes are reported
 * only while the keyboard is hidden, and keyboard changes only while the window has focus, where a
 * shown keyboard is reported as lost focus. Forwarding relies on a callback saved by a successful
 * attach.
 */
package com.telsarix.v3mobileplus.secureview;

import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

abstract class ActivityWindowCallback implements android.view.Window.Callback {
    private static final String TAG = "g";
    /**
     * The callback the window had before attach; each override delegates to it, and detach
     * reinstalls it.
     */
    private android.view.Window.Callback wrappedCallback;
    /**
     * Created on a successful attach and detached again in detachFromActivity.
     */
    private KeyboardVisibilityDetector focusTracker;
    /**
     * Last value passed to onWindowFocusChanged; read by the keyboard path to decide whether to
     * report.
     */
    private boolean windowFocused;
    /**
     * Last visibility reported by the detector; read by the focus path to decide whether to
     * report.
     */
    private boolean keyboardShown;

    /**
     * Returns 0 when installed, or -1 when the activity has no window or the window has no
     * callback; in those cases no tracker is started.
     */
    int attachToActivity(android.app.Activity activity) {
        android.view.Window window = activity.getWindow();

        if (window != null) {
            android.view.Window.Callback callback = window.getCallback();
            wrappedCallback = callback;

            if (callback != null) {

                // The window now routes all callbacks here, so the saved callback must be set
                // before this swap.
                window.setCallback(this);

                // 키보드 표시 상태 변화를 감지한다.
                attachFocusTracker(activity);

                // 부착에 성공하면,
                return 0;

            }
        }

        return -1;
    }

    /**
     * Stops the tracker before restoring the callback; returns -1 when no callback was saved,
     * leaving the window's callback untouched.
     */
    int detachFromActivity(android.app.Activity activity) {
        if (focusTracker != null) {
            focusTracker.detach(activity);
        }

        if (wrappedCallback != null) {

            activity.getWindow().setCallback(wrappedCallback);

            // 탈거에 성공하면,
            return 0;

        }

        return -1;
    }

    /**
     * Receives true when the window has focus and the keyboard is hidden, and false when focus is
     * lost or the keyboard appears.
     */
    abstract void onFocusStateChanged(boolean windowHasFocus);

    @Override
    public void onAttachedToWindow() {
        wrappedCallback.onAttachedToWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return wrappedCallback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return wrappedCallback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return wrappedCallback.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return wrappedCallback.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return wrappedCallback.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return wrappedCallback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return wrappedCallback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return wrappedCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return wrappedCallback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return wrappedCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return wrappedCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        wrappedCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        wrappedCallback.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The wrapped callback sees the change before any subclass reaction.
        wrappedCallback.onWindowFocusChanged(hasFocus);

        // Stored even when not reported, so a later keyboard change knows whether the window is
        // focused.
        windowFocused = hasFocus;

        // 키보드가 표시되지 않은 경우에만 포커스 변화를 알린다.
        if (!keyboardShown) {
            // Example: keyboard shown (false already reported), then focus lost: nothing is
            // reported here.
            onFocusStateChanged(hasFocus);
        }

    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        wrappedCallback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return wrappedCallback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent event) {
        return wrappedCallback.onSearchRequested(event);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return wrappedCallback.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return wrappedCallback.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        wrappedCallback.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        wrappedCallback.onActionModeFinished(mode);
    }

    @Override
    public void onDetachedFromWindow() {
        wrappedCallback.onDetachedFromWindow();
    }

    /**
     * The detector updates keyboardShown even while unfocused, so the next focus change is
     * filtered correctly.
     */
    private void attachFocusTracker(android.app.Activity activity) {
        focusTracker = new KeyboardVisibilityDetector() {
            @Override
            void onKeyboardVisibilityChanged(boolean keyboardVisible) {
                keyboardShown = keyboardVisible;

                if (!windowFocused) {
                    return;
                }

                // Example: window focused, keyboard appears: reports false; keyboard hides:
                // reports true.
                onFocusStateChanged(!keyboardShown);
            }
        };

        focusTracker.attach(activity);
    }
}
