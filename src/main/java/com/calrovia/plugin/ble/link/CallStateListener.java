/*
 * Forwards phone call state changes to the static CallStateMonitor.callListener when one is set.
 * Unless the owning monitor reports the state as already handled, a message built by the monitor
 * is first printed and recorded as a broadcast log entry.
 */
package com.calrovia.plugin.ble.link;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calrovia.plugin.ble.link.log.BleLog;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.log.Logger2;

/**
 * 手机来电监听
 */
class CallStateListener extends PhoneStateListener {
    final TelephonyManager telephonyManager;
    final CallStateMonitor owner;

    CallStateListener(CallStateMonitor monitor, TelephonyManager telephonymanager) {
        super();
        owner = monitor;
        telephonyManager = telephonymanager;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        // With no listener registered, nothing is logged or forwarded.
        if(CallStateMonitor.callListener != null)
        {
            boolean handled = owner.isStateHandled(state);
            if(!handled)
            {
                int callState;
                // The manager's current call state is logged next to the state passed to the
                // callback.
                if(telephonyManager != null)
                    callState = telephonyManager.getCallState();
                else
                //未知状态
                    callState = 100;
                String msg = owner.buildCallStateMessage(state, callState, incomingNumber);
                BleLog.print(this, msg, 3);
                Logger2.getInstance().addRecord(null, LogCategory.Broadcast_Message,
                        true, msg, null);
            }
            // The state is forwarded whether or not it was logged.
            if(1 == state)
                CallStateMonitor.callListener.onCallStateChanged(1, incomingNumber);
            else
                CallStateMonitor.callListener.onCallStateChanged(state, incomingNumber);
        }
    }
}
