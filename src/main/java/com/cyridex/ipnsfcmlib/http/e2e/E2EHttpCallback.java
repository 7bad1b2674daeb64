package com.cyridex.ipnsfcmlib.http.e2e;

/**
 * Result of an E2EHttpService request: the reply body as JSON text.
 */
public interface E2EHttpCallback {

    void onSuccess(String response);

    void onFailure(String response);
}
