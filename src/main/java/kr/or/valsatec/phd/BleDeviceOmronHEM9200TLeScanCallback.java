package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Listening for device (Scaning)
 */
class BleDeviceOmronHEM9200TLeScanCallback implements BluetoothAdapter.LeScanCallback {
    private final BleDeviceOmronHEM9200T owner;

    BleDeviceOmronHEM9200TLeScanCallback(BleDeviceOmronHEM9200T parent) {
        owner = parent;
    }

    /**
     * BLE Scanner를 통해 발견된 BLE Device의 정보를 전송한다.
     * <p>
     * Callback Data Format : 명령번호(10) + 결과값(0:success) + BluetoothDevice
     *
     * @param bluetoothDevice the BLE device
     * @param rssi the RSSI value
     * @param scanRecord the advertisement record
     */
    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // Forwards each non-null device as a scan result with code 10 and success 0, the same
        // format the scan callback uses.
        if (bluetoothDevice != null)
            owner.sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, bluetoothDevice);
    }
}
