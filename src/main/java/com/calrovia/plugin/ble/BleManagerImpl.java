/*
 * Keeps the bound device list in memory, scans with the platform LE scanner, pairs through
 * PairingManager and opens sync connections through ConnectionManager. init must run first: it
 * stores the context and adapter, and maps each service UUID to the session class that serves it.
 * Scan, pairing, connection and listener registration refuse to start until the manager is
 * initialized and Bluetooth is on. Connect states and decoded data come back through syncCallback
 * and go to every registered DeviceEventListener. Settings, upgrade commands and phone
 * notifications go down as BgmSettingCmd messages pushed on a connection that already exists.
 */
package com.calrovia.plugin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.DeviceMessage;
import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.data.DeviceSyncSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.SyncSettingBase;
import com.calrovia.plugin.ble.data.TimeoutConstants;
import com.calrovia.plugin.ble.data.tracker.DeviceData;
import com.calrovia.plugin.ble.data.tracker.setting.ReadCommand;
import com.calrovia.plugin.ble.device.ancs.AncsListener;
import com.calrovia.plugin.ble.device.ancs.AncsManager;
import com.calrovia.plugin.ble.device.ancs.AncsNotification;
import com.calrovia.plugin.ble.device.logic.ConnectionManager;
import com.calrovia.plugin.ble.device.logic.PairingManager;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.device.proto.BloodPressureUuids;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.device.proto.filesync.TrackerDeviceSession;
import com.calrovia.plugin.ble.device.proto.bgm.BgmProtocol;
import com.calrovia.plugin.ble.device.proto.bloodpressure.DeviceSetupProtocol;
import com.calrovia.plugin.ble.device.proto.session.PairingHandler;
import com.calrovia.plugin.ble.device.proto.session.ScaleSession;
import com.calrovia.plugin.ble.link.BluetoothLinkManager;
import com.calrovia.plugin.ble.link.gatt.BleAdapterState;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.ConnectionListener;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattHandlerFactory;
import com.calrovia.plugin.ble.link.gatt.GattOperationCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ble.measurement.BloodPressureMeasurement;
import bgmdata.BgmHistorySummary;
import scale.data.ScaleTimeSetting;
import scale.data.ScaleWeightData;

/**
 * 物联网设备管理器的实现：搜索、绑定设备列表，以及设备的连接与数据同步。A connection's protocol
 * session is picked by the main service the device offers: blood pressure meter, glucose meter
 * (BGM) or scale.
 */
public class BleManagerImpl implements BleManager {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static BleManagerImpl instance;

    /**
     * Null until init; isInitialized tests it, and release does not reset it.
     */
    private Context context;
    private BluetoothAdapter adapter;
    /**
     * The callback of the scan started here; non-null while that scan runs, because stopScan needs
     * the same object.
     */
    private ScanCallback scanCallback;
    /**
     * Only Free, Scanning and Syncing are set in this class; stopSearch moves only Scanning back
     * to Free.
     */
    private LSManagerStatus status = LSManagerStatus.Free;
    /**
     * Bound devices, matched by MAC address ignoring case; addDevice keeps one entry per address,
     * restoreDevices does not check.
     */
    private final List<LSDeviceInfo> devices = new ArrayList<>();
    /**
     * Fan-out loops iterate a copy, so a listener may add or remove listeners from inside a
     * callback.
     */
    private final List<DeviceEventListener> listeners = new ArrayList<>();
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
        // The application context is kept so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothLinkManager.getInstance().init(this.context);
        BluetoothLinkManager.getInstance().setLinkEventListener(new LinkEventForwarder(this));
        ConnectionManager.getInstance().init(this.context);
        // Registration maps a service UUID to a session class: both scale services use
        // ScaleSession to sync and PairingHandler to pair, and the tracker class serves both
        // roles.
        GattHandlerFactory.registerConnectHandler(BloodPressureUuids.BLOOD_PRESSURE_SERVICE, DeviceSetupProtocol.class);
        GattHandlerFactory.registerConnectHandler(GattUuids.BGM_SERVICE, BgmProtocol.class);
        GattHandlerFactory.registerConnectHandler(GattUuids.DATA_SERVICE, ScaleSession.class);
        GattHandlerFactory.registerConnectHandler(GattUuids.A6_SERVICE_UUID, ScaleSession.class);
        GattHandlerFactory.registerPairHandler(GattUuids.DATA_SERVICE, PairingHandler.class);
        GattHandlerFactory.registerPairHandler(GattUuids.A6_SERVICE_UUID, PairingHandler.class);
        GattHandlerFactory.registerConnectHandler(GattUuids.SERVICE_TRACKER, TrackerDeviceSession.class);
        GattHandlerFactory.registerPairHandler(GattUuids.SERVICE_TRACKER, TrackerDeviceSession.class);
        GattHandlerFactory.registerConnectHandler(GattUuids.OTA_SERVICE_UUID, com.calrovia.plugin.ble.device.proto.upgrade.OtaUpgradeHandler.class);
    }

    @Override
    public void release() {
        // The scan stops first, then stopSync drops ANCS, every connection and the listeners; the
        // bound device list is kept.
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
        // A null listener or a manager that is not ready registers nothing and returns false.
        if (listener == null || !isReady()) {
            return false;
        }
        // The same listener added twice is stored twice and gets each event twice.
        listeners.add(listener);
        status = LSManagerStatus.Syncing;
        AncsManager.getInstance().start(context, ancsListener);
        // connect skips addresses already connected, so a second listener does not open duplicate
        // connections.
        for (LSDeviceInfo device : devices) {
            connect(device.getMacAddress());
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
        // The list is copied, so callers cannot change the bound set; the LSDeviceInfo objects
        // themselves are shared.
        return new ArrayList<>(devices);
    }

    @Override
    public boolean addDevice(LSDeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getMacAddress() == null) {
            return false;
        }
        // Any earlier entry for this address is removed and its connection closed, so the list
        // never gains a second entry for it here.
        removeDevice(deviceInfo);
        return devices.add(deviceInfo);
    }

    @Override
    public boolean removeDevice(LSDeviceInfo deviceInfo) {
        // Returns false for null or when no bound entry matched; for non-null input the connection
        // is closed either way.
        return deviceInfo != null && unbind(deviceInfo.getMacAddress());
    }

    /**
     * 绑定设备: the first device found under the model name is paired; its device id request is answered with
     * the address without colons, and a bound device (state 0) joins the device list.
     */
    @Override
    public void bindDevice(final String deviceModel, BaseDeviceFilterInfo filterInfo, final OperationCallback callback) {
        // No type filter is passed; matching relies on the exact device name check below.
        boolean searching = startSearch(null, new DeviceSearchCallback() {
            @Override
            public void onSearchResults(LSDeviceInfo lsDevice) {
                // Case-sensitive; unnamed devices, which have a null name, never match.
                if (!deviceModel.equals(lsDevice.getDeviceName())) {
                    return;
                }
                // Scanning ends at the first match; stopSearch also returns status from Scanning
                // to Free.
                stopSearch();
                addDeviceMessageListener(lsDevice, new DeviceStateListener() {
                    @Override
                    public void onStateChanged(LSDeviceInfo deviceInfo, int status) {
                        if (status == 0) {
                            // addDevice replaces any earlier entry for this address and closes
                            // that address's connection before adding.
                            addDevice(deviceInfo);
                            callback.onResult(deviceInfo);
                        } else {
                            callback.onErrorCode(status);
                        }
                    }

                    @Override
                    public void onMessageUpdate(String macAddress, DevicePairSetting pairSetting) {
                        // PairRequest and PairResults messages get no reply here.
                        if (pairSetting.getPairCmd() == LSPairCommand.DeviceIdRequest) {
                            // Example: "AA:BB:CC:11:22:33" becomes "AABBCC112233"; letter case is
                            // kept.
                            pairSetting.setObj(macAddress.replace(":", ""));
                            sendCommand(macAddress, pairSetting);
                        }
                    }
                });
            }
        });
        // The callback is non-null here, so false can only mean the manager is not initialized or
        // Bluetooth is off.
        if (!searching) {
            callback.onErrorCode(LSErrorCode.BluetoothUnavailable.getCode());
        }
    }

    @Override
    public void unbindDevice(String macAddress) {
        unbind(macAddress);
    }

    private boolean unbind(String macAddress) {
        // The connection is dropped even when the address is not bound.
        disconnect(macAddress);
        for (LSDeviceInfo device : devices) {
            if (device.getMacAddress().equalsIgnoreCase(macAddress)) {
                // Returning straight after the removal keeps the loop from continuing over a list
                // it has just changed; only the first match is removed.
                return devices.remove(device);
            }
        }
        return false;
    }

    /** 以给定列表替换已绑定的设备，null 清空列表。 */
    @Override
    public boolean restoreDevices(List<LSDeviceInfo> deviceList) {
        // Existing connections are left as they are, and no connection is opened for the new
        // entries.
        devices.clear();
        if (deviceList != null) {
            devices.addAll(deviceList);
        }
        return true;
    }

    @Override
    public void connectDevice(String macAddress, BaseDeviceFilterInfo deviceAdjust, OperationCallback callback) {
        // Connect states reach the registered listeners through syncCallback.
        connect(macAddress);
    }

    @Override
    public boolean isDeviceConnected(String macAddress) {
        return getConnectState(macAddress) == LSConnectState.ConnectSuccess;
    }

    @Override
    public void disconnect(String macAddress) {
        // Disconnecting means taking the address's client out of ConnectionManager.
        ConnectionManager.getInstance().removeGattClient(macAddress);
    }

    @Override
    public LSConnectState getConnectState(String macAddress) {
        LSConnectState state = ConnectionManager.getInstance().getConnectState(macAddress);
        // Connecting and other in-between states all read as Disconnect, so callers see only two
        // values.
        return state == LSConnectState.ConnectSuccess ? state : LSConnectState.Disconnect;
    }

    @Override
    public void syncData(String macAddress, SyncSettingBase syncSettingBase, OperationCallback deviceSendMsgCallback) {
        // A sync is a connection in Sync mode; its data arrives through syncCallback.
        connect(macAddress);
    }

    /**
     * 下发设置: hands the setting to the connected device's session; the session's result goes to
     * the callback. Without a connection the callback gets DeviceNotConnected.
     */
    public void pushSetting(String macAddress, DeviceSyncSetting setting, final OperationCallback callback) {
        // Nothing connects here; a setting needs a connection that is already up.
        GattConnection connection = ConnectionManager.getInstance().getGattClient(macAddress);
        if (connection == null || connection.getConnectState() != ConnectStateConverter.ConnectSuccess) {
            callback.onErrorCode(LSErrorCode.DeviceNotConnected.getCode());
            return;
        }
        // ReadCommand settings are sent as reads, every other setting as a write.
        BgmSettingCmd cmd = new BgmSettingCmd(setting instanceof ReadCommand ? LinkOperation.Read : LinkOperation.Write);
        cmd.setKey(setting.getMsgKey());
        cmd.setSyncSetting(setting);
        connection.pushMessage(cmd, new ConnectionListener() {
            @Override
            public void onDeviceMessage(String address, String tag, Object object) {
                // Data from the session and a later success both call onResult, the second with
                // LSErrorCode.Success, so callers tell them apart by type.
                callback.onResult(object);
            }

            @Override
            public void onDeviceStateUpdate(String address, String newMacAddress, int state) {
            }

            @Override
            public void onDeviceAddressChanged(String address, String newMacAddress, int state, int type) {
            }

            @Override
            public void onOperationResult(String address, String msgKey, boolean successful, LSErrorCode errorCode) {
                if (successful) {
                    callback.onResult(LSErrorCode.Success);
                } else {
                    // A failure that carries no code is reported as ParameterError.
                    callback.onErrorCode(errorCode != null ? errorCode.getCode() : LSErrorCode.ParameterError.getCode());
                }
            }
        });
    }

    /**
     * TrackerResultCallback gets this manager, the tracker callback and the address; an
     * unconnected tracker yields DeviceNotConnected through pushSetting.
     */
    @Override
    public void fetchTrackerData(String macAddress, TrackerDataCallback callback) {
        // 读取手环电量: the session reads it and answers with ResponseData.
        pushSetting(macAddress, new ReadCommand("2A19"), new TrackerResultCallback(this, callback, macAddress));
    }

    /** 同步时间: the time setting goes to the connected device as pushSetting sends a setting. */
    @Override
    public void syncTime(String macAddress, DeviceMessage deviceMsg, OperationCallback deviceSendMsgCallback) {
        // Going through pushSetting, it needs a live connection and fails with DeviceNotConnected
        // otherwise.
        pushSetting(macAddress, new ScaleTimeSetting(), deviceSendMsgCallback);
    }

    @Deprecated
    @Override
    public void readHistory(String macAddress, DeviceMessage deviceMsg) {
    }

    /** 配对设置 (e.g. the device id a pairing device asks for) goes to its pairing connection: 0 when handed on. */
    @Override
    public int sendCommand(String macAddress, DevicePairSetting pairSetting) {
        // bindDevice uses this to answer a DeviceIdRequest.
        return PairingManager.getInstance().sendPairSetting(macAddress, pairSetting);
    }

    @Override
    public byte[] encryptData(byte[] originData) {
        return originData;
    }

    @Deprecated
    @Override
    public void upgradeFirmware(String macAddress, File firmwareFile, UpgradeListener listener) {
        final UpgradeResultCallback callback = new UpgradeResultCallback(this, listener);
        GattConnection connection = ConnectionManager.getInstance().getGattClient(macAddress);
        // Without a connection nothing is sent, and the listener gets a single failure state with
        // DeviceNotConnected.
        if (connection == null || connection.getConnectState() != ConnectStateConverter.ConnectSuccess) {
            callback.onStateUpdate(macAddress, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.DeviceNotConnected.getCode());
            return;
        }
        // 65535: the session's start-upgrade command; it reads the file from the command.
        BgmSettingCmd cmd = new BgmSettingCmd(LinkOperation.Write);
        cmd.setKey("upgrade");
        cmd.setCmd(65535);
        cmd.setFile(firmwareFile);
        connection.pushMessage(cmd, new ConnectionListener() {
            @Override
            public void onDeviceMessage(String address, String tag, Object object) {
                // Integer messages from the session are progress values.
                if (object instanceof Integer) {
                    callback.onProgress(address, (Integer) object);
                } else if (object instanceof LSUpgradeState && object != LSUpgradeState.UpgradeFailure) {
                    // Upgrading and success states pass on with error code 0.
                    callback.onStateUpdate(address, ((LSUpgradeState) object).getValue(), 0);
                }
            }

            @Override
            public void onDeviceStateUpdate(String address, String newMacAddress, int state) {
            }

            @Override
            public void onDeviceAddressChanged(String address, String newMacAddress, int state, int type) {
            }

            // A failure state is followed by its error code here; it is reported once, with the code.
            @Override
            public void onOperationResult(String address, String msgKey, boolean successful, LSErrorCode errorCode) {
                // Success results add nothing here; the success state already came through
                // onDeviceMessage.
                if (!successful) {
                    callback.onStateUpdate(address, LSUpgradeState.UpgradeFailure.getValue(), errorCode != null ? errorCode.getCode() : LSErrorCode.ParameterError.getCode());
                }
            }
        });
    }

    @Override
    public File resolveFile(String filePath, File defaultFile) {
        // A null path or a path that does not exist yields defaultFile; an existing directory is
        // returned as well.
        File file = filePath == null ? null : new File(filePath);
        return file != null && file.exists() ? file : defaultFile;
    }

    /** 搜索附近的设备，每个结果以 LSDeviceInfo 回调。 */
    @Override
    public boolean startSearch(List<LSDeviceType> deviceTypes, final DeviceSearchCallback callback) {
        // deviceTypes does not filter results; any device seen is reported.
        if (!isReady() || callback == null) {
            return false;
        }
        // A running scan is stopped first, so replacing scanCallback never loses the object needed
        // to stop the older scan.
        stopSearch();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                BluetoothLinkManager.getInstance().addScannedDevice(device);
                LSDeviceInfo info = new LSDeviceInfo();
                info.setMacAddress(device.getAddress());
                // The platform may return a null name for a device.
                info.setDeviceName(device.getName());
                // Example: "AA:BB:CC:11:22:33" gives broadcast id "aabbcc112233" and device id
                // "AABBCC112233".
                info.setBroadcastId(device.getAddress().replace(":", "").toLowerCase());
                // Pairing takes the address without colons as the device id, the broadcast id as the pairing code.
                info.setDeviceId(device.getAddress().replace(":", ""));
                info.setPairingCode(info.getBroadcastId());
                // Results are not de-duplicated here, so one device can be reported many times.
                callback.onSearchResults(info);
            }
        };
        // isReady was checked above, so the adapter exists and is on when the scanner is fetched.
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        status = LSManagerStatus.Scanning;
        return true;
    }

    @Override
    public void stopSearch() {
        // The scanner is touched only when ready; the callback is cleared whether or not stopScan
        // ran.
        if (scanCallback != null && isReady()) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
        // Only a scanning status falls back to Free, so stopping a scan leaves Syncing in place.
        if (status == LSManagerStatus.Scanning) {
            status = LSManagerStatus.Free;
        }
    }

    /** 停止同步：断开所有连接，移除数据监听器。 */
    public void stopSync() {
        AncsManager.getInstance().shutdown(context);
        // The null check keeps removeAllGattClients from running when ConnectionManager reports no
        // client map.
        if (ConnectionManager.getInstance().getGattClients() != null) {
            ConnectionManager.getInstance().removeAllGattClients();
        }
        // With listeners gone, sync restarts only through addDeviceListener, which also reconnects
        // the bound devices.
        listeners.clear();
        status = LSManagerStatus.Free;
    }

    @Override
    public boolean isScanning() {
        return status == LSManagerStatus.Scanning;
    }

    /** 配对设备: the pairing session's requests and its result (0 when bound) go to the listener. */
    @Override
    public boolean addDeviceMessageListener(LSDeviceInfo deviceInfo, DeviceStateListener listener) {
        // Null device info or a manager that is not ready returns false before PairingManager is
        // asked.
        if (deviceInfo == null || !isReady()) {
            return false;
        }
        return PairingManager.getInstance().startPairing(deviceInfo, listener);
    }

    private void connect(final String macAddress) {
        // Already connected addresses and a manager that is not ready get no new connection.
        if (ConnectionManager.getInstance().isConnected(macAddress) || !isReady()) {
            return;
        }
        LSDeviceInfo info = null;
        for (LSDeviceInfo device : devices) {
            // The info == null test keeps the first matching entry even when restoreDevices left
            // duplicates.
            if (info == null && device.getMacAddress().equalsIgnoreCase(macAddress)) {
                info = device;
            }
        }
        // An unbound address still connects, with an info that holds only its address.
        if (info == null) {
            info = new LSDeviceInfo();
            info.setMacAddress(macAddress);
        }
        GattConnection connection = ConnectionManager.getInstance().createConnection(info, ConnectMode.Sync, syncCallback);
        // When createConnection returns null, nothing is started and no state is reported.
        if (connection != null) {
            connection.reconnect(syncCallback);
        }
    }

    /**
     * 连接回调: connect states and the data the sessions post, handed to the listeners.
     */
    private final GattOperationCallback syncCallback = new GattOperationCallback() {
        @Override
        public void onResponse(String deviceAddress, GattConnection connection, Object obj) {
            // Listeners get the connection's own address, not the deviceAddress argument.
            String macAddress = connection.getDeviceAddress();
            for (DeviceEventListener listener : new ArrayList<>(listeners)) {
                if (obj instanceof BloodPressureMeasurement) {
                    BloodPressureMeasurement data = (BloodPressureMeasurement) obj;
                    // The same form as a scan's broadcast id: lower case without colons, e.g.
                    // "aabbcc112233".
                    data.setBroadcastId(macAddress.replace(":", "").toLowerCase());
                    listener.onBloodPressureDataUpdate(macAddress, data);
                } else if (obj instanceof ScaleWeightData) {
                    listener.onScaleWeightDataUpdate(macAddress, (ScaleWeightData) obj);
                } else if (obj instanceof BgmHistorySummary) {
                    listener.onBloodGlucoseDataUpdate(macAddress, (BgmHistorySummary) obj);
                } else if (obj instanceof LSDeviceInfo) {
                    listener.onDeviceInformationUpdate(macAddress, (LSDeviceInfo) obj);
                } else if (obj instanceof DeviceData) {
                    // Tracker data goes out with 0 as its second argument; payload types not
                    // listed here reach no listener.
                    listener.onActivityTrackerDataUpdate(macAddress, 0, (DeviceData) obj);
                }
            }
        }

        @Override
        public void onRequest(String deviceAddress, ConnectStateConverter state, GattConnection connection) {
            // Only the connected and disconnected states reach listeners; in-between states are
            // dropped.
            if (state == ConnectStateConverter.ConnectSuccess || state == ConnectStateConverter.Disconnected) {
                reportState(connection, state == ConnectStateConverter.ConnectSuccess);
            }
        }

        @Override
        public void onFailure(String deviceAddress, GattConnection connection) {
            // A failed connection is taken out of ConnectionManager before listeners hear
            // Disconnect.
            ConnectionManager.getInstance().removeGattClient(connection.getDeviceAddress());
            reportState(connection, false);
        }
    };

    /**
     * 手机通知: each one goes to the connected trackers as an ANCS message (cmd 3).
     */
    private final AncsListener ancsListener = new AncsListener() {
        @Override
        public void onNotification(AncsNotification msg) {
            for (GattConnection connection : ConnectionManager.getInstance().getGattClients().values()) {
                // Only connections whose worker is a TrackerDeviceSession receive notifications.
                if (connection.getWorker() instanceof TrackerDeviceSession) {
                    BgmSettingCmd cmd = new BgmSettingCmd(LinkOperation.Write);
                    cmd.setKey(msg.getMsgKey());
                    cmd.setCmd(3);
                    cmd.setAncsNotification(msg);
                    // A null listener means the push's outcome is not reported.
                    connection.pushMessage(cmd, null);
                }
            }
        }
    };

    private void reportState(GattConnection connection, boolean connected) {
        String macAddress = connection.getDeviceAddress();
        for (DeviceEventListener listener : new ArrayList<>(listeners)) {
            listener.onStateChanged(macAddress, connected ? LSConnectState.ConnectSuccess : LSConnectState.Disconnect);
        }
    }

    /**
     * 蓝牙关闭时，所有连接失效：释放连接并通知监听器。
     */
    void handleLinkEvent(int event) {
        // Any adapter event other than StateOff is ignored.
        if (event != BleAdapterState.StateOff.getCode()) {
            return;
        }
        if (ConnectionManager.getInstance().getGattClients() != null) {
            ConnectionManager.getInstance().removeAllGattClients();
        }
        for (DeviceEventListener listener : new ArrayList<>(listeners)) {
            // Disconnect is reported for every bound device, connected or not; a connected address
            // that is not bound gets no report.
            for (LSDeviceInfo device : devices) {
                listener.onStateChanged(device.getMacAddress(), LSConnectState.Disconnect);
            }
        }
    }

    @Override
    public LSManagerStatus getStatus() {
        return status;
    }

    @Override
    public boolean isBluetoothEnabled() {
        // False before init, since the adapter is still null.
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public boolean checkPermission(Context context) {
        // Only BLUETOOTH_CONNECT is checked, against the context passed in rather than the stored
        // one.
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
        // Case-insensitive; a null address matches nothing and gives false.
        for (LSDeviceInfo device : devices) {
            if (device.getMacAddress().equalsIgnoreCase(macAddress)) {
                return true;
            }
        }
        return false;
    }
}
