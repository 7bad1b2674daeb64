/*
 * Binder whose only state is the MediaPlayerService it was built with.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.os.Binder;

public class LocalBinder extends Binder{
    final MediaPlayerService service;

    public LocalBinder(MediaPlayerService service){
        this.service = service;
    }
}
