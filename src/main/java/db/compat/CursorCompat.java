/*
 * Static helper that turns forward-only window filling on an SQLiteCursor on or off.
 */
package db.compat;

import android.database.sqlite.SQLiteCursor;
import android.os.Build;

import androidx.annotation.NonNull;

public final class CursorCompat {

    private CursorCompat() {
        // Do Nothing.
    }

    public static void setForwardOnly(@NonNull SQLiteCursor cursor, boolean forwardOnly) {
        // The method exists from API 28; below that the request is silently dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cursor.setFillWindowForwardOnly(forwardOnly);
        }
    }
}
