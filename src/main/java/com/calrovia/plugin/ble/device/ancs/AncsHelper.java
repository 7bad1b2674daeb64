/*
 * Listens for the phone ringing and hands each ring to the registered callback as an incoming-call
 * notification. start defers registering the listener to the Handler's thread and marks the wait
 * with a token in pending; stop clears that token and unregisters any active listener. listener
 * and pending change only under the class lock.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calrovia.plugin.ble.data.LSAppCategory;

/**
 * 来电提醒: turns a ringing phone into an incoming-call notification for the tracker.
 */
public class AncsHelper {
    private static volatile MessageCallback messageCallback;
    private static PhoneStateListener listener;
    private static Object pending;
    private static int nextUid = 100000;

    public static void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    public static synchronized void start(Context ctx, Handler handler) {
        // Returns early while a listener is active or a start is pending, so repeated calls
        // register at most one listener.
        if (ctx == null || handler == null || listener != null || pending != null) {
            return;
        }
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        final Object token = new Object();
        pending = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (AncsHelper.class) {
                    // A stop clears pending, so a post already queued sees a different token and
                    // does nothing.
                    if (pending != token) {
                        return;
                    }
                    pending = null;
                    listener = new PhoneStateListener() {
                        @Override
                        public void onCallStateChanged(int state, String phoneNumber) {
                            // Read once so a concurrent setMessageCallback(null) can't clear it
                            // between the check and the call.
                            MessageCallback callback = messageCallback;
                            if (state == TelephonyManager.CALL_STATE_RINGING && callback != null) {
                                // Uids start at 100001 and rise by one per ring; the uid also
                                // serves as the message id.
                                AncsNotification notification = new AncsNotification(++nextUid, "call", phoneNumber,
                                        null, LSAppCategory.IncomingCall.getValue());
                                callback.onMessage(AncsHelper.class, notification);
                            }
                        }
                    };
                    try {
                        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (SecurityException e) {
                        listener = null;
                    }
                }
            }
        });
    }

    public static synchronized void stop(Context ctx) {
        // Cleared first so a start whose post hasn't run yet is cancelled even when no listener
        // exists.
        pending = null;
        if (ctx == null || listener == null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = null;
    }
}
