package com.cyridex.ipnsfcmlib.listener.external;

import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;

/**
 * Receives the server reply to a set config request; RT and RT_MSG carry the result.
 */
public interface IpnsSetConfigResultListener {

    void onSetConfigResult(IpnsGeneralResponse response);
}
