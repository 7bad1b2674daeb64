/*
 * Runs the SDK's own sync through BleManagerImpl against Robolectric's Bluetooth shadows for a
 * glucose meter, a scale, a tracker and a firmware upgrade. Each test binds one address and offers
 * a single GATT service holding write characteristics and a notify characteristic. It then reports
 * the connection as up. After that, the test plays the device by setting characteristic values and
 * calling the GATT callback directly, and checks what reaches the listener or callback. Tracker
 * frames are handled on the connection's worker looper, so those tests idle it before asserting.
 * TrackerPairTest reuses notify and read.
 */
package com.calrovia.plugin.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.ActivitySummary;
import com.calrovia.plugin.ble.data.tracker.DeviceData;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialRemoveSetting;
import com.calrovia.plugin.ble.device.logic.ConnectionManager;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.link.gatt.ConnectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import ble.measurement.UtcTimeSetting;
import bgmdata.BgmHistorySummary;
import scale.data.ScaleWeightData;

/** The SDK's own sync through BleManagerImpl: the device plays its side through the GATT callback. */
@RunWith(RobolectricTestRunner.class)
public class BleManagerSyncTest {
    /**
     * Every test uses this one address, so each bind reaches the same shadow remote device and
     * takes its newest connection.
     */
    private static final String ADDRESS = "00:11:22:33:44:77";
    /**
     * The notify characteristic that syncDevice adds to every offered service; all device frames
     * here arrive through it.
     */
    private static final UUID NOTIFY = UUID.fromString("0000A902-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor, attached to the notify
     * characteristic so notifications on it can be enabled.
     */
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @Test
    public void glucoseMeterHistoryReachesTheListener() {
        final List<BgmHistorySummary> got = new ArrayList<>();
        BluetoothGatt gatt = syncGlucoseMeter(got);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.BGM_SERVICE).getCharacteristic(NOTIFY);
        // Then the time answer, one record and the end mark.
        notify(gatt, notify, bgmFrame(0x44));
        // A record frame whose last content byte, 63, comes out as the asserted value 6.3.
        notify(gatt, notify, bgmFrame(0x13, 26, 12, 16, 8, 30, 0, 63));
        notify(gatt, notify, bgmFrame(0xD1));

        // The whole sync gives the listener one summary holding the single record.
        assertEquals(1, got.size());
        assertEquals(1, got.get(0).getCount());
        assertEquals(6.3f, got.get(0).getRecords().get(0).getValue(), 0.001f);
    }

    @Test
    public void glucoseFramesSharingANotificationAreBothRead() {
        final List<BgmHistorySummary> got = new ArrayList<>();
        BluetoothGatt gatt = syncGlucoseMeter(got);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.BGM_SERVICE).getCharacteristic(NOTIFY);
        // The time answer (no content) and the record come in one notification.
        byte[] time = bgmFrame(0x44);
        byte[] record = bgmFrame(0x13, 26, 12, 16, 8, 30, 0, 63);
        // Copies time into a longer array and appends record after it, so both frames go out in a
        // single notification.
        byte[] both = Arrays.copyOf(time, time.length + record.length);
        System.arraycopy(record, 0, both, time.length, record.length);
        notify(gatt, notify, both);
        notify(gatt, notify, bgmFrame(0xD1));

        // The listener sees the same single record as when the frames come one per notification.
        assertEquals(1, got.size());
        assertEquals(1, got.get(0).getCount());
        assertEquals(6.3f, got.get(0).getRecords().get(0).getValue(), 0.001f);
    }

    /** Syncs a glucose meter that answers serial number, unit (mmol/L) and version; its records go to got. */
    private BluetoothGatt syncGlucoseMeter(final List<BgmHistorySummary> got) {
        // Only the glucose write characteristic is offered besides the notify one.
        BluetoothGatt gatt = syncDevice(GattUuids.BGM_SERVICE, new DeviceEventListener() {
            @Override
            public void onBloodGlucoseDataUpdate(String macAddress, BgmHistorySummary data) {
                got.add(data);
            }
        }, GattUuids.BGM_WRITE_CHARACTERISTIC);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.BGM_SERVICE).getCharacteristic(NOTIFY);
        // The meter's answers before any history: the serial number, with content ending in '1',
        // '2', '3', then the unit and the version.
        notify(gatt, notify, bgmFrame(0x77, 0, 0, 0, '1', '2', '3'));
        notify(gatt, notify, bgmFrame(0xAA, 34));
        notify(gatt, notify, bgmFrame(0x66, '1'));
        return gatt;
    }

    @Test
    public void scaleWeightReachesTheListener() {
        final List<ScaleWeightData> got = new ArrayList<>();
        BluetoothGatt gatt = syncDevice(GattUuids.DATA_SERVICE, new DeviceEventListener() {
            @Override
            public void onScaleWeightDataUpdate(String macAddress, ScaleWeightData data) {
                got.add(data);
            }
        }, GattUuids.WRITE_CHARACTERISTIC_UUID, GattUuids.ACK_CHARACTERISTIC_UUID);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.DATA_SERVICE).getCharacteristic(NOTIFY);
        // One frame each: the scale asks to log in (verify code, user 1, battery 90), then sends 65.43 kg.
        notify(gatt, notify, new byte[]{0x10, 10, 0x00, 0x07, 1, 2, 3, 4, 5, 6, 1, 90});
        // The last two bytes, 0x19 0x8F, read big-endian make 6543, which is the asserted 65.43 at
        // two decimals.
        notify(gatt, notify, new byte[]{0x10, 10, 0x48, 0x02, 0, 0, 0, 0, 0, 0, 0x19, (byte) 0x8F});

        // Exactly one weight reaches the listener for the one measurement frame.
        assertEquals(1, got.size());
        assertEquals(65.43, got.get(0).getWeight(), 0.001);
    }

    @Test
    public void syncTimeIsWrittenAndAnswered() {
        // An empty listener, since this test checks only the written bytes and the callback.
        BluetoothGatt gatt = syncDevice(GattUuids.DATA_SERVICE, new DeviceEventListener() {
        }, GattUuids.WRITE_CHARACTERISTIC_UUID, GattUuids.ACK_CHARACTERISTIC_UUID);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.DATA_SERVICE).getCharacteristic(NOTIFY);
        // The same login frame as in the weight test brings the link up before the time is synced.
        notify(gatt, notify, new byte[]{0x10, 10, 0x00, 0x07, 1, 2, 3, 4, 5, 6, 1, 90});
        final List<Object> got = new ArrayList<>();
        // The callback records every result, so the final assertion also proves it fires only
        // once.
        BleManagerImpl.getInstance().syncTime(ADDRESS, null, new OperationCallback() {
            @Override
            public void onResult(Object result) {
                got.add(result);
            }
        });
        // The time in the form this scale's own time step writes (UtcTimeSetting: command 0x1102, then 0x01 and the
        // seconds since 2010), and the scale's reply to it: done.
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        assertArrayEquals(new byte[]{0x10, 7, 0x11, 0x02, 1}, Arrays.copyOf(written, 5));
        // ByteBuffer reads big-endian by default; the four bytes after the five-byte header must
        // be within 2 seconds of UtcTimeSetting's value computed now.
        assertEquals(UtcTimeSetting.secondsSince2010(), ByteBuffer.wrap(written, 5, 4).getInt(), 2);
        // The reply repeats the command 0x1102 after 0x1000 and ends with 1.
        notify(gatt, notify, new byte[]{0x10, 5, 0x10, 0x00, 0x11, 0x02, 1});

        // The callback fired exactly once, with Success.
        assertEquals(Arrays.<Object>asList(LSErrorCode.Success), got);
    }

    @Test
    public void syncTimeOnTheA6ScaleTakesItsTimeForm() {
        BluetoothGatt gatt = syncDevice(GattUuids.A6_SERVICE_UUID, new DeviceEventListener() {
        }, GattUuids.WRITE_CHARACTERISTIC_UUID, GattUuids.ACK_CHARACTERISTIC_UUID);
        notify(gatt, gatt.getService(GattUuids.A6_SERVICE_UUID).getCharacteristic(NOTIFY),
                new byte[]{0x10, 10, 0x00, 0x07, 1, 2, 3, 4, 5, 6, 1, 90});
        BleManagerImpl.getInstance().syncTime(ADDRESS, null, new OperationCallback() {
        });
        // The A6 scale's own time step writes ScaleTimeSetting: command 0x1002, then 0x01 and the Unix seconds.
        byte[] written = shadowOf(gatt).getLatestWrittenBytes();
        assertArrayEquals(new byte[]{0x10, 7, 0x10, 0x02, 1}, Arrays.copyOf(written, 5));
        // Same header layout, but the four bytes hold Unix seconds, within 2 of the current time.
        assertEquals(System.currentTimeMillis() / 1000, ByteBuffer.wrap(written, 5, 4).getInt(), 2);
    }

    /** Syncs a tracker whose data go to got. */
    private BluetoothGatt syncTracker(final List<DeviceData> got) {
        // Trackers get the tracker service with the data-write characteristic as their only write
        // characteristic.
        return syncDevice(GattUuids.SERVICE_TRACKER, new DeviceEventListener() {
            @Override
            public void onActivityTrackerDataUpdate(String macAddress, int type, DeviceData data) {
                got.add(data);
            }
        }, GattUuids.CHAR_DATA_WRITE);
    }

    @Test
    public void trackerActivitySummaryReachesTheListener() {
        final List<DeviceData> got = new ArrayList<>();
        BluetoothGatt gatt = syncTracker(got);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.SERVICE_TRACKER).getCharacteristic(NOTIFY);
        // One A5 frame: version 1, sequence 1, no tag, event 0001, data 0x50 with device status 3, xor checksum.
        byte[] frame = {(byte) 0xA5, 1, 1, 0, 0, 4, 0, 1, 0x50, 3, 0};
        // XORs bytes 1 up to the one before the last into the last byte, which starts at 0; the
        // leading 0xA5 is left out.
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        notify(gatt, notify, frame);
        // The session handles the frame on the connection's worker thread.
        shadowOf(ConnectionManager.getInstance().getGattClient(ADDRESS).getWorker().getHandler().getLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(3, ((ActivitySummary) got.get(0)).getDeviceStatus());
    }

    @Test
    public void trackerFramesSharingANotificationBothReachTheListener() {
        final List<DeviceData> got = new ArrayList<>();
        BluetoothGatt gatt = syncTracker(got);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.SERVICE_TRACKER).getCharacteristic(NOTIFY);
        // Two A5 frames in one notification: device status 3, then device status 4.
        byte[] frames = {(byte) 0xA5, 1, 1, 0, 0, 4, 0, 1, 0x50, 3, 0, (byte) 0xA5, 1, 2, 0, 0, 4, 0, 1, 0x50, 4, 0};
        // checksummed sets each 11-byte frame's own checksum, so both frames are valid on their
        // own.
        notify(gatt, notify, checksummed(frames));
        shadowOf(ConnectionManager.getInstance().getGattClient(ADDRESS).getWorker().getHandler().getLooper()).idle();

        // Both frames reach the listener, in the order they sit in the notification.
        assertEquals(2, got.size());
        assertEquals(3, ((ActivitySummary) got.get(0)).getDeviceStatus());
        assertEquals(4, ((ActivitySummary) got.get(1)).getDeviceStatus());
    }

    @Test
    public void trackerFrameThatFailsToParseIsSkipped() {
        final List<DeviceData> got = new ArrayList<>();
        BluetoothGatt gatt = syncTracker(got);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.SERVICE_TRACKER).getCharacteristic(NOTIFY);
        // A mood frame too short to parse (0xC1 and one byte), then device status 3.
        byte[] frames = {(byte) 0xA5, 1, 1, 0, 0, 4, 0, 1, (byte) 0xC1, 1, 0, (byte) 0xA5, 1, 2, 0, 0, 4, 0, 1, 0x50, 3, 0};
        notify(gatt, notify, checksummed(frames));
        shadowOf(ConnectionManager.getInstance().getGattClient(ADDRESS).getWorker().getHandler().getLooper()).idle();

        // Only the status frame reaches the listener: the unparsable mood frame yields nothing and
        // does not stop the frame after it.
        assertEquals(1, got.size());
        assertEquals(3, ((ActivitySummary) got.get(0)).getDeviceStatus());
    }

    @Test
    public void dialStatusThatFailsToParseIsSkipped() {
        final List<DeviceData> got = new ArrayList<>();
        BluetoothGatt gatt = syncTracker(got);
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.SERVICE_TRACKER).getCharacteristic(NOTIFY);
        // Device status 3 reports the link up; then a dial push starts.
        notify(gatt, notify, checksummed(new byte[]{(byte) 0xA5, 1, 1, 0, 0, 4, 0, 1, 0x50, 3, 0}));
        // Lets the worker handle the status frame before the dial push starts.
        idleTracker();
        BgmSettingCmd dial = new BgmSettingCmd(LinkOperation.Write);
        dial.setCmd(0xF9);
        // The result keys go to a list that is never read; only the tracker listener is checked
        // here.
        push(dial, new ArrayList<>());
        // During the dial push: a dial status with no defined value (5), then device status 4.
        byte[] frames = {(byte) 0xA5, 1, 2, 0, 0, 4, 0, 1, (byte) 0xB9, 5, 0, (byte) 0xA5, 1, 3, 0, 0, 4, 0, 1, 0x50, 4, 0};
        notify(gatt, notify, checksummed(frames));
        idleTracker();

        // Two entries, status 3 from before the push and status 4 after it; the dial status frame
        // adds none.
        assertEquals(2, got.size());
        assertEquals(4, ((ActivitySummary) got.get(1)).getDeviceStatus());
    }

    @Test
    public void dialRemovalResultIsReportedUnderItsKey() {
        BluetoothGatt gatt = syncTracker(new ArrayList<>());
        BluetoothGattCharacteristic notify = gatt.getService(GattUuids.SERVICE_TRACKER).getCharacteristic(NOTIFY);
        notify(gatt, notify, checksummed(new byte[]{(byte) 0xA5, 1, 1, 0, 0, 4, 0, 1, 0x50, 3, 0}));
        idleTracker();
        ATDialRemoveSetting removal = new ATDialRemoveSetting();
        removal.setId("dial1");
        BgmSettingCmd cmd = new BgmSettingCmd(LinkOperation.Write);
        cmd.setKey("remove");
        cmd.setSyncSetting(removal);
        // The command carries the removal setting and that setting's own bytes as its data.
        cmd.setData(removal.getBytes());
        List<String> keys = new ArrayList<>();
        push(cmd, keys);
        // The write, then the tracker's result for command 0xF9: both under the removal's key.
        notify(gatt, notify, checksummed(new byte[]{(byte) 0xA5, 1, 2, 0, 0, 4, 0, 1, (byte) 0xF9, 0, 0}));
        idleTracker();

        // One result for the write and one for the tracker's 0xF9 answer, both successful and both
        // under remove.
        assertEquals(Arrays.asList("remove", "remove"), keys);
    }

    /** Pushes cmd to the synced tracker; the keys its results come under go to keys, a failure's marked. */
    private static void push(BgmSettingCmd cmd, final List<String> keys) {
        // Only onOperationResult records anything; the other listener callbacks are left empty.
        ConnectionManager.getInstance().getGattClient(ADDRESS).pushMessage(cmd, new ConnectionListener() {
            public void onDeviceMessage(String address, String tag, Object object) {}
            public void onDeviceStateUpdate(String address, String newMacAddress, int state) {}
            public void onDeviceAddressChanged(String address, String newMacAddress, int state, int type) {}
            public void onOperationResult(String address, String msgKey, boolean successful, LSErrorCode errorCode) {
                // A failed result keeps its key with " failed" appended, so the list shows which
                // results failed.
                keys.add(successful ? msgKey : msgKey + " failed");
            }
        });
    }

    /** Runs the frames the tracker session has on its worker thread. */
    private static void idleTracker() {
        // Runs the messages queued on the worker's looper, where the tracker session handles the
        // frames it got.
        shadowOf(ConnectionManager.getInstance().getGattClient(ADDRESS).getWorker().getHandler().getLooper()).idle();
    }

    /** Sets each 11-byte frame's last byte to the XOR of its bytes 1 to 9. */
    private static byte[] checksummed(byte[] frames) {
        // Expects a length that is a multiple of 11 and checksum bytes that start at 0. For each
        // frame, byte start + 10 is XORed with bytes start + 1 to start + 9, as the single-frame
        // loop in the first tracker test does.
        for (int start = 0; start < frames.length; start += 11) {
            for (int i = start + 1; i < start + 10; i++) {
                frames[start + 10] ^= frames[i];
            }
        }
        return frames;
    }

    @Test
    public void firmwareUpgradeReachesSuccess() throws Exception {
        BluetoothGatt gatt = syncDevice(GattUuids.OTA_SERVICE_UUID, new DeviceEventListener() {
        }, GattUuids.CHAR_OTA_DATA);
        // The control characteristic is added by hand with both write and read, since syncDevice
        // makes only write-without-response characteristics.
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(GattUuids.CHAR_OTA_CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_WRITE);
        gatt.getService(GattUuids.OTA_SERVICE_UUID).addCharacteristic(control);
        File file = File.createTempFile("firmware", ".bin");
        // A 50-byte firmware file of zeros; the device's side takes it in three chunks.
        Files.write(file.toPath(), new byte[50]);
        final List<Object> got = new ArrayList<>();
        BleManagerImpl.getInstance().upgradeFirmware(ADDRESS, file, new UpgradeListener() {
            @Override
            public void onUpgradeProgress(String macAddress, int progress) {
                got.add(progress);
            }

            @Override
            public void onUpgradeState(String macAddress, LSUpgradeState status, int errorCode) {
                got.add(status);
            }
        });
        // The device accepts the start command, takes the file in three chunks and reports it installed.
        read(gatt, control, new byte[]{(byte) 0x81, 0});
        read(gatt, control, new byte[]{(byte) 0x82, 0});

        // Progress comes as whole percentages of three steps, 33, 66 and 100, then the success
        // state once.
        assertEquals(Arrays.<Object>asList(33, 66, 100, LSUpgradeState.UpgradeSuccess), got);
    }

    /** Binds the device to the manager, starts the sync and links the device up with one service. */
    static BluetoothGatt syncDevice(UUID serviceUuid, DeviceEventListener listener, UUID... writeUuids) {
        BluetoothGatt gatt = bindDevice(ADDRESS, listener);
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID writeUuid : writeUuids) {
            // Each given UUID becomes a write-without-response characteristic on the single
            // service.
            service.addCharacteristic(new BluetoothGattCharacteristic(writeUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The notify characteristic carries the configuration descriptor, so notifications can be
        // switched on for it.
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // Queues the service, so service discovery on this connection returns it.
        shadowOf(gatt).addDiscoverableService(service);
        // Calls the manager's own GATT callback as if the device had connected, starting the
        // manager's side of the link.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** Binds the device to the manager and starts the sync: the link the manager opens to the device. */
    static BluetoothGatt bindDevice(String address, DeviceEventListener listener) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants BLUETOOTH_CONNECT and switches the adapter on before the manager is initialised.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleManagerImpl manager = BleManagerImpl.getInstance();
        manager.init(app);
        // The manager is a singleton, so its sync is stopped before its device list and listener
        // are changed.
        manager.stopSync();
        LSDeviceInfo info = new LSDeviceInfo();
        info.setMacAddress(address);
        manager.restoreDevices(null);
        manager.addDevice(info);
        manager.addDeviceListener(listener);
        // Runs the work the manager posted to the main looper, which opens the connection to the
        // address.
        shadowOf(Looper.getMainLooper()).idle();

        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(address)).getBluetoothGatts();
        // Takes the newest connection to the address, the one this bind just opened.
        return gatts.get(gatts.size() - 1);
    }

    static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Sets the value and then calls the callback directly, the way a notification from the
        // device would arrive.
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    static void read(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        // Delivers the value as a successful read answer through the same callback.
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
    }

    /** 0x7B, address, code, extension, length, content, CRC, 0x7D. */
    private static byte[] bgmFrame(int code, int... content) {
        // Nine header bytes, the content, then five trailing bytes. Only the start mark, code,
        // length, content and end mark are set, so the address, extension and CRC bytes stay zero.
        // For example, bgmFrame(0xAA, 34) is 15 bytes, with 34 at index 9 and 0x7D at index 14.
        byte[] frame = new byte[14 + content.length];
        frame[0] = 0x7B;
        frame[5] = (byte) code;
        frame[8] = (byte) content.length;
        for (int i = 0; i < content.length; i++) {
            frame[9 + i] = (byte) content[i];
        }
        frame[frame.length - 1] = 0x7D;
        return frame;
    }
}
