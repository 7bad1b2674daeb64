/*
 * Bound service that hands out the LocalBinder created with it. Between onCreate and onDestroy it
 * keeps a receiver registered for the audio-becoming-noisy broadcast, which is sent when audio
 * output is about to leave headphones. handleBroadcast keeps a running count of these changes, and
 * getBroadcastCount reads it.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

/**
 * 音乐控制服务: bound by the tracker session, watches audio-output changes so the player state
 * can be pushed to the tracker.
 */
public class MediaPlayerService extends Service {
    private static final String TAG = "LS-BLE";

    private final LocalBinder binder = new LocalBinder(this);
    private BroadcastLogReceiver audioReceiver;
    private int broadcastCount;

    public static void log(String msg) {
        Log.d(TAG, "MediaPlayerService " + msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioReceiver = new BroadcastLogReceiver(this);
        registerReceiver(audioReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (audioReceiver != null) {
            // The field is nulled after unregistering, so the receiver is never unregistered
            // twice.
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Counts the audio-output changes seen while bound.
     */
    void handleBroadcast() {
        broadcastCount++;
        log("audio output changed, count=" + broadcastCount);
    }

    public int getBroadcastCount() {
        return broadcastCount;
    }
}
