/*
 * Single-method callback interface that hands an IpnsGeneralResponse, which may carry a PUSH_LIST,
 * to the implementer.
 */
package com.cyridex.ipnsfcmlib.listener.external;

import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;

public interface IpnsMessageHistoryListResultListener {

    void onMessageHistoryListResult(IpnsGeneralResponse response);
}
