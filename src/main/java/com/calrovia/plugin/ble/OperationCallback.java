/*
 * Shared result callback for asynchronous manager operations; all five methods are empty, so
 * subclasses override only the events they handle.
 */
package com.calrovia.plugin.ble;

/**
 * 统一返回结果回调
 */
public abstract class OperationCallback {
    public void onResult(Object result) {
    }

    public void onErrorCode(int errorCode) {
    }

    public void onProgress(String macAddress, int progress) {
    }

    public void onStateUpdate(String macAddress, int status, int reason) {
    }

    public void onDeviceFinished(String macAddress) {
    }
}
