/*
 * Drives one JJ-B2 walker over BLE and reports each outcome as a Message on the caller's Handler.
 * Every public method first stores the handler and the current command. connect and syncData then
 * go through connectGatt, and the GATT callback reads command to choose its next step. On connect
 * it only confirms the service; on sync it enables notifications, sends the request and parses day
 * frames. Once a result is sent, command is reset to 0, so the disconnect caused by closeGatt is
 * not reported as a failure. Scanning runs separately under its own timeout Handler.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * JJ-B2 walker over the UART service (BLE_SERVICE_B2): the app writes to RX and the walker
 * answers on TX notifications. Scan results go out as the whole list found so far (10); the
 * walker stays bonded after disconnect (40).
 * <p>
 * Sync (30): after the TX notification is enabled the app writes REQ_SYNC (0x53 'S'). The walker
 * answers one frame per day, 'D' (0x44), year - 2000, month, day, steps (UINT32), kcal, minutes
 * and metres (UINT16 each), all little endian, and ends with 'E' (0x45). The days go to the
 * handler as the walker JSON text.
 */
public class BleDeviceB2 implements BleDevice {

    private static final String TAG = "JJ-B2";

    private static final byte REQ_SYNC = 0x53;
    private static final byte FRAME_DAY = 0x44;
    private static final byte FRAME_END = 0x45;
    /**
     * 'D' plus year, month and day bytes (4) + steps (4) + kcal, minutes and metres (2 each) = 14
     * bytes; shorter day frames are ignored.
     */
    private static final int FRAME_DAY_LENGTH = 14;

    private Context context;
    private Handler handler;
    private Handler handlerScan;
    /**
     * 0 means nothing is in progress; a lost link is reported as a failure only while this is
     * CONNECT or SYNC.
     */
    private int command;
    private boolean isScanning = false;
    private BluetoothAdapter bluetoothAdapter;
    private ScanCallback scanCallback;

    private BluetoothGatt bluetoothGatt;
    private ArrayList<BluetoothDevice> scannedDevices;
    private ArrayList<BleWalk> bleWalkList;

    public BleDeviceB2(Context context) {
        this.context = context;
        scannedDevices = new ArrayList<BluetoothDevice>();
        bleWalkList = new ArrayList<BleWalk>();
    }

    final void sendMsg(int _what, int _arg1, Object _obj) {
        // Without a handler the result is dropped silently, so every entry point sets handler
        // before anything that can call here.
        if (handler == null) return;
        Message msg = handler.obtainMessage();
        msg.what = _what;
        msg.arg1 = _arg1;
        msg.obj = _obj;
        handler.sendMessage(msg);
    }

    private void stopScan() {
        try {
            if (isScanning) {
                // stopScan needs the same callback object that startScan received, which is why
                // scanCallback is built once and kept.
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                isScanning = false;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void closeGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    private void connectGatt(final BluetoothDevice bluetoothDevice, final int cmd) {
        // Any running scan and earlier link are ended first, so at most one GATT connection is
        // held.
        stopScan();
        closeGatt();
        if (bluetoothDevice == null) {
            sendMsg(cmd, BleConstant.FAILURE, null);
            return;
        }
        // connectGatt runs on the main looper, so bluetoothGatt is assigned only after this method
        // has returned.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                // A null gatt means the connection never started, so failure is reported at once.
                if (bluetoothGatt == null) sendMsg(cmd, BleConstant.FAILURE, null);
            }
        });
    }

    @Override
    public void connect(BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.CONNECT;
        connectGatt(bluetoothDevice, BleConstant.CONNECT);
    }

    @Override
    public void disconnect(BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        // DISCONNECT is set before closing, so the disconnect callback, which reports only CONNECT
        // or SYNC, stays silent; success is sent without waiting for the link to drop.
        this.command = BleConstant.DISCONNECT;
        closeGatt();
        sendMsg(BleConstant.DISCONNECT, BleConstant.SUCCESS, null);
    }

    @Override
    public void getDevice(long timeoutSeconds, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.SCAN;
        // Each scan starts with an empty list, so walkers from an earlier scan are not resent.
        scannedDevices.clear();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // With no adapter, or with Bluetooth off, the scan fails at once.
        if (bluetoothAdapter == null || bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
            return;
        }
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    // The whole list goes out each time a new walker shows up.
                    if (result != null && !scannedDevices.contains(result.getDevice())) {
                        scannedDevices.add(result.getDevice());
                        // A copy is sent so the handler never sees the list change; with walkers A
                        // then B, the messages carry [A] and then [A, B].
                        sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, new ArrayList<BluetoothDevice>(scannedDevices));
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.d(TAG, "onScanFailed: errorCode=" + errorCode);
                    sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
                }
            };
        }
        ArrayList<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
        scanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstant.BLE_SERVICE_B2)).build());
        ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0).build();
        // Stops any scan still running on this callback before starting again.
        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
        isScanning = true;
        // Cancels the previous scan's timeout so it cannot cut this scan short; timeoutSeconds 10
        // stops scanning 10000 ms later, with no message sent.
        if (handlerScan != null) {
            handlerScan.removeCallbacksAndMessages(null);
        } else {
            handlerScan = new Handler(context.getMainLooper());
        }
        handlerScan.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        }, timeoutSeconds * 1000);
    }

    @Override
    public void syncData(BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.SYNC;
        // Cleared so days from an earlier sync are not sent again.
        bleWalkList.clear();
        connectGatt(bluetoothDevice, BleConstant.SYNC);
    }

    private String getResult() {
        try {
            // The address comes from the live gatt, or "" when there is none; a JSON error yields
            // "".
            return BleWalk.toResult(BleConstant.BLE_WALKER, BleConstant.BLE_DEVICE_B2,
                    bluetoothGatt != null ? bluetoothGatt.getDevice().getAddress() : "", bleWalkList);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static int uint16(byte[] b, int i) {
        // Little endian: bytes 0x10, 0x27 give 0x2710 = 10000.
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    private void readFrame(byte[] value) {
        if (value == null || value.length == 0) return;
        if (value[0] == FRAME_DAY && value.length >= FRAME_DAY_LENGTH) {
            BleWalk bleWalk = new BleWalk();
            // The year byte is an offset from 2000; each byte is masked with 0xFF so values above
            // 127 stay positive.
            bleWalk.rcd_dt = String.format("%04d-%02d-%02d 00:00:00", 2000 + (value[1] & 0xFF), value[2] & 0xFF, value[3] & 0xFF);
            // Steps join two UINT16 halves as a long: bytes 10 27 01 00 give 10000 | 1 << 16 =
            // 75536.
            bleWalk.walk_vl = uint16(value, 4) | (long) uint16(value, 6) << 16;
            bleWalk.cnsm_kcal_vl = uint16(value, 8);
            bleWalk.walk_tm_vl = uint16(value, 10);
            bleWalk.walk_dstc_vl = uint16(value, 12);
            bleWalk.msmt_device_type = BleConstant.BLE_WALKER;
            bleWalk.msmt_device_nm = BleConstant.BLE_DEVICE_B2;
            bleWalkList.add(bleWalk);
        } else if (value[0] == FRAME_END) {
            sendMsg(BleConstant.SYNC, BleConstant.SUCCESS, getResult());
            // command is cleared before closeGatt, so the disconnect that follows does not send a
            // failure after the success.
            command = 0;
            closeGatt();
        }
    }

    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status=" + status + " newState=" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Characteristics can be used only after service discovery; the next step is in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A link lost before the walker finished answers the command as failed.
                if (command == BleConstant.CONNECT || command == BleConstant.SYNC) {
                    sendMsg(command, BleConstant.FAILURE, null);
                    // Reset so the command gets only one result.
                    command = 0;
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(BleConstant.BLE_SERVICE_B2);
            // A failed discovery, or a device without the B2 service, ends the command with
            // failure and drops the link.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                sendMsg(command, BleConstant.FAILURE, null);
                command = 0;
                closeGatt();
                return;
            }
            if (command == BleConstant.CONNECT) {
                // Pairing needs only the walker's UART service; the link is closed again.
                sendMsg(BleConstant.CONNECT, BleConstant.SUCCESS, null);
                command = 0;
                closeGatt();
            } else if (command == BleConstant.SYNC) {
                BluetoothGattCharacteristic tx = service.getCharacteristic(BleConstant.BLE_CHAR_B2_TX);
                // TX frames arrive only after notification is enabled locally and
                // ENABLE_NOTIFICATION_VALUE is written to the TX descriptor; the request waits for
                // that write to finish.
                gatt.setCharacteristicNotification(tx, true);
                BluetoothGattDescriptor descriptor = tx.getDescriptor(BleConstant.BLE_DESC_B2);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite: status=" + status);
            // Only sync writes the descriptor; sending the request after notifications are on
            // means no answer frame is missed.
            if (command == BleConstant.SYNC) {
                BluetoothGattCharacteristic rx = gatt.getService(BleConstant.BLE_SERVICE_B2).getCharacteristic(BleConstant.BLE_CHAR_B2_RX);
                rx.setValue(new byte[]{REQ_SYNC});
                gatt.writeCharacteristic(rx);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Frames are parsed only during a sync, only from TX, and in the order they arrive.
            if (command == BleConstant.SYNC && characteristic.getUuid().equals(BleConstant.BLE_CHAR_B2_TX)) {
                readFrame(characteristic.getValue());
            }
        }
    };
}
