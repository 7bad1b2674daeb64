package com.calrovia.plugin.ble.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 来电状态监听: forwards call states to the registered listener; a ringing call is reported once
 * more after a delay unless the state has changed by then.
 */
public class CallStateMonitor {
    public static final long DELAY_MILLIS = 3000L;

    static PhoneStateListener callListener;
    static long callTime;
    static String incomingNumber;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CallStateListener phoneListener;
    private int lastState = -1;

    public void start(Context context, PhoneStateListener listener) {
        callListener = listener;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || phoneListener != null) {
            return;
        }
        phoneListener = new CallStateListener(this, tm);
        try {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            phoneListener = null;
        }
    }

    public void stop(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && phoneListener != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = null;
        callListener = null;
        callTime = 0L;
    }

    /**
     * True when the state repeats the last one seen. A new ringing state arms the delayed callback;
     * any other new state disarms it.
     */
    boolean isStateHandled(int state) {
        if (state == lastState) {
            return true;
        }
        lastState = state;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            callTime = System.currentTimeMillis();
            handler.postDelayed(new DelayedCallbackRunnable(), DELAY_MILLIS);
        } else {
            callTime = 0L;
        }
        return false;
    }

    String buildCallStateMessage(int state, int callState, String number) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            incomingNumber = number;
        }
        return "call state changed:" + state + ", telephony=" + callState + ", number=" + number;
    }
}
