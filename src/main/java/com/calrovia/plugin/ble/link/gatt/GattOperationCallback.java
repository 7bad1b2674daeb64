/*
 * Callbacks a caller receives for one device: a response object, a request with its connection
 * state, or a failure.
 */
package com.calrovia.plugin.ble.link.gatt;

public interface GattOperationCallback
{
    void onResponse(String deviceAddress,GattConnection connection,Object obj);

    void onRequest(String deviceAddress,ConnectStateConverter state, GattConnection connection);

    void onFailure(String deviceAddress,GattConnection connection);
}
