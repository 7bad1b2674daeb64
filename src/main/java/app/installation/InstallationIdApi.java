package app.installation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Access to the installation id and its tokens.
 */
@KeepForSdk
public interface InstallationIdApi {

    /**
     * Retrieves the token as a task.
     */
    @KeepForSdk
    @NonNull
    Task<String> getTokenAsync();

    /**
     * Deletes the token for the given sender id and subtype.
     */
    @KeepForSdk
    void deleteToken(@NonNull String senderId, @NonNull String subtype) throws IOException;

    /**
     * Callback for installation id changes.
     */
    @KeepForSdk
    interface IdCallback {

        /**
         * Called with the changed installation id.
         */
        @KeepForSdk
        void onIdChanged(String installationId);
    }

    /**
     * Adds an IdCallback.
     */
    @KeepForSdk
    void addListener(IdCallback callback);

    /**
     * Returns the token, or null if there is none.
     */
    @Nullable
    @KeepForSdk
    String getToken();

    /**
     * Returns the installation id.
     */
    @KeepForSdk
    String getId();
}
