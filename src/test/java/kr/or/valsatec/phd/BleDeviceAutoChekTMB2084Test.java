/*
 * Runs a blood pressure sync from the main activity's JavaScript bridge down to a simulated GATT
 * link. The test grants the Bluetooth permissions, turns the shadow adapter on, names the remote
 * device and sends the page's syncData command as JSON. After the looper runs, it adds a Blood
 * Pressure service with one indicating measurement characteristic to the newest GATT connection,
 * reports the link connected and delivers one measurement. The page is expected to receive an onBp
 * script carrying the three readings.
 */
package kr.or.valsatec.phd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import kr.or.valsatec.wbm.activity.MainActivity;

/** The TMB-2084 blood pressure meter, synced through the SDK's BleManagerImpl. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceAutoChekTMB2084Test {
    private static final String ADDRESS = "00:11:22:33:44:66";
    /**
     * 0x1810 is the Bluetooth Blood Pressure service, and 0x2A35 below is its measurement
     * characteristic.
     */
    private static final UUID BPM = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");
    private static final UUID MEASUREMENT = UUID.fromString("00002a35-0000-1000-8000-00805f9b34fb");

    @Test
    public void syncSendsTheMeasurements() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Bluetooth calls need these runtime permissions granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The bridge comes from the main web view by its registered name, so the command below
        // enters the app the way a page call would.
        DeviceCommand page = (DeviceCommand) shadowOf(activity.getWebView()).getJavascriptInterface(DeviceCommand.BRIDGE_NAME);
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice meter = adapter.getRemoteDevice(ADDRESS);
        shadowOf(meter).setName("TMB_2084");

        // The JSON names the device type, the name set on the remote device, its address, and the
        // callback that receives the readings.
        page.device("syncData", "{\"deviceType\":\"BLE_BP_MONITOR\",\"deviceName\":\"TMB_2084\",\"deviceAddress\":\"" + ADDRESS
                + "\",\"menuType\":\"\",\"callback\":\"onBp\"}");
        // Idling runs the posted work that opens the GATT connection; the last one in the device's
        // list is the one in use.
        shadowOf(Looper.getMainLooper()).idle();

        List<BluetoothGatt> gatts = shadowOf(meter).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(BPM, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, the one used to
        // enable indications.
        measurement.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(measurement);
        shadowOf(gatt).addDiscoverableService(service);
        // The service is added before the connection is reported, so it is already there when the
        // app looks for it.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // 120/80 mmHg, mean 93, pulse 72.
        measurement.setValue(new byte[]{0x04, 120, 0, 80, 0, 93, 0, 72, 0});
        // Flags 0x04 carry a pulse but no time stamp, and each value is a two-byte SFLOAT with
        // exponent 0, so 120,0 reads as 120.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
        // One second of looper time lets the decoded reading reach the web view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        // The readings travel as JSON inside a string argument, so their quotes appear
        // backslash-escaped in the script.
        assertTrue(js, js.startsWith("javascript:onBp(") && js.contains("\\\"systc_bp_vl\\\":120")
                && js.contains("\\\"rxpbp_vl\\\":80") && js.contains("\\\"pusn_vl\\\":72"));
    }
}
