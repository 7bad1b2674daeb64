package kr.or.valsatec.phd;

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

import org.robolectric.Robolectric;

import java.util.List;
import java.util.UUID;

import kr.or.valsatec.wbm.activity.MainActivity;

/** The page's device commands and one Bluetooth LE device played by Robolectric's shadows. */
final class BlePage {
    final MainActivity activity;
    final BluetoothAdapter adapter;
    final BluetoothDevice device;
    private final DeviceCommand page;
    private final String params;

    /** extra: more JSON members of the page's params, each starting with a comma. */
    BlePage(String deviceType, String deviceName, String address, String advertisedName, String extra) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        page = (DeviceCommand) shadowOf(activity.getWebView()).getJavascriptInterface(DeviceCommand.BRIDGE_NAME);
        adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(advertisedName);
        params = "\"deviceType\":\"" + deviceType + "\",\"deviceName\":\"" + deviceName + "\",\"deviceAddress\":\"" + address
                + "\",\"duration\":5" + extra;
    }

    /** The page sends a device command; returns the last script the page got. */
    String command(String command, String callback) {
        page.device(command, "{" + params + ",\"callback\":\"" + callback + "\"}");
        return js();
    }

    String js() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
    }

    /** A member of the JSON text the page got, as it stands quoted in the script. */
    static String member(String name, Object value) {
        return "\\\"" + name + "\\\":" + (value instanceof String ? "\\\"" + value + "\\\"" : value);
    }

    /**
     * The device answers the app's last link: one service with these characteristics (each reads as the version
     * text "1.0.0"), then the link is up.
     */
    BluetoothGatt linkUp(UUID service, UUID... uuids) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : uuids) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.setValue("1.0.0");
            characteristic.addDescriptor(new BluetoothGattDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            gattService.addCharacteristic(characteristic);
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, UUID uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            if (service.getCharacteristic(uuid) != null) {
                return service.getCharacteristic(uuid);
            }
        }
        throw new AssertionError("no characteristic " + uuid);
    }

    /** The device notifies (or indicates) these bytes on a characteristic. */
    static void send(BluetoothGatt gatt, UUID uuid, int... bytes) {
        BluetoothGattCharacteristic characteristic = characteristic(gatt, uuid);
        characteristic.setValue(bytes(bytes));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }

    /** The device ends the link (status 19: the remote side terminated it). */
    static void drop(BluetoothGatt gatt) {
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 19, BluetoothProfile.STATE_DISCONNECTED);
    }

    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }
}
