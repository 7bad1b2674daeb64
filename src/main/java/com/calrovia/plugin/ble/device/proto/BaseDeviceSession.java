package com.calrovia.plugin.ble.device.proto;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattDeviceInfo;
import com.calrovia.plugin.ble.link.gatt.GattHandler;
import com.calrovia.plugin.ble.utils.AddressUtils;

import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.UUID;

/**
 * 设备协议会话基类: a queue of protocol steps run after connecting, and the reports a session
 * makes to its connection (data, connect state, setting results).
 */
public abstract class BaseDeviceSession extends GattHandler {
    protected LSDeviceInfo deviceInfo;
    public OperationState currentState;
    protected ProtocolStep currentStep;
    protected Queue<ProtocolStep> stepQueue;
    public boolean notifyEnabled;

    public BaseDeviceSession(String macAddress) {
        super(macAddress);
    }

    @Override
    protected void dispatchOperation(GattConnection connection, GattDeviceInfo info, int retryCount) {
        super.dispatchOperation(connection, info, retryCount);
        if (connection.getDeviceInfo() instanceof LSDeviceInfo) {
            deviceInfo = (LSDeviceInfo) connection.getDeviceInfo();
        }
    }

    /**
     * 下一步: takes the next step off the queue; null once the queue is used up.
     */
    public OperationState moveToNextState() {
        if (stepQueue == null || stepQueue.isEmpty()) {
            return null;
        }
        currentStep = stepQueue.remove();
        currentState = currentStep.getState();
        return currentState;
    }

    /**
     * 上报设备数据
     */
    public void postDeviceData(Object data) {
        if (connection != null && data != null) {
            connection.invokeCallback(data);
        }
    }

    protected LSConnectState getConnectState() {
        if (connection == null || connection.getConnectState() == null) {
            return LSConnectState.Disconnect;
        }
        return LSConnectState.fromValue(connection.getConnectState().getValue());
    }

    protected void updateConnectState(ConnectStateConverter state) {
        if (connection != null) {
            connection.updateState(macAddress, state);
        }
    }

    protected void notifyPushResponse(String address, String msgKey, Object obj) {
        if (connection != null) {
            connection.onDeviceMessage(address, msgKey, obj);
        }
    }

    protected void notifySettingResult(String address, String msgKey, boolean successful, LSErrorCode errorCode) {
        if (connection != null) {
            connection.onOperationResult(address, msgKey, successful, errorCode);
        }
    }

    /**
     * 升级状态 (firmware, dial or file transfer): the state goes to the listener under msgKey; an
     * error code other than 0 also fails the operation.
     */
    public void notifyUpgradeState(String address, String msgKey, int state, int errorCode) {
        notifyPushResponse(address, msgKey, LSUpgradeState.fromValue(state));
        if (errorCode != 0) {
            notifySettingResult(address, msgKey, false, LSErrorCode.fromCode(errorCode));
        }
    }

    /**
     * 升级进度 in percent, under msgKey.
     */
    public void notifyUpgradeProgress(String address, String msgKey, int progress) {
        notifyPushResponse(address, msgKey, progress);
    }

    /**
     * Device Information 特征 (serial number, software revision) kept in deviceInfo.
     */
    protected void handleCharacteristicData(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        if (deviceInfo == null || value == null || characteristicUuid == null) {
            return;
        }
        String text = new String(value, StandardCharsets.UTF_8).trim();
        String shortUuid = AddressUtils.toShortUuid(characteristicUuid);
        if ("2A25".equalsIgnoreCase(shortUuid)) {
            deviceInfo.setDeviceSn(text);
        } else if ("2A28".equalsIgnoreCase(shortUuid)) {
            deviceInfo.setSoftwareVersion(text);
        }
    }
}
