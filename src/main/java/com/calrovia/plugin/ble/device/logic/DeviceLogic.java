package com.calrovia.plugin.ble.device.logic;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.device.logic.push.LogicSession;
import com.calrovia.plugin.ble.device.logic.push.LogicSessionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备逻辑: the last connect state seen for each device; its logic session is released once the
 * device is gone.
 */
public class DeviceLogic {
    private static DeviceLogic instance;
    private final Map<String, LSConnectState> deviceStates = new ConcurrentHashMap<>();

    public static synchronized DeviceLogic getInstance() {
        if (instance == null) {
            instance = new DeviceLogic();
        }
        return instance;
    }

    /**
     * Reads the device's state from its connection; a device no longer connected loses its
     * logic session.
     */
    public void refreshDeviceState(String mac) {
        if (mac == null) {
            return;
        }
        LSConnectState state = ConnectionManager.getInstance().getConnectState(mac);
        LSConnectState last = deviceStates.put(mac, state);
        if (state != LSConnectState.ConnectSuccess && last != state) {
            LogicSession session = LogicSessionManager.getInstance().getSession(mac);
            if (session != null) {
                session.release(mac);
            }
        }
    }

    /**
     * An upgrade/file push under msgKey has ended: its messages still queued on a device's logic
     * session are dropped.
     */
    public void removeSession(String msgKey) {
        if (msgKey == null) {
            return;
        }
        for (String mac : deviceStates.keySet()) {
            LogicSession session = LogicSessionManager.getInstance().getSession(mac);
            if (session != null && session.getHandler() != null) {
                session.getHandler().removeCallbacksAndMessages(msgKey);
            }
        }
    }

    /**
     * The device dropped outside a sync: its connection is closed and its state refreshed.
     */
    public void onDeviceDisconnected(String mac) {
        ConnectionManager.getInstance().removeGattClient(mac);
        refreshDeviceState(mac);
    }
}
