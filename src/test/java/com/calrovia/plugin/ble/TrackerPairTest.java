/*
 * Drives tracker pairing, a battery read and file transfer in both directions through the SDK,
 * playing the tracker by feeding values to the GATT callback. Three static fields are shared by
 * the helpers: the adapter, the current connection and the device info. init fills the adapter and
 * the info. link takes the newest connection into gatt, offers the services and reports the link
 * as up. notifyFrame wraps data in an A5 frame, sends it on the tracker service's notify
 * characteristic and idles the connection's worker looper. So init must run before link, and link
 * before any notifyFrame.
 */
package com.calrovia.plugin.ble;

import static android.bluetooth.BluetoothGattCharacteristic.*;
import static com.calrovia.plugin.ble.device.proto.GattUuids.*;
import static java.nio.ByteOrder.LITTLE_ENDIAN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.*;
import android.content.Context;
import android.os.Looper;

import com.calrovia.plugin.ble.data.*;
import com.calrovia.plugin.ble.data.tracker.*;
import com.calrovia.plugin.ble.data.tracker.file.*;
import com.calrovia.plugin.ble.device.logic.*;

import com.google.common.primitives.Bytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.*;
import java.util.zip.CRC32;

/** Tracker pairing, read and file sync through the SDK; the tracker plays its side via GATT. */
@RunWith(RobolectricTestRunner.class)
public class TrackerPairTest {
    private static final String ADDRESS = "00:11:22:33:44:88";
    /**
     * The tracker service's notify characteristic, through which notifyFrame sends every frame.
     */
    private static final UUID NOTIFY = UUID.fromString("0000A804-0000-1000-8000-00805f9b34fb");
    private static BluetoothAdapter adapter;
    private static BluetoothGatt gatt;
    /**
     * One info object shared by all tests; init sets its address, device ID and pairing code each
     * time.
     */
    private static final LSDeviceInfo info = new LSDeviceInfo();

    @Test
    public void trackerLoginReachesThePairListener() throws Exception {
        init();
        BlockingQueue<DevicePairSetting> got = new LinkedBlockingQueue<>();
        PairingManager.getInstance().startPairing(info, new DeviceStateListener() {
            @Override
            public void onMessageUpdate(String macAddress, DevicePairSetting deviceMsg) {
                got.add(deviceMsg);
            }
        });
        // Links with the data service and no extra characteristics besides the tracker service's
        // own.
        link(SERVICE_DATA);
        // The tracker logs in (command 0x01).
        notifyFrame(new byte[]{0x01, 0x02, 0x03});

        // Waits up to 20 seconds for the pair listener, which must get a pair request carrying
        // tracker login info.
        DevicePairSetting request = got.poll(20, TimeUnit.SECONDS);
        assertEquals(LSPairCommand.PairRequest, request.getPairCmd());
        assertTrue(request.getObj() instanceof TrackerLoginInfo);
    }

    @Test
    public void fetchTrackerDataReadsTheTracker() throws Exception {
        // A readable battery characteristic on the ANCS service, which the fetch reads.
        BluetoothGattCharacteristic battery = characteristic(BATTERY_CHARACTERISTIC, PROPERTY_READ);
        sync(new DeviceEventListener() {
        }, SERVICE_ANCS, battery);
        BlockingQueue<ResponseData> got = new LinkedBlockingQueue<>();
        BleManagerImpl.getInstance().fetchTrackerData(ADDRESS, new TrackerDataCallback() {
            @Override
            public void onTrackerData(String macAddress, ResponseData responseData) {
                got.add(responseData);
            }
        });
        // 80 of 80: 100 percent.
        BleManagerSyncTest.read(gatt, battery, new byte[]{0, 80});

        assertEquals(100, got.poll(20, TimeUnit.SECONDS).getValue());
    }

    @Test
    public void trackerFileReachesTheListener() throws Exception {
        BlockingQueue<ATFileCompleted> got = new LinkedBlockingQueue<>();
        // Notify characteristic on the data service; the file's bytes are sent on it raw, with no
        // A5 frame.
        BluetoothGattCharacteristic chunks = characteristic(DATA_CHARACTERISTIC, PROPERTY_NOTIFY);
        sync(new DeviceEventListener() {
            @Override
            public void onActivityTrackerDataUpdate(String macAddress, int type, DeviceData data) {
                if (data instanceof ATFileCompleted) {
                    got.add((ATFileCompleted) data);
                }
            }
        }, SERVICE_DATA, chunks, characteristic(CHAR_DATA_WRITE, PROPERTY_WRITE));
        // The app asks for the log file.
        ATFileDetails details = new ATFileDetails();
        details.setFilePath(Files.createTempDirectory("tracker").toString());
        details.setCategory(ATFileCategory.Log);
        details.setFileName("log.bin");
        ATFileRespSetting setting = new ATFileRespSetting();
        setting.setFileData(details);
        // The request goes out as a file response setting holding these details, with an empty
        // callback.
        BleManagerImpl.getInstance().pushSetting(ADDRESS, setting, new OperationCallback() {
        });
        // The tracker sends it: summary (session 9, MTU 244, 15 frames, CRC, size, name), data, end.
        byte[] content = {1, 2, 3, 4, 5};
        CRC32 crc = new CRC32();
        crc.update(content);
        // 26 bytes in all: type, session, 1, a short, a zero byte, CRC, size, a name length of 8
        // and the eight bytes of log.bin with its trailing zero.
        notifyFrame(ByteBuffer.allocate(26).order(LITTLE_ENDIAN).put((byte) 0x22).putInt(9).put((byte) 1)
                .putShort((short) 0x3CF4).put((byte) 0).putInt((int) crc.getValue()).putInt(5).put((byte) 8).put("log.bin\0".getBytes()).array());
        BleManagerSyncTest.notify(gatt, chunks, content);
        // End frame of 13 bytes: type 0x25, session 9, size 5 and the same CRC.
        notifyFrame(ByteBuffer.allocate(13).order(LITTLE_ENDIAN).put((byte) 0x25).putInt(9).putInt(5).putInt((int) crc.getValue()).array());

        ATFileCompleted completed = got.poll(20, TimeUnit.SECONDS);
        assertEquals(ATFileRespState.Success, completed.getState());
        // The stored file holds exactly the five bytes sent, at the path the completion event
        // reports.
        assertArrayEquals(content, Files.readAllBytes(Paths.get(completed.getFilePath())));
    }

    @Test
    public void trackerFileRequestIsAnsweredWithThePush() throws Exception {
        BlockingQueue<ATFileDetails> got = new LinkedBlockingQueue<>();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Every value the SDK sets on the write characteristic is also appended to sent, so the
        // outgoing bytes can be searched afterwards.
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(CHAR_DATA_WRITE, PROPERTY_WRITE, PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                sent.write(value, 0, value.length);
                return super.setValue(value);
            }
        };
        sync(new DeviceEventListener() {
            @Override
            public void onActivityTrackerDataUpdate(String macAddress, int type, DeviceData data) {
                if (data instanceof ATFileDetails) {
                    got.add((ATFileDetails) data);
                }
            }
        }, SERVICE_DATA, characteristic(DATA_CHARACTERISTIC, PROPERTY_NOTIFY), write);
        // The tracker asks the app for a file (session 9, dial.bin); the app has it and answers.
        notifyFrame(ByteBuffer.allocate(16).order(LITTLE_ENDIAN).put((byte) 0x21).putInt(9).put((byte) 1)
                .put((byte) 9).put("dial.bin\0".getBytes()).array());
        ATFileDetails request = got.poll(20, TimeUnit.SECONDS);
        Path file = Files.createTempFile("dial", ".bin");
        Files.write(file, new byte[]{1, 2, 3, 4, 5});
        // The request the listener received is sent back with the path to a five-byte file.
        request.setFilePath(file.toString());
        ATFileRespSetting setting = new ATFileRespSetting();
        setting.setFileData(request);
        BleManagerImpl.getInstance().pushSetting(ADDRESS, setting, new OperationCallback() {
        });
        // Runs the worker so the push is handled and written before sent is searched.
        shadowOf(ConnectionManager.getInstance().getGattClient(ADDRESS).getWorker().getHandler().getLooper()).idle();

        // The app's push request for session 9 (0x42, then the session id) goes out.
        byte[] push = {0x42, 9, 0, 0, 0};
        // Bytes.indexOf finds the sequence anywhere in everything written, so other writes before
        // or after it do not matter.
        assertTrue(Bytes.indexOf(sent.toByteArray(), push) >= 0);
    }

    /** Binds and syncs the tracker; its activity summary completes the link. */
    private static void sync(DeviceEventListener listener, UUID serviceUuid, BluetoothGattCharacteristic... characteristics) {
        BleManagerImpl manager = init();
        manager.stopSync();
        manager.addDevice(info);
        manager.addDeviceListener(listener);
        link(serviceUuid, characteristics);
        notifyFrame(new byte[]{0x50, 3});
    }

    private static BleManagerImpl init() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BleManagerImpl.getInstance().init(app);
        info.setMacAddress(ADDRESS);
        // The device ID is the address without colons, 001122334488.
        info.setDeviceId(ADDRESS.replace(":", ""));
        info.setPairingCode("0000");
        return BleManagerImpl.getInstance();
    }

    /** Links the tracker up with its service and one more. */
    private static void link(UUID serviceUuid, BluetoothGattCharacteristic... characteristics) {
        // Runs main-looper work, so the manager has opened its connection before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(ADDRESS)).getBluetoothGatts();
        // The newest connection to the address, kept in the static field for notifyFrame and the
        // tests.
        gatt = gatts.get(gatts.size() - 1);
        // The tracker service, with its write and notify characteristics, is always offered, since
        // notifyFrame looks up NOTIFY on it.
        offer(SERVICE_TRACKER, characteristic(CHAR_DATA_WRITE, PROPERTY_WRITE_NO_RESPONSE), characteristic(NOTIFY, PROPERTY_NOTIFY));
        offer(serviceUuid, characteristics);
        // Reports the link as up through the manager's callback after both services are queued for
        // discovery.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    private static void offer(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            service.addCharacteristic(c);
        }
        shadowOf(gatt).addDiscoverableService(service);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int property) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, property, PERMISSION_READ | PERMISSION_WRITE);
        // Each characteristic made here carries a writable PROTOCOL_DESCRIPTOR descriptor.
        c.addDescriptor(new BluetoothGattDescriptor(PROTOCOL_DESCRIPTOR, PERMISSION_WRITE));
        return c;
    }

    /** One A5 frame: version 1, sequence 1, no tag, event 0001, the data, xor checksum. */
    private static void notifyFrame(byte[] data) {
        // Eight header bytes, the data and a checksum byte: {0x50, 3} becomes the 11-byte frame
        // that BleManagerSyncTest writes out by hand.
        byte[] frame = new byte[9 + data.length];
        frame[0] = (byte) 0xA5;
        frame[1] = frame[2] = frame[7] = 1;
        // Byte 5 is the data length plus 2, so 4 for a two-byte activity summary.
        frame[5] = (byte) (2 + data.length);
        System.arraycopy(data, 0, frame, 8, data.length);
        // XORs bytes 1 up to the one before the last into the last byte, which starts at 0.
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        BleManagerSyncTest.notify(gatt, gatt.getService(SERVICE_TRACKER).getCharacteristic(NOTIFY), frame);
        // Idles the worker so the frame is handled before the caller goes on.
        shadowOf(ConnectionManager.getInstance().getGattClient(ADDRESS).getWorker().getHandler().getLooper()).idle();
    }
}
