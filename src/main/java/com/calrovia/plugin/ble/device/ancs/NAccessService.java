/*
 * Accessibility service that turns notification-state-changed events carrying a Notification into
 * AncsNotifications for the callback set through setMessageCallback. Every other event, and every
 * event while no callback is set, is dropped.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.view.accessibility.AccessibilityEvent;

import com.calrovia.plugin.ble.data.LSAppCategory;

/**
 * 辅助功能通知来源: on phones without notification access, notifications reach the tracker through
 * accessibility events.
 */
public class NAccessService extends AccessibilityService {
    private static volatile MessageCallback messageCallback;
    private static int nextUid = 200000;

    public static void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Read once into a local, so a concurrent setMessageCallback(null) cannot clear it between
        // the check and the call.
        MessageCallback callback = messageCallback;
        if (event == null || callback == null
                || event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                || !(event.getParcelableData() instanceof Notification)) {
            return;
        }
        String pkg = event.getPackageName() == null ? null : event.getPackageName().toString();
        String text = event.getText() == null || event.getText().isEmpty() ? null : event.getText().get(0).toString();
        // Ids count up from 200001. The title stays null, and the body is the event's first text
        // item, or null when there is none.
        AncsNotification notification = new AncsNotification(++nextUid, pkg, null, text,
                LSAppCategory.getAppCategory(pkg).getValue());
        callback.onMessage(this, notification);
    }

    @Override
    public void onInterrupt() {
    }
}
