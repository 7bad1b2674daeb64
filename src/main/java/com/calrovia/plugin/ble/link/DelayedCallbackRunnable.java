/*
 * Delivers a deferred ringing callback (TelephonyManager state 1) for the number stored in
 * CallStateMonitor, then clears the pending time so that it fires once.
 */
package com.calrovia.plugin.ble.link;

import java.util.Date;

import com.calrovia.plugin.ble.link.log.BleLog;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.log.Logger2;
import com.calrovia.plugin.ble.utils.TimeUtils;

final class DelayedCallbackRunnable implements Runnable{

    DelayedCallbackRunnable() {
    }

    @Override
    public void run() {
        // A callTime of 0 means nothing is pending.
        if(CallStateMonitor.callTime == 0L) {
            return;
        }
        if(CallStateMonitor.callListener != null)
        {
            String s = "delay callback:"+CallStateMonitor.incomingNumber+" >>time="+ TimeUtils.dateFormat.format(new Date(System.currentTimeMillis()));
            BleLog.print(this, s, 3);
            Logger2.getInstance().addRecord(null, LogCategory.Broadcast_Message, true, s, null);
            // Clearing callTime before the callback makes any later run of this runnable a no-op.
            CallStateMonitor.callTime = 0L;

            CallStateMonitor.callListener.onCallStateChanged(1, CallStateMonitor.incomingNumber);
        }
    }
}
