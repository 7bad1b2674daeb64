// Stand-in for the antivirus app's content provider (content://com.telsarix.v3mobileplus.provider): its licence check refuses every key.
package com.telsarix.v3mobileplus.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * A start command carries the caller's licence key; no key is valid here, so no scan session starts
 * and the scans that need one (threat apps, root) are refused too. Permission requests are granted and
 * remembered per package ("0"), unasked permissions answer "109". Result tables stay empty.
 */
public class PlusContentProvider extends ContentProvider {
    private final Set<String> granted = new HashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String pkg = values.getAsString("pkgName");
        if (values.containsKey("license") && !Integer.valueOf(2).equals(values.getAsInteger("command"))) {
            return null;
        }
        if (values.containsKey("startThreat") || values.containsKey("startRoot")) {
            return null;
        }
        for (String check : new String[] {"checkThreatAppPermission", "checkRootCheckerPermission"}) {
            if (values.containsKey(check)) {
                return Uri.withAppendedPath(uri, granted.contains(check + pkg) ? "0" : "109");
            }
        }
        if (values.containsKey("requestThreatAppPermission")) {
            granted.add("checkThreatAppPermission" + pkg);
            return Uri.withAppendedPath(uri, "0");
        }
        if (values.containsKey("requestRootCheckerPermission")) {
            granted.add("checkRootCheckerPermission" + pkg);
            return Uri.withAppendedPath(uri, "0");
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new MatrixCursor(new String[] {"packageName", "threat", "deviceInfo"});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
