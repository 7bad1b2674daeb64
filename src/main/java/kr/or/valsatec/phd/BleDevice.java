package kr.or.valsatec.phd;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

//ble 기기 interface
public interface BleDevice {
    void connect(BluetoothDevice device, Handler mHandler);

    void syncData(BluetoothDevice device, Handler mHandler);

    void disconnect(BluetoothDevice device, Handler mHandler);

    /**
     * Unlike the other methods, this one takes the scan time in seconds instead of a
     * BluetoothDevice.
     */
    void getDevice(long timeoutSeconds, Handler mHandler);
}
