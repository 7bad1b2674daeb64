/*
 * Runs the walker's page commands end to end under Robolectric. setUp builds the activity, grants
 * the Bluetooth permissions, takes the page's JavaScript bridge and switches the adapter on. Each
 * test then calls command, which sends a JSON command over that bridge, drains the main looper and
 * reads back the last script the page got. A command that opens a link must be followed by linkUp,
 * which answers the newest GATT client with the UART service and a connected state, before notify
 * can push the walker's frames on its TX characteristic.
 */
package kr.or.valsatec.phd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.PreferenceHelper;

/** The JJ-B2 walker, from the page's device commands through its UART GATT callback. */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceB2Test {
    private static final String ADDRESS = "00:11:22:33:44:55";
    private MainActivity activity;
    private DeviceCommand page;
    private BluetoothAdapter adapter;
    private BluetoothDevice walker;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The object the activity registered under BRIDGE_NAME, so calls made here take the same
        // path as the page's own script.
        page = (DeviceCommand) shadowOf(activity.getWebView()).getJavascriptInterface(DeviceCommand.BRIDGE_NAME);
        adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        walker = adapter.getRemoteDevice(ADDRESS);
        // The advertised name that the scan test expects to find in the page's reply.
        shadowOf(walker).setName("JJ-B2");
    }

    private String command(String command, String callback) {
        page.device(command, "{\"deviceType\":\"BLE_WALKER\",\"deviceName\":\"JJ-B2\",\"deviceAddress\":\"" + ADDRESS
                + "\",\"menuType\":\"\",\"duration\":5,\"callback\":\"" + callback + "\"}");
        // The command's reply is posted to the main looper; without idling, the script read next
        // would be an older one.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
    }

    /** The walker answers the link: its UART service is found and the link comes up. */
    private BluetoothGatt linkUp() {
        List<BluetoothGatt> gatts = shadowOf(walker).getBluetoothGatts();
        // Each link the app opens adds a GATT client, so the newest one is the link the app is
        // waiting on; in the pairing test this picks the sync's link over the pairing's.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService uart = new BluetoothGattService(BleConstant.BLE_SERVICE_B2, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BleConstant.BLE_CHAR_B2_TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(BleConstant.BLE_DESC_B2, BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(tx);
        uart.addCharacteristic(new BluetoothGattCharacteristic(BleConstant.BLE_CHAR_B2_RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(uart);
        // Lets the app's request for TX notifications succeed on this client.
        shadowOf(gatt).allowCharacteristicNotification(tx);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    private static void notify(BluetoothGatt gatt, int... bytes) {
        byte[] frame = new byte[bytes.length];
        // The cast keeps the low eight bits, so values such as 0xC2 can be written as plain ints.
        for (int i = 0; i < bytes.length; i++) frame[i] = (byte) bytes[i];
        BluetoothGattCharacteristic tx = gatt.getService(BleConstant.BLE_SERVICE_B2).getCharacteristic(BleConstant.BLE_CHAR_B2_TX);
        tx.setValue(frame);
        // The change callback runs at once on this thread, while the app's reply may still wait on
        // the main looper.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
    }

    @Test
    public void scanReportsTheWalkersFound() {
        command("getDevice", "onFound");
        shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(1, new ScanResult(walker, null, -60, 0));
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onFound(") && js.contains(ADDRESS) && js.contains("JJ-B2"));
    }

    @Test
    public void pairSyncAndUnpair() {
        command("connect", "onPair");
        linkUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity.getWebView()).getLastEvaluatedJavascript().startsWith("javascript:onPair(\"{\\\"result\\\":0"));
        assertTrue(PreferenceHelper.getInstance(activity).getString("devices", "").contains(ADDRESS));

        command("syncData", "onWalks");
        BluetoothGatt gatt = linkUp();
        // The first thing the app writes on the sync link is the single byte 0x53.
        assertArrayEquals(new byte[]{0x53}, shadowOf(gatt).getLatestWrittenBytes());
        // 2026-12-16: 12345 steps (0x3039), 410 kcal, 95 min, 8642 m; then the end frame.
        notify(gatt, 0x44, 26, 12, 16, 0x39, 0x30, 0, 0, 0x9A, 1, 95, 0, 0xC2, 0x21);
        notify(gatt, 0x45);
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        // The frame carries no time of day, so the record is stamped at midnight.
        assertTrue(js, js.startsWith("javascript:onWalks(") && js.contains("\\\"walk_vl\\\":12345")
                && js.contains("\\\"walk_dstc_vl\\\":8642") && js.contains("2026-12-16 00:00:00"));

        command("disconnect", "onUnpair");
        // Disconnecting both drops the address from the stored list and leaves the walker
        // unbonded.
        assertFalse(PreferenceHelper.getInstance(activity).getString("devices", "").contains(ADDRESS));
        assertEquals(BluetoothDevice.BOND_NONE, walker.getBondState());
    }
}
