package kr.or.valsatec.phd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;

import com.calrovia.plugin.ble.BleManagerImpl;
import com.calrovia.plugin.ble.OperationCallback;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.device.logic.PairingManager;
import com.calrovia.plugin.ble.device.proto.GattUuids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The TMB-2084 paired from the page's connect command through the SDK's A6 pairing session. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceAutoChekPairTest {
    private static final String ADDRESS = "00:11:22:33:44:66";

    @Test
    public void connectPairsTheMeter() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "TMB_2084", ADDRESS, "TMB_2084", ",\"menuType\":\"\"");
        page.command("connect", "onPair");
        BluetoothGatt gatt = pairUntilBind(page);
        // The meter binds user 1.
        notify(gatt, 0x10, 3, 0x00, 0x04, 1);
        String js = pairingDone(page);
        assertTrue(js, js.startsWith("javascript:onPair(") && js.contains(BlePage.member("result", 0)));
    }

    @Test
    public void refusedBindFailsThePairing() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "TMB_2084", ADDRESS, "TMB_2084", ",\"menuType\":\"\"");
        page.command("connect", "onPair");
        BluetoothGatt gatt = pairUntilBind(page);
        notify(gatt, 0x10, 3, 0x00, 0x04, 0);
        String js = pairingDone(page);
        assertTrue(js, js.startsWith("javascript:onPair(") && js.contains(BlePage.member("result", 1)));
    }

    /** The SDK binds the model it is given: it finds the meter by its name and pairs it. */
    @Test
    public void bindDeviceBindsTheModel() {
        BlePage page = new BlePage("BLE_BP_MONITOR", "TMB_2084", ADDRESS, "TMB_2084", "");
        List<Object> got = new ArrayList<>();
        BleManagerImpl.getInstance().init(page.activity);
        BleManagerImpl.getInstance().bindDevice("TMB_2084", null, new OperationCallback() {
            @Override
            public void onResult(Object result) {
                got.add(result);
            }

            @Override
            public void onErrorCode(int errorCode) {
                got.add(errorCode);
            }
        });
        notify(pairUntilBind(page), 0x10, 3, 0x00, 0x04, 1);
        idlePairing();
        assertEquals(ADDRESS, ((LSDeviceInfo) got.get(0)).getMacAddress());
        assertTrue(BleManagerImpl.getInstance().isBound(ADDRESS));
    }

    /**
     * The scan finds the meter, the meter links up with the A6 data service and the app enables its
     * notifications; the meter asks for an id, gets it, logs in and answers the time setting.
     */
    private static BluetoothGatt pairUntilBind(BlePage page) {
        ScanCallback scan = shadowOf(page.adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(page.device, null, -60, 0));
        page.js();

        List<BluetoothGatt> gatts = shadowOf(page.device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(GattUuids.DATA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(GattUuids.DATA_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(GattUuids.PROTOCOL_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        for (UUID uuid : new UUID[]{GattUuids.COMMAND_CHARACTERISTIC, GattUuids.ACK_CHARACTERISTIC}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idlePairing();
        // The app registers the id the meter asked for: command 1, the address without colons, status 1.
        assertArrayEquals(BlePage.bytes(0x10, 15, 0, 1, '0', '0', '1', '1', '2', '2', '3', '3', '4', '4', '6', '6', 1),
                shadowOf(gatt).getLatestWrittenBytes());

        notify(gatt, 0x10, 3, 0x00, 0x02, 1);
        // Login request: verify code, user 1, battery 90; the app answers it and sends its time.
        notify(gatt, 0x10, 10, 0x00, 0x07, 1, 2, 3, 4, 5, 6, 1, 90);
        // The app's bind notice for user 1, then the meter's answer to the time setting.
        assertArrayEquals(BlePage.bytes(0x10, 4, 0, 3, 1, 1), shadowOf(gatt).getLatestWrittenBytes());
        notify(gatt, 0x10, 5, 0x11, 0x00, 0x11, 0x02, 1);
        return gatt;
    }

    private static void notify(BluetoothGatt gatt, int... bytes) {
        BlePage.send(gatt, GattUuids.DATA_CHARACTERISTIC, bytes);
    }

    /** The pairing listener runs on the pairing manager's own thread. */
    private static void idlePairing() {
        Handler handler = ReflectionHelpers.getField(PairingManager.getInstance(), "handler");
        shadowOf(handler.getLooper()).idle();
    }

    private static String pairingDone(BlePage page) {
        idlePairing();
        return page.js();
    }
}
