/*
 * Single-method callback interface through which an IpnsGeneralResponse is delivered to its
 * implementer.
 */
package com.cyridex.ipnsfcmlib.listener.external;

import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;

public interface IpnsReadReportResultListener {

    void onReadReportResult(IpnsGeneralResponse response);
}
