/*
 * Drives a push from a posted phone notification to a bound tracker over shadowed GATT. The test
 * binds a device, offers two services, reports the link connected, and feeds one status frame so
 * that the tracker session counts as up. It then posts a notification through the notification
 * service and polls until the ANCS write characteristic holds a value. The assertions check that
 * value's packet header, command byte and category byte.
 */
package com.calrovia.plugin.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.service.notification.StatusBarNotification;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.device.ancs.AncsManager;
import com.calrovia.plugin.ble.device.ancs.NotificationService;
import com.calrovia.plugin.ble.device.logic.ConnectionManager;
import com.calrovia.plugin.ble.device.proto.GattUuids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.UUID;

/** Notification push: a phone notification reaches the synced tracker's ANCS characteristic. */
@RunWith(RobolectricTestRunner.class)
public class TrackerPushTest {
    /**
     * Device address used both to bind the shadowed GATT and to look up its client in the
     * connection manager, so the two must match.
     */
    private static final String ADDRESS = "00:11:22:33:44:78";
    /**
     * Notify characteristic of the tracker service; it is defined in this test rather than in
     * GattUuids, and the status frame arrives on it.
     */
    private static final UUID NOTIFY = UUID.fromString("0000A902-0000-1000-8000-00805f9b34fb");

    @Test
    public void postedNotificationIsWrittenToTheTracker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BleManagerImpl manager = BleManagerImpl.getInstance();
        // The tracker offers its data service and the ANCS service, each with a notify characteristic.
        BluetoothGatt gatt = BleManagerSyncTest.bindDevice(ADDRESS, new DeviceEventListener() {
        });
        // Kept in a local because the frame below is notified on this service's NOTIFY
        // characteristic.
        BluetoothGattService tracker = service(GattUuids.SERVICE_TRACKER, GattUuids.CHAR_DATA_WRITE, NOTIFY);
        shadowOf(gatt).addDiscoverableService(tracker);
        shadowOf(gatt).addDiscoverableService(service(GattUuids.SERVICE_ANCS, GattUuids.CHAR_ANCS_WRITE, GattUuids.CHAR_ANCS_NOTIFY));
        // Both services are added before the connected state is reported, so they are already
        // offered when the client reacts to it.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // One A5 frame (device status) makes the tracker session report the link up.
        byte[] frame = {(byte) 0xA5, 1, 1, 0, 0, 4, 0, 1, 0x50, 3, 0};
        // The last byte starts at 0 and becomes the XOR of every byte between the 0xA5 header and
        // itself: 1^1^0^0^4^0^1^0x50^3 gives 0x56.
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        BleManagerSyncTest.notify(gatt, tracker.getCharacteristic(NOTIFY), frame);
        // Runs the client worker's queued tasks so the frame is handled before the notification is
        // posted.
        shadowOf(ConnectionManager.getInstance().getGattClient(ADDRESS).getWorker().getHandler().getLooper()).idle();

        Notification notification = new Notification.Builder(app).setContentTitle("Kim").setContentText("hello").build();
        Robolectric.setupService(NotificationService.class).onNotificationPosted(new StatusBarNotification("com.kakao.talk",
                "com.kakao.talk", 7, null, 0, 0, 0, notification, android.os.Process.myUserHandle(), System.currentTimeMillis()));
        BluetoothGattCharacteristic ancsWrite = gatt.getService(GattUuids.SERVICE_ANCS).getCharacteristic(GattUuids.CHAR_ANCS_WRITE);
        // Polls at most 50 times with a 10 ms sleep, idling the ANCS handler's looper each round,
        // until a write has stored a value.
        for (int i = 0; i < 50 && ancsWrite.getValue() == null; i++) {
            shadowOf(AncsManager.getInstance().getHandler().getLooper()).idle();
            Thread.sleep(10);
        }
        manager.stopSync();

        // One packet [1, length 10] with the text summary: command 0x01, message id, category, time.
        byte[] value = ancsWrite.getValue();
        assertNotNull(value);
        // With the category at index 7, indices 3 to 6 hold the message id between the command
        // byte and the category.
        assertArrayEquals(new byte[]{1, 10, 0x01}, Arrays.copyOf(value, 3));
        assertEquals(LSAppCategory.Kakao.getValue(), value[7]);
    }

    /**
     * Builds a primary service holding a write-without-response characteristic and a notify
     * characteristic that carries a writable descriptor under GattUuids.PROTOCOL_DESCRIPTOR.
     */
    private static BluetoothGattService service(UUID uuid, UUID write, UUID notify) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(GattUuids.PROTOCOL_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return service;
    }
}
