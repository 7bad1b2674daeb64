/*
 * Reports phone state: whether the app's NotificationService is both running and listening, and
 * which contact name matches a phone number. The service check scans the running services for an
 * exact class-name match. The contact lookup queries the contacts provider and retries with the
 * older Contacts API if the first query throws.
 */
package com.calrovia.plugin.ble.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;

import com.calrovia.plugin.ble.device.ancs.NotificationService;

import java.util.List;

@SuppressLint("DefaultLocale")
public class PhoneStateUtils {

    private static Uri smsUri = Uri.parse("content://sms/");

    /**
     * notification listener state
     */
    public static boolean isNotificationListenerActive(Context context) {
        boolean isRunning = isServiceRunning(context, NotificationService.class.getName());
        // Both conditions must hold: the service must appear among the running services and must
        // also report that it is listening.
        return isRunning && NotificationService.isListening();
    }

    public static boolean isServiceRunning(final Context context, final String className) {
        if ((context == null) || (className == null)) {
            return false;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE requests every running service, so a match is not lost to a size
            // limit.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            if (services != null && services.size() > 0) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    if (info.service.getClassName().toString().equals(className))
                        return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any error counts as not running.
        return false;
    }

    /**
     * Returns phoneNumber unchanged only when context is null. Otherwise it returns the first
     * matching display name, or "" when nothing matches or both queries fail.
     */
    public static String getContactName(Context context, String phoneNumber) {
        if (context == null)
            return phoneNumber;
        ContentResolver cr = context.getContentResolver();
        String[] projections = {
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME
        };

        Cursor cursor = null;
        try {
            // The number is URI-encoded so characters such as '+' or '#' stay inside the path
            // segment.
            cursor = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), projections, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            //try again with old Contacts APIs
            try {
                cursor = cr.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phoneNumber)), projections, null, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
                cursor = null;
            }
        }
        String name = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Index 1 is DISPLAY_NAME, per the projection above.
                if (cursor.moveToFirst())
                    name = cursor.getString(1);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return name;
    }

}
