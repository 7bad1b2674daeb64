package com.calrovia.plugin.ble.link;

/**
 * 蓝牙链路事件 (the adapter state codes of BleAdapterState)
 */
public interface LinkEventListener {
    void onLinkEvent(int event);
}
