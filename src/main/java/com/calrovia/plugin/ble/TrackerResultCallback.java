/*
 * Bridges an OperationCallback to a TrackerDataCallback for one fixed device address, so the
 * caller gets onTrackerData whether the operation returns a result or an error code.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.tracker.ResponseData;

class TrackerResultCallback extends OperationCallback {
    final BleManagerImpl client;
    final TrackerDataCallback callback;
    final String address;

    TrackerResultCallback(BleManagerImpl client, TrackerDataCallback callback, String address) {
        this.client = client;
        this.callback = callback;
        this.address = address;
    }

    @Override
    public void onResult(Object data) {
        super.onResult(data);
        // A null result or any non-ResponseData result becomes an empty ResponseData(null), so the
        // callback is never passed null here.
        ResponseData responseData = (data != null && data instanceof ResponseData) ? (ResponseData) data : new ResponseData(null);
        callback.onTrackerData(address, responseData);
    }

    @Override
    public void onErrorCode(int errorCode) {
        // The error code is dropped, and the failure is reported as the same empty
        // ResponseData(null).
        ResponseData responseData = new ResponseData(null);
        callback.onTrackerData(address, responseData);
    }
}
