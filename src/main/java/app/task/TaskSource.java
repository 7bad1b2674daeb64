/*
 * Source of T results: request takes a Callback whose onResult receives a ResultHolder.
 */
package app.task;

import androidx.annotation.NonNull;
import app.api.CallbackApi;

public interface TaskSource<T> {

    interface Callback<T> {
        @CallbackApi
        void onResult(ResultHolder<T> result);
    }

    void request(@NonNull Callback<T> callback);
}
