// Stand-in for the phone health platform's pending result (its SDK is not served): hands the result to the listener on the main thread.
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public class HealthResultHolder<T> {
    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final T mResult;

    HealthResultHolder(T result) {
        mResult = result;
    }

    public void setResultListener(final ResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(mResult));
    }
}
