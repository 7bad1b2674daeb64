package com.cyridex.ipnsfcmlib.listener.external;

import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;

/**
 * Receives the server reply to an app registration request; RT "0000" means registered.
 */
public interface IpnsAppRegistrationResultListener {

    void onRegistrationResult(IpnsGeneralResponse response);
}
