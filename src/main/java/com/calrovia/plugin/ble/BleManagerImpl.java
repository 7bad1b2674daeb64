package com.calrovia.plugin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.DeviceMessage;
import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.SyncSettingBase;
import com.calrovia.plugin.ble.data.TimeoutConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ble.measurement.BloodPressureMeasurement;

/**
 * 物联网设备管理器的实现：搜索、绑定设备列表，以及血压计 (Blood Pressure service) 的连接与数据同步。
 */
public class BleManagerImpl implements BleManager {
    private static final UUID BPM_SERVICE = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    private static final UUID BPM_MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManagerImpl instance;

    private Context context;
    private BluetoothAdapter adapter;
    private ScanCallback scanCallback;
    private LSManagerStatus status = LSManagerStatus.Free;
    private final List<LSDeviceInfo> devices = new ArrayList<>();
    private final List<DeviceEventListener> listeners = new ArrayList<>();
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private TimeoutConstants timeoutConstants;

    public static synchronized BleManagerImpl getInstance() {
        if (instance == null) {
            instance = new BleManagerImpl();
        }
        return instance;
    }

    @Override
    public boolean isInitialized() {
        return context != null;
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    public void release() {
        stopSearch();
        stopSync();
        listeners.clear();
    }

    @Override
    public void setLogConfig(boolean recordEnable, String path, String fileName) {
    }

    /** 添加监听器，并开始同步已绑定的设备。 */
    @Override
    public boolean addDeviceListener(DeviceEventListener listener) {
        if (listener == null || !isReady()) {
            return false;
        }
        listeners.add(listener);
        status = LSManagerStatus.Syncing;
        for (LSDeviceInfo device : devices) {
            connect(device.getMacAddress(), null);
        }
        return true;
    }

    @Override
    public void removeDeviceListener(DeviceEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String getVersion() {
        return SDK_VERSION;
    }

    @Override
    public List<LSDeviceInfo> getDevices() {
        return new ArrayList<>(devices);
    }

    @Override
    public boolean addDevice(LSDeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getMacAddress() == null) {
            return false;
        }
        removeDevice(deviceInfo);
        return devices.add(deviceInfo);
    }

    @Override
    public boolean removeDevice(LSDeviceInfo deviceInfo) {
        return deviceInfo != null && unbind(deviceInfo.getMacAddress());
    }

    @Override
    public void bindDevice(String deviceModel, BaseDeviceFilterInfo filterInfo, OperationCallback callback) {
        callback.onErrorCode(-1);
    }

    @Override
    public void unbindDevice(String macAddress) {
        unbind(macAddress);
    }

    private boolean unbind(String macAddress) {
        disconnect(macAddress);
        for (LSDeviceInfo device : devices) {
            if (device.getMacAddress().equalsIgnoreCase(macAddress)) {
                return devices.remove(device);
            }
        }
        return false;
    }

    /** 以给定列表替换已绑定的设备，null 清空列表。 */
    @Override
    public boolean restoreDevices(List<LSDeviceInfo> deviceList) {
        devices.clear();
        if (deviceList != null) {
            devices.addAll(deviceList);
        }
        return true;
    }

    @Override
    public void connectDevice(String macAddress, BaseDeviceFilterInfo deviceAdjust, OperationCallback callback) {
        connect(macAddress, null);
    }

    @Override
    public boolean isDeviceConnected(String macAddress) {
        return getConnectState(macAddress) == LSConnectState.ConnectSuccess;
    }

    @Override
    public void disconnect(String macAddress) {
        BluetoothGatt gatt = gatts.remove(macAddress);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    @Override
    public LSConnectState getConnectState(String macAddress) {
        return gatts.containsKey(macAddress) ? LSConnectState.ConnectSuccess : LSConnectState.Disconnect;
    }

    @Override
    public void syncData(String macAddress, SyncSettingBase syncSettingBase, OperationCallback deviceSendMsgCallback) {
        connect(macAddress, null);
    }

    @Override
    public void fetchTrackerData(String macAddress, TrackerDataCallback callback) {
    }

    @Override
    public void syncTime(String macAddress, DeviceMessage deviceMsg, OperationCallback deviceSendMsgCallback) {
    }

    @Deprecated
    @Override
    public void readHistory(String macAddress, DeviceMessage deviceMsg) {
    }

    /** 血压计的配对不需要额外命令，返回 -1 表示未发送。 */
    @Override
    public int sendCommand(String macAddress, DevicePairSetting pairSetting) {
        return -1;
    }

    @Override
    public byte[] encryptData(byte[] originData) {
        return originData;
    }

    @Deprecated
    @Override
    public void upgradeFirmware(String macAddress, File firmwareFile, UpgradeListener listener) {
        listener.onUpgradeState(macAddress, null, -1);
    }

    @Override
    public File resolveFile(String filePath, File defaultFile) {
        File file = filePath == null ? null : new File(filePath);
        return file != null && file.exists() ? file : defaultFile;
    }

    /** 搜索附近的设备，每个结果以 LSDeviceInfo 回调。 */
    @Override
    public boolean startSearch(List<LSDeviceType> deviceTypes, final DeviceSearchCallback callback) {
        if (!isReady() || callback == null) {
            return false;
        }
        stopSearch();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                LSDeviceInfo info = new LSDeviceInfo();
                info.setMacAddress(device.getAddress());
                info.setDeviceName(device.getName());
                info.setBroadcastId(device.getAddress().replace(":", "").toLowerCase());
                callback.onSearchResults(info);
            }
        };
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        status = LSManagerStatus.Scanning;
        return true;
    }

    @Override
    public void stopSearch() {
        if (scanCallback != null && isReady()) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
        if (status == LSManagerStatus.Scanning) {
            status = LSManagerStatus.Free;
        }
    }

    /** 停止同步：断开所有连接，移除数据监听器。 */
    public void stopSync() {
        for (String macAddress : new ArrayList<>(gatts.keySet())) {
            disconnect(macAddress);
        }
        listeners.clear();
        status = LSManagerStatus.Free;
    }

    @Override
    public boolean isScanning() {
        return status == LSManagerStatus.Scanning;
    }

    /** 连接设备；连接成功时以 0 回调，失败时以 GATT 状态码回调。 */
    @Override
    public boolean addDeviceMessageListener(LSDeviceInfo deviceInfo, DeviceStateListener listener) {
        if (deviceInfo == null || !isReady()) {
            return false;
        }
        connect(deviceInfo.getMacAddress(), listener == null ? null : new Object[]{deviceInfo, listener});
        return true;
    }

    private void connect(final String macAddress, final Object[] pairing) {
        if (gatts.containsKey(macAddress) || !isReady()) {
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(macAddress);
        gatts.put(macAddress, device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int gattStatus, int newState) {
                boolean connected = gattStatus == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
                if (pairing != null) {
                    ((DeviceStateListener) pairing[1]).onStateChanged((LSDeviceInfo) pairing[0], connected ? 0 : Math.max(gattStatus, 1));
                }
                for (DeviceEventListener listener : new ArrayList<>(listeners)) {
                    listener.onStateChanged(macAddress, connected ? LSConnectState.ConnectSuccess : LSConnectState.Disconnect);
                }
                if (connected) {
                    gatt.discoverServices();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int gattStatus) {
                BluetoothGattService service = gatt.getService(BPM_SERVICE);
                BluetoothGattCharacteristic measurement = service == null ? null : service.getCharacteristic(BPM_MEASUREMENT);
                if (measurement == null) {
                    return;
                }
                gatt.setCharacteristicNotification(measurement, true);
                BluetoothGattDescriptor descriptor = measurement.getDescriptor(CCC_DESCRIPTOR);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                if (!BPM_MEASUREMENT.equals(characteristic.getUuid())) {
                    return;
                }
                BloodPressureMeasurement data = new BloodPressureMeasurement(characteristic.getValue(), true);
                data.setBroadcastId(macAddress.replace(":", "").toLowerCase());
                for (DeviceEventListener listener : new ArrayList<>(listeners)) {
                    listener.onBloodPressureDataUpdate(macAddress, data);
                }
            }
        }));
    }

    @Override
    public LSManagerStatus getStatus() {
        return status;
    }

    @Override
    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public boolean checkPermission(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void clearDevice(String macAddress) {
        unbind(macAddress);
    }

    @Override
    public void setConfig(TimeoutConstants timeoutConstants) {
        this.timeoutConstants = timeoutConstants;
    }

    @Override
    public boolean isReady() {
        return isInitialized() && isBluetoothEnabled();
    }

    @Override
    public boolean isBound(String macAddress) {
        for (LSDeviceInfo device : devices) {
            if (device.getMacAddress().equalsIgnoreCase(macAddress)) {
                return true;
            }
        }
        return false;
    }
}
