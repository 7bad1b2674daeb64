/*
 * Broadcast receiver that keeps a MediaPlayerService reference but does nothing with any broadcast
 * it receives.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NoopReceiver extends BroadcastReceiver {
    final MediaPlayerService service;

    NoopReceiver(MediaPlayerService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
