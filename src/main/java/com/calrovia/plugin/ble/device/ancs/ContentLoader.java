/*
 * Watches the SMS inbox provider and, on each change, posts a task to the supplied handler;
 * loadUri queries the inbox for its newest row and hands it to the callback as an AncsNotification
 * in the SMS category. Only one static instance is kept: start stops the earlier one before
 * registering, and stop unregisters it. lastId keeps one message from being reported twice when
 * the provider signals several changes for it.
 */
package com.calrovia.plugin.ble.device.ancs;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.calrovia.plugin.ble.data.LSAppCategory;

/**
 * 短信监听: watches the SMS inbox and hands each new message to the message callback.
 */
public class ContentLoader extends ContentObserver {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static ContentLoader instance;

    Context context;
    private final Handler handler;
    private final MessageCallback callback;
    /**
     * Id of the last message reported; it starts at -1 so the first row read is passed on.
     */
    private long lastId = -1;

    private ContentLoader(Context context, Handler handler, MessageCallback callback) {
        super(handler);
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    public static synchronized void start(Context ctx, Handler handler, MessageCallback callback) {
        if (ctx == null || handler == null) {
            return;
        }
        // Unregisters the previous observer first, so a repeated start does not leave two
        // observers registered.
        stop(ctx);
        instance = new ContentLoader(ctx.getApplicationContext(), handler, callback);
        try {
            ctx.getContentResolver().registerContentObserver(SMS_INBOX, true, instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void stop(Context ctx) {
        if (instance != null && ctx != null) {
            ctx.getContentResolver().unregisterContentObserver(instance);
        }
        instance = null;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // A null uri falls back to the inbox; the read is deferred to a task on the handler rather
        // than done inside this callback.
        handler.post(new UriLoadTask(this, uri != null ? uri : SMS_INBOX));
    }

    /**
     * Reads the newest inbox message and passes it on once.
     */
    void loadUri(Context ctx, Uri uri) {
        if (ctx == null || callback == null) {
            return;
        }
        // Queries the inbox whatever uri was passed, newest _id first, so only the first row
        // matters; try-with-resources closes the cursor.
        try (Cursor cursor = ctx.getContentResolver().query(SMS_INBOX,
                new String[]{"_id", "address", "body"}, null, null, "_id DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            long id = cursor.getLong(0);
            if (id == lastId) {
                return;
            }
            lastId = id;
            AncsNotification notification = new AncsNotification((int) id, "sms", cursor.getString(1),
                    cursor.getString(2), LSAppCategory.Sms.getValue());
            callback.onMessage(this, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
