/*
 * Broadcast receiver that logs each intent's action, or " null" when there is no intent, and then
 * calls handleBroadcast on its service for every broadcast.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BroadcastLogReceiver extends BroadcastReceiver {
    final MediaPlayerService service;

    BroadcastLogReceiver(MediaPlayerService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaPlayerService.log("Broadcast >> " + (intent != null? intent.getAction(): " null"));
        service.handleBroadcast();
    }
}
