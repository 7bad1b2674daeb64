package app.database;

import android.database.CursorWindow;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Creates {@link CursorWindow} instances using the constructor available on the running API level.
 */
public final class CursorWindowFactory {
    private CursorWindowFactory() {
    }

    @NonNull
    public static CursorWindow createCursorWindow(@Nullable String name, long windowSizeBytes) {
        // The size-taking constructor exists only from API 28, so on older devices windowSizeBytes
        // is ignored and the platform's default size applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new CursorWindow(name, windowSizeBytes);
        }
        return new CursorWindow(name);
    }
}
