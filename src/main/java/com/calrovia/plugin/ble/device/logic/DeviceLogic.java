package com.calrovia.plugin.ble.device.logic;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.device.logic.push.LogicSession;
import com.calrovia.plugin.ble.device.logic.push.LogicSessionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备逻辑: the last connect state seen for each device, and the push sessions that outlive a
 * connection (released once the device is gone).
 */
public class DeviceLogic {
    private static DeviceLogic instance;
    private final Map<String, LSConnectState> deviceStates = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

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
            sessions.values().remove(mac);
        }
    }

    /**
     * An upgrade/file session under msgKey has ended.
     */
    public void removeSession(String msgKey) {
        if (msgKey != null) {
            sessions.remove(msgKey);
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
