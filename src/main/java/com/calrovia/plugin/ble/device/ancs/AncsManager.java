/*
 * Singleton that routes AncsNotification objects from several sources onto one background handler
 * thread and hands them to one AncsListener. start builds the thread and MessageHandler, then
 * registers one shared MessageDispatcher with NotificationService, NAccessService, AncsHelper and
 * ContentLoader. Each notification the handler receives is cached by uid and then passed to the
 * listener. shutdown unregisters the callbacks and stops the thread.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.calrovia.plugin.ble.link.log.BaseFileHandler;

import java.util.HashMap;
import java.util.Map;

public final class AncsManager extends BaseFileHandler {
    private static AncsManager instance = null;
    /**
     * Size bound for the cache: once the map holds more than this many entries, cacheMessage
     * attempts one eviction.
     */
    public static final int MAX_CACHED = 300;
    public static final int MSG_NOTIFY = 1;

    private Context context;
    /**
     * One dispatcher is shared by every source, so all of them post to the same handler.
     */
    private MessageCallback callback = new MessageDispatcher(this);
    private Map<Integer, AncsNotification> messageCache = null;
    /**
     * Read by MessageHandler; while it is null, incoming messages are dropped without being
     * cached.
     */
    AncsListener listener;
    private HandlerThread handlerThread = null;
    /**
     * Read by MessageDispatcher; while it is null, notifications are dropped before they are
     * queued.
     */
    Handler handler = null;

    @SuppressLint("UseSparseArrays")
    private AncsManager() {
        messageCache = new HashMap<Integer, AncsNotification>();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized AncsManager getInstance() {
        if (instance == null) {
            instance = new AncsManager();
        }
        return instance;
    }

    /**
     * Disables and then re-enables the NotificationService component without killing the app.
     * Exceptions are printed and swallowed, so start goes on either way.
     */
    private void restartNotificationService(Context ctx){
        try {
            PackageManager pm = ctx.getPackageManager();
            ComponentName componentNamee = new ComponentName(ctx.getPackageName(), NotificationService.class.getName());
            pm.setComponentEnabledSetting(componentNamee, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(componentNamee, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    @SuppressLint("NewApi")
    public void shutdown(Context ctx) {
        // The listener is cleared first, so messages still queued are dropped by MessageHandler
        // rather than delivered.
        this.context = null;
        this.listener = null;
        // A throw from any step skips every step after it and is only printed.
        try {
        	AncsHelper.stop(ctx);
        	AncsHelper.setMessageCallback(null);
        	ContentLoader.stop(ctx);
        	NotificationService.setMessageCallback(null);
        	NAccessService.setMessageCallback(null);
            if(this.handler != null){
                // quitSafely lets messages that are already due run before the looper stops.
                // Nulling the fields lets a later start or getHandler build a new thread.
                this.handler.getLooper().quitSafely();
                this.handler = null;
            }
            if(this.handlerThread != null){
                this.handlerThread.quitSafely();
                this.handlerThread = null;
            }
		} catch (Exception exception) {
			exception.printStackTrace();
		}
    }
    
    public void start(Context ctx, AncsListener listener) {
        this.context = ctx;
        this.listener = listener;
        // The thread is built only once. A second start without shutdown keeps the existing thread
        // and handler and replaces only the context and listener.
        if (this.handlerThread== null) {
            this.handlerThread = new HandlerThread("MessageCentreHanlder");
            this.handlerThread.start();
            this.handler = new MessageHandler(this, this.handlerThread.getLooper());
        }
        // The callback is set on NotificationService before its component is toggled, so it is in
        // place when the component comes back.
        NotificationService.setMessageCallback(callback);
        restartNotificationService(ctx);
        NAccessService.setMessageCallback(callback);
        // AncsHelper and ContentLoader get the same handler that notifications are posted to.
        AncsHelper.start(ctx, handler);
        AncsHelper.setMessageCallback(callback);
        ContentLoader.start(ctx, this.handler, callback);
    }

    /**
     * Puts the notification under its uid, so a duplicate uid replaces the old entry without
     * growing the map. On overflow it removes only the key exactly MAX_CACHED below the new uid.
     * For example, adding uid 400 to a 300-entry map removes uid 100, and if 100 is absent nothing
     * is removed.
     */
    public boolean cacheMessage(int uid, AncsNotification m) {
        if(messageCache == null) return false;
        messageCache.put(uid, m);
        if (this.messageCache.size() > MAX_CACHED) {
            int evictedUid = uid - MAX_CACHED;
            try {
                this.messageCache.remove(Integer.valueOf(evictedUid));
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void clearCache() {
        if(messageCache == null) return;
        this.messageCache.clear();
    }

    /**
     * Lazily creates the same thread and handler as start, so callers may get a handler before
     * start runs.
     */
    public Handler getHandler(){
        if (this.handlerThread== null) {
            this.handlerThread = new HandlerThread("MessageCentreHanlder");
            this.handlerThread.start();
            this.handler = new MessageHandler(this, this.handlerThread.getLooper());
        }
        return this.handler;
    }
}
