/*
 * Callback pair through which a fetch reports either its body or an error message.
 */
package com.ellazo.android.kfido.client;

public interface FetchCallback {
    public void onSuccess(String report);
    public void onError(String error);
}
