/*
 * Drives a Bluetooth LE blood-pressure monitor through scanning, a one-time pairing handshake and
 * later measurement syncs, and reports each outcome as a Message to the caller's Handler.
 * getDevice scans with a service filter and a name check. connect and syncData open a GATT
 * connection whose callback then runs a fixed chain: discover services, cache characteristics,
 * read five information strings in turn, enable indications, then exchange command bytes over the
 * two information characteristics. Each step starts from the completion callback of the one before
 * it, because Android GATT allows only one outstanding operation at a time. The fields command and
 * isParingMode are set by the public entry points before connecting, and they decide which
 * branches the callbacks take. Pairing ends by storing the device password in preferences; a sync
 * reloads it, collects measurement indications in a list, and hands that list over when the link
 * drops.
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
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class BleDeviceSevenelecTMB1491BS implements BleDevice {

    /**
     * Set when a scan starts and cleared by stopScan, so the end-of-scan SCAN message is sent only
     * once per scan.
     */
    private boolean isScanning = false;
    /**
     * Checked in onDescriptorWrite and onCharacteristicWrite. In pairing mode, indication setup
     * stops after INFORMATION_TO_APP, and completion of the 0x02 write reports CONNECT. Otherwise
     * measurement indications are enabled and the time is written.
     */
    private boolean isParingMode = false;    /*최초 페어링이면 true 실제 측정 후 값 가져오기이면 false 셋팅*/

    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Main-looper handler that holds the pending scan timeout; its callbacks are cleared before
     * each new scan so an older timer cannot cut the new scan short.
     */
    private Handler handlerScan;
    /**
     * Caller's handler, replaced by each public entry point; sendMsg drops messages while it is
     * null.
     */
    private Handler handler;
    private static final String TAG = "TMB-1491-BS";

    /**
     * Current GATT connection. It is set by connectGatt and again on STATE_CONNECTED, and it is
     * closed before connect or syncData opens another one.
     */
    private BluetoothGatt bluetoothGatt;

    private ScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    private boolean isBTConnect = false;        /* TRUE 연결이면 true 연결해제 false 셋팅 */
    /**
     * Which entry point is active (CONNECT, SYNC, SCAN or DISCONNECT); the GATT callbacks discover
     * services only for CONNECT or SYNC.
     */
    private int command;
    /**
     * Four password bytes. They are received in the 0xA0 frame during pairing or parsed from
     * preferences in syncData, and each is XORed with the matching challenge byte in the 0xA1
     * reply.
     */
    private int[] devicePassword = new int[4];
    /**
     * Challenge bytes taken from offsets 1 to 4 of the 0xA1 frame.
     */
    private int[] deviceRandomNumber = new int[4];

    /**
     * Measurements collected from indications during a sync. syncData replaces it with a new list,
     * and it is handed to the caller when the link drops.
     */
    private ArrayList<BleBloodPressure> bleBloodPressuresList;
    /**
     * Characteristics found during service discovery, keyed by UUID. Entries are overwritten on
     * each discovery but never removed, and every later protocol step looks them up here.
     */
    private HashMap<UUID, BluetoothGattCharacteristic> characteristics;

    public BleDeviceSevenelecTMB1491BS(Context context) {
        this.context = context;
        this.characteristics = new HashMap<>();
        this.bleBloodPressuresList = new ArrayList<>();
    }

    /**
     * @param cmd 커멘드
     * @param result 상태(0=성공, 1=실패)
     * @param data 데이터
     */
    final void sendMsg(int cmd, int result, Object data) {
        // With no handler set, the result is dropped without any other signal.
        if (handler == null) return;

        // what carries the command, arg1 the status and obj the payload: a device, the measurement
        // list, or null.
        Message msg = handler.obtainMessage();
        msg.what = cmd;
        msg.arg1 = result;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * Builds the outgoing frame in the characteristic's local value: byte 0 is cmd, followed by
     * each data int cut to its low byte. The buffer has one byte more than that, so its last byte
     * stays 0; for example, cmd 0x21 with four data values gives six bytes ending in 0x00. Nothing
     * is sent here, so the caller must call writeCharacteristic afterwards.
     */
    private void setValueToDevice(final BluetoothGattCharacteristic bluetoothGattCharacteristic, final int cmd, final int... data) {
        // A missing characteristic returns without setting any value.
        if (bluetoothGattCharacteristic == null) return;
        byte[] desc_value = new byte[2 + data.length];
        int j = 0;
        Log.d(TAG, "setValueToDevice cmd " + cmd);
        desc_value[j++] = (byte) cmd;
        if (data.length > 0) {
            for (int b : data) {
                Log.d(TAG, "setValueToDevice data " + b);
                desc_value[j++] = (byte) b;
            }
        }

        bluetoothGattCharacteristic.setValue(desc_value);
    }

    /**
     * GATT callback that moves the protocol forward by one step for each completed operation or
     * incoming frame, reading and updating the fields above.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicChanged: uuid=" + characteristic.getUuid());
            Log.d(TAG, "onCharacteristicChanged: value=" + characteristic.getValue());
            // Two kinds of frames arrive here: command frames on INFORMATION_TO_APP, whose first
            // byte selects the handshake step, and measurement records on MEASUREMENT_INDICATE.
            byte[] data = characteristic.getValue();
            BluetoothGattCharacteristic informationToDevice;

            if(characteristic.getUuid().equals(BleConstant.BLE_CHAR_INFORMATION_TO_APP)) {
                // Empty frames are ignored; each branch below also checks that the frame is long
                // enough for the offsets it reads.
                if (data == null || data.length < 1) return;
                int cmd_state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                // 0xA0 carries the four password bytes at offsets 1 to 4; the reply is command
                // 0x21 followed by four fixed bytes.
                if(cmd_state == 0xA0 ) {
                    if (data.length < 5) return;
                    devicePassword[0] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    devicePassword[1] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    devicePassword[2] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    devicePassword[3] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);

                    Log.d(TAG, "password= " + devicePassword[0] + devicePassword[1]+ devicePassword[2]+ devicePassword[3]);
                    informationToDevice = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);

                    // The reply needs both an open connection and the cached write characteristic;
                    // if either is missing, the handshake stops here.
                    if (bluetoothGatt == null || informationToDevice == null) return;

                    setValueToDevice(informationToDevice, 0x21, 0x4E, 0x4A, 0x4D, 0x47);

                    Log.d(TAG, "writeCharacteristic cmd "+informationToDevice.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,0) +" value="+informationToDevice.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32,1));
                    // When this write completes, onCharacteristicWrite reads cmd 0x21, which
                    // matches neither of its branches, so nothing more happens until the device's
                    // next frame.
                    gatt.writeCharacteristic(informationToDevice);
                } else if(cmd_state == 0xA1) {
                    // 0xA1 carries a four-byte challenge. The answer is command 0x20 with each
                    // challenge byte XORed with the matching password byte; for example, 0x12 ^
                    // 0x34 gives 0x26.
                    if (data.length < 5) return;
                    deviceRandomNumber[0] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    deviceRandomNumber[1] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);
                    deviceRandomNumber[2] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    deviceRandomNumber[3] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);

                    Log.d(TAG, "randomnumber= " + deviceRandomNumber[0] + deviceRandomNumber[1]+ deviceRandomNumber[2]+ deviceRandomNumber[3]);

                    informationToDevice = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
                    if (bluetoothGatt == null || informationToDevice == null) return;

                    setValueToDevice(informationToDevice, 0x20, deviceRandomNumber[0]^devicePassword[0], deviceRandomNumber[1]^devicePassword[1], deviceRandomNumber[2]^devicePassword[2], deviceRandomNumber[3]^devicePassword[3]);

                    Log.d(TAG, "writeCharacteristic: uuid=" + informationToDevice.getUuid());
                    gatt.writeCharacteristic(informationToDevice);
                } else if(cmd_state == 0x83) {
                    // 0x83 frames must be at least 18 bytes. Bytes 1 to 17 are echoed back
                    // unchanged under command 0x03, and completion of that write triggers the time
                    // write in onCharacteristicWrite.
                    if (data.length < 18) return;
                    Log.d(TAG, "User No= " + characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1)+", length="+data.length);
                    informationToDevice = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
                    if (bluetoothGatt == null || informationToDevice == null) return;

                    // Each byte is widened to a signed int here and cast back to a byte in
                    // setValueToDevice, so values above 0x7F go out unchanged.
                    setValueToDevice(informationToDevice, 0x03,data[1],data[2],data[3],data[4],data[5],data[6],data[7],data[8],data[9],data[10],data[11],data[12],data[13],data[14],data[15],data[16],data[17]);

                    Log.d(TAG, "writeCharacteristic: uuid=" + informationToDevice.getUuid());
                    gatt.writeCharacteristic(informationToDevice);
                }
            } else if(characteristic.getUuid().equals(BleConstant.BLE_CHAR_MEASUREMENT_INDICATE)) {
                //Measurement Data Transfer
                BleBloodPressure bleBloodPressure = new BleBloodPressure();
                // Each indication becomes one record, read little-endian: uint16 at offset 1,
                // uint16 at 3, uint16 at 11, and a uint32 seconds count at 7. No length check is
                // made before these reads.
                bleBloodPressure.systc_bp_vl = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);        //최고혈압값
                bleBloodPressure.rxpbp_vl = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3);           //최소혈압값
                bleBloodPressure.pusn_vl = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 11);           //맥박값
                bleBloodPressure.msmt_device_type = "BLE_BP_MONITOR";
                bleBloodPressure.msmt_device_nm = gatt.getDevice().getName();           //디바이스 이름
                bleBloodPressure.abn_bp_yn = "";                                        //오작동유무(?)

                /*2010년 기준시간*/
                long sec2010 = 1262304000000L;

                /*기기 타임스탬프 보정*/
                long timestamp = sec2010 + characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 7) * 1000L;

                // The device counts seconds from the base time; for example, a count of 100 gives
                // base + 100000 ms.
                Log.d(TAG, "timestamp=" + timestamp);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formatting in GMT adds no zone offset, so the result shows the same wall-clock
                // value the phone sent with its raw offset added in the 0x02 command.
                format.setTimeZone(TimeZone.getTimeZone("GMT"));                                //타임존 보정
                bleBloodPressure.rcd_dt = format.format(timestamp);
                Log.d(TAG, "rcd_dt=" + bleBloodPressure.rcd_dt);                //측정일자추가
                // Records only accumulate here; they are delivered when the connection drops, in
                // onConnectionStateChange.
                bleBloodPressuresList.add(bleBloodPressure);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicRead: uuid=" + characteristic.getUuid().toString() + " status=" + status);
            // A failed read ends the chain here, so indications are never enabled on that
            // connection.
            if (status != BluetoothGatt.GATT_SUCCESS) return;

            UUID uuid;
            BluetoothGattCharacteristic bluetoothGattCharacteristicNext;
            // Each successful read of one information string starts the read of the next, in the
            // order manufacturer, serial, firmware, hardware, software. Only one GATT read can be
            // pending at a time, so they cannot be issued together.
            if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_MANUFACTURER_NAME)) {
                Log.d(TAG, "onCharacteristicRead: BLE_CHAR_MANUFACTURER_NAME = " + characteristic.getStringValue(0));
                uuid = BleConstant.BLE_CHAR_SERIAL_NUMBER;
                bluetoothGattCharacteristicNext = characteristics.get(uuid);
                Log.d(TAG, "readCharacteristic: uuid=" + uuid);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                gatt.readCharacteristic(bluetoothGattCharacteristicNext);                                   /*데이터 읽기*/
            } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_SERIAL_NUMBER)) {
                Log.d(TAG, "onCharacteristicRead: BLE_CHAR_SERIAL_NUMBER = " + characteristic.getStringValue(0));
                uuid = BleConstant.BLE_CHAR_FIRMWARE_REVISION;
                bluetoothGattCharacteristicNext = characteristics.get(uuid);
                Log.d(TAG, "readCharacteristic: uuid=" + uuid);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                gatt.readCharacteristic(bluetoothGattCharacteristicNext);
            } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_FIRMWARE_REVISION)) {
                Log.d(TAG, "onCharacteristicRead: BLE_CHAR_FIRMWARE_REVISION = " + characteristic.getStringValue(0));
                uuid = BleConstant.BLE_CHAR_HARDWARE_REVISION_NUMBER;
                bluetoothGattCharacteristicNext = characteristics.get(uuid);
                Log.d(TAG, "readCharacteristic: uuid=" + uuid);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                gatt.readCharacteristic(bluetoothGattCharacteristicNext);
            } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_HARDWARE_REVISION_NUMBER)) {
                Log.d(TAG, "onCharacteristicRead: BLE_CHAR_HARDWARE_REVISION_NUMBER = " + characteristic.getStringValue(0));
                uuid = BleConstant.BLE_CHAR_SOFTWARE_REVISION_NUMBER;
                bluetoothGattCharacteristicNext = characteristics.get(uuid);
                Log.d(TAG, "readCharacteristic: uuid=" + uuid);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                gatt.readCharacteristic(bluetoothGattCharacteristicNext);
            } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_SOFTWARE_REVISION_NUMBER)) {
                // After the last string, indications are enabled on INFORMATION_TO_APP.
                // setCharacteristicNotification only routes them inside the phone; the write to
                // the client configuration descriptor tells the device to send them.
                Log.d(TAG, "onCharacteristicRead: BLE_CHAR_SOFTWARE_REVISION_NUMBER = " + characteristic.getStringValue(0));
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                uuid = BleConstant.BLE_CHAR_INFORMATION_TO_APP;
                Log.d(TAG, "setIndicate BLE_CHAR_INFORMATION_TO_APP : uuid=" + uuid);
                gatt.setCharacteristicNotification(characteristics.get(uuid), true);

                BluetoothGattDescriptor descriptor = characteristics.get(uuid).getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                // Its completion arrives in onDescriptorWrite, which continues the setup only
                // outside pairing mode.
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            BluetoothGattCharacteristic informationToDevice = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
            // The cmd is read back from byte 0 of the value just written, which tells which step
            // completed; a pairing run writes 0x21, 0x20, 0x03, 0x02 and then 0x22 as the device's
            // frames arrive.
            int cmd = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            Log.d(TAG, "onCharacteristicWrite: uuid=" + characteristic.getUuid() + " cmd=" + cmd + " status=" + status);
            if (status != BluetoothGatt.GATT_SUCCESS) return;            //실패 혹은 성공?

            // After the 0x03 echo completes, the phone's clock is written as command 0x02.
            if (cmd == 3) {

                Calendar calendar;
                long timestamp;

                /*2010년 기준시간*/
                long beginTime2010 = 1262304000000L;
                // The raw offset is added so the device gets local standard time; getRawOffset
                // leaves out daylight saving. For example, at UTC+9 this adds 32400000 ms.
                calendar = Calendar.getInstance();

                //타임존 보정
                calendar.add(Calendar.MILLISECOND, calendar.getTimeZone().getRawOffset());
                // Seconds since the base time, sent little-endian in four bytes; for example,
                // 0x12345678 goes out as 0x78, 0x56, 0x34, 0x12, and the masks drop any bits above
                // 32.
                timestamp = (calendar.getTimeInMillis() - beginTime2010) / 1000;               //Ble 시간 단위
                setValueToDevice(informationToDevice, 0x02,
                        (int) (((timestamp & 0x00ffL) >> 0)),
                        (int) (((timestamp & 0xff00L) >> 8)),
                        (int) (((timestamp & 0x00ff0000L) >> 16)),
                        (int) (((timestamp & 0xff000000L) >> 24)));

                Log.d(TAG, "writeCharacteristic: uuid=" + informationToDevice.getUuid());
                gatt.writeCharacteristic(informationToDevice);
            } else if (cmd == 2) {
                // Completion of the 0x02 time write finishes pairing. Only in pairing mode does it
                // report CONNECT success, write command 0x22 and save the password; in sync mode
                // it does nothing further.
                if (bluetoothGatt == null || informationToDevice == null) return;
                if (isParingMode) {
                    sendMsg(BleConstant.CONNECT, BluetoothGatt.GATT_SUCCESS, null);
                    isBTConnect = true;

                    setValueToDevice(informationToDevice, 0x22);
                    Log.d(TAG, "writeCharacteristic: uuid=" + informationToDevice.getUuid());
                    gatt.writeCharacteristic(informationToDevice);
                    // Saved in Arrays.toString form, such as "[1, 2, 3, 4]", which syncData parses
                    // back.
                    PreferenceManager.setString(context, "password", Arrays.toString(devicePassword));
                    Log.d(TAG, "string for password =" + Arrays.toString(devicePassword));
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status=" + status + " newState=" + newState);
            // A non-success status is handled like a disconnect: a sync hands over what it has
            // collected, and the GATT is closed.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    // Stored again because the gatt passed to this callback is the live connection
                    // object.
                    bluetoothGatt = gatt;
                    // Service discovery starts only for CONNECT or SYNC; any other command leaves
                    // the link idle.
                    if (command == BleConstant.CONNECT) {
                        gatt.discoverServices();
                    } else if (command == BleConstant.SYNC) {
                        gatt.discoverServices();
                    }
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    Log.d(TAG, "onConnectionStateChange: STATE_DISCONNECTED");
                    // A sync delivers results only when the link drops, and only if at least one
                    // record has arrived; a sync with no records sends no SYNC message at all.
                    if (command == BleConstant.SYNC && bleBloodPressuresList.size() > 0) {
                        sendMsg(BleConstant.SYNC, BluetoothGatt.GATT_SUCCESS ,bleBloodPressuresList);
                    }

                    // After close, this gatt cannot be reused, so the next connect or sync opens a
                    // new one.
                    gatt.disconnect();
                    gatt.close();
                }

            } else {
                Log.d(TAG, "onConnectionStateChange: STATE_DISCONNECTED");
                if (command == BleConstant.SYNC && bleBloodPressuresList.size() > 0) {
                    sendMsg(BleConstant.SYNC, BluetoothGatt.GATT_SUCCESS,bleBloodPressuresList);
                }

                gatt.disconnect();
                gatt.close();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorRead: status=" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite: uuid=" + descriptor.getCharacteristic().getUuid());
            BluetoothGattCharacteristic characteristic;
            // 강제 시간 동기화??
            characteristic = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
            UUID updatedCharacteristicUUID = descriptor.getCharacteristic().getUuid();

            // Outside pairing mode, the two descriptor writes chain together. When
            // INFORMATION_TO_APP finishes, measurement indications are enabled; when
            // MEASUREMENT_INDICATE finishes, the 0x02 time command is written. In pairing mode
            // neither branch runs, and the flow waits for the device's 0xA0 frame.
            if (updatedCharacteristicUUID.equals(BleConstant.BLE_CHAR_MEASUREMENT_INDICATE) && !isParingMode) {
                Calendar calendar;
                long timestamp;

                /*2010년 기준시간*/
                long beginTime2010 = 1262304000000L;
                calendar = Calendar.getInstance();

                //타임존 보정
                calendar.add(Calendar.MILLISECOND, calendar.getTimeZone().getRawOffset());
                // Same local-time calculation and little-endian byte order as in
                // onCharacteristicWrite.
                timestamp = (calendar.getTimeInMillis() - beginTime2010) / 1000;               //Ble 시간 단위
                setValueToDevice(characteristic, 0x02,
                        (int) (((timestamp & 0x00ffL) >> 0)),
                        (int) (((timestamp & 0xff00L) >> 8)),
                        (int) (((timestamp & 0x00ff0000L) >> 16)),
                        (int) (((timestamp & 0xff000000L) >> 24)));
                Log.d(TAG, "writeCharacteristic: uuid=" + characteristic.getUuid());
                gatt.writeCharacteristic(characteristic);

            }
            else if (descriptor.getCharacteristic().getUuid().equals(BleConstant.BLE_CHAR_INFORMATION_TO_APP) && !isParingMode) {
                // Same two-step enable as for INFORMATION_TO_APP: local routing first, then the
                // descriptor write to the device.
                gatt.setCharacteristicNotification(characteristics.get(BleConstant.BLE_CHAR_MEASUREMENT_INDICATE), true);

                UUID uuid = BleConstant.BLE_CHAR_MEASUREMENT_INDICATE;
                BluetoothGattDescriptor measurementDescriptor = characteristics.get(uuid).getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                measurementDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(measurementDescriptor);
                Log.d(TAG, "writeDescriptor: uuid=" + uuid);

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: status=" + status);
            // Only CONNECT and SYNC continue; a discovery result that arrives under any other
            // command is ignored.
            if (!(command == BleConstant.SYNC || command == BleConstant.CONNECT)) return;

            UUID uuid;
            BluetoothGattCharacteristic bluetoothGattCharacteristic;
            // Caches the eight characteristics this class uses, whichever service they belong to;
            // the continue statements only skip the remaining comparisons.
            for (BluetoothGattService bluetoothGattService : gatt.getServices()) {
                Log.d(TAG, "onServicesDiscovered: service=" + bluetoothGattService.getUuid());
                for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                    Log.d(TAG, "onServicesDiscovered: uuid=" + characteristic.getUuid());
                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_SERIAL_NUMBER)) {
                        characteristics.put(BleConstant.BLE_CHAR_SERIAL_NUMBER, characteristic);
                    }
                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_MANUFACTURER_NAME)) {
                        characteristics.put(BleConstant.BLE_CHAR_MANUFACTURER_NAME, characteristic);
                        continue;
                    }
                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_FIRMWARE_REVISION)) {
                        characteristics.put(BleConstant.BLE_CHAR_FIRMWARE_REVISION, characteristic);
                        continue;
                    }
                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_HARDWARE_REVISION_NUMBER)) {
                        characteristics.put(BleConstant.BLE_CHAR_HARDWARE_REVISION_NUMBER, characteristic);
                        continue;
                    }
                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_SOFTWARE_REVISION_NUMBER)) {
                        characteristics.put(BleConstant.BLE_CHAR_SOFTWARE_REVISION_NUMBER, characteristic);
                        continue;
                    }
                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE)) {
                        characteristics.put(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE, characteristic);
                        continue;
                    }
                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_INFORMATION_TO_APP)) {
                        characteristics.put(BleConstant.BLE_CHAR_INFORMATION_TO_APP, characteristic);
                        continue;
                    }
                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_MEASUREMENT_INDICATE)) {
                        characteristics.put(BleConstant.BLE_CHAR_MEASUREMENT_INDICATE, characteristic);
                    }

                }
            }

            // The read chain starts with the manufacturer name, and onCharacteristicRead drives
            // the rest of it.
            uuid = BleConstant.BLE_CHAR_MANUFACTURER_NAME;
            bluetoothGattCharacteristic = characteristics.get(uuid);
            Log.d(TAG, "readCharacteristic: uuid=" + uuid);
            gatt.readCharacteristic(bluetoothGattCharacteristic);
        }
    };

    private void stopScan() {
        try {
            // Only a running scan is stopped, so a timer that fires after an earlier stop sends
            // nothing. Pending batched results are flushed to the callback before the scan stops.
            if (isScanning) {
                bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(scanCallback);
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                isScanning = false;
                // A SCAN success with a null payload marks the end of scanning, while each hit
                // carries its BluetoothDevice.
                sendMsg(BleConstant.SCAN, BluetoothGatt.GATT_SUCCESS, null);
            }
        } catch (Exception e) {
            // Even when the scanner throws, the scan is marked stopped and the end message is
            // still sent.
            e.getMessage();
            if (isScanning) {
                isScanning = false;
                sendMsg(BleConstant.SCAN, BluetoothGatt.GATT_SUCCESS, null);
            }
        }
    }

    @Override
    public void connect(final BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        // The command must be set before connecting, because every GATT callback branches on it.
        this.command = BleConstant.CONNECT;
        stopScan();
        // Any earlier connection is closed first, so only one GATT client is held at a time.
        if(bluetoothGatt != null){
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        // Pairing mode makes the callbacks finish by reporting CONNECT and saving the password.
        isParingMode = true;
        Handler mainHandler = new Handler(context.getMainLooper());
        // connectGatt runs on the main looper with autoConnect false. The null check here reports
        // failure only when the call itself returns null; later connection failures arrive in
        // onConnectionStateChange.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                if (bluetoothGatt == null) {
                    isBTConnect = false;
                    sendMsg(BleConstant.CONNECT, BleConstant.FAILURE, null);
                    return;
                }
            }
        });
    }

    @Override
    public void disconnect(BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.DISCONNECT;
        // With no open connection, the caller gets a DISCONNECT failure; otherwise success is
        // reported at once, without waiting for a state callback.
        if (bluetoothGatt == null) {
            sendMsg(BleConstant.DISCONNECT, BleConstant.FAILURE, null);
        } else {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            isBTConnect = false;
            sendMsg(BleConstant.DISCONNECT, BluetoothGatt.GATT_SUCCESS, null);
        }
    }

    @Override
    public void getDevice(long scanPeriod, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.SCAN;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        try {
            // Scanning needs the adapter fully on; in any other state, a SCAN failure is sent
            // immediately.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                // The callback is created once and reused, so stopScan and flushPendingScanResults
                // refer to the same object that started the scan.
                if (scanCallback == null) {
                    scanCallback = new ScanCallback() {
                        @Override
                        public void onScanFailed(int errorCode) {
                            Log.d(TAG, "onScanFailed: errorCode=" + errorCode);
                            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
                        }

                        @Override
                        public void onScanResult(int callbackType, final ScanResult result) {
                            if (null != result) {
                            // Beyond the service filter, only devices advertising this exact name
                            // are reported, and each matching advertisement can send another SCAN
                            // message for the same device.
                            if (!"11491B".equals(result.getDevice().getName())) return;
                                sendMsg(BleConstant.SCAN, BluetoothGatt.GATT_SUCCESS, result.getDevice());

                            }
                        }
                    };
                }

                List<ScanFilter> filters = new ArrayList<>();
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstant.BLE_SERVICE_BLOOD_PRESSURE_HBP1700)).build());

                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0)
                        .build();
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                // Stopping first clears any scan still running with this callback, since starting
                // it a second time while registered would fail.
                bluetoothLeScanner.flushPendingScanResults(scanCallback);
                bluetoothLeScanner.stopScan(scanCallback);
                bluetoothLeScanner.startScan(filters, settings, scanCallback);
                isScanning = true;

                // A pending timeout from an earlier scan is removed, so only the newest period
                // applies. scanPeriod is in seconds; for example, 10 gives a 10000 ms timer.
                if (handlerScan != null) handlerScan.removeCallbacksAndMessages(null);
                else handlerScan = new Handler(context.getMainLooper());
                handlerScan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();

                    }
                }, scanPeriod * 1000);
            } else {
                sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
            }
        } catch (Exception e) {
            // Any exception ends in a SCAN failure with the scanning flag cleared.
            e.getMessage();
            isScanning = false;
            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
        }
    }

    @Override
    public void syncData(final BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.SYNC;
        // A fresh list for each sync keeps earlier records out of this sync's result.
        bleBloodPressuresList = new ArrayList<>();
        String passwordString;
        // The password saved at pairing is parsed back: brackets and whitespace are stripped and
        // the rest is split on commas, so "[1, 2, 3, 4]" yields 1, 2, 3 and 4.
        passwordString = PreferenceManager.getString(context, "password");
        passwordString = passwordString.replaceAll("\\[", "").replaceAll("\\]","").replaceAll("\\s","");

        String[] password = passwordString.split(",");

        // An entry that fails to parse leaves that slot with the value it already held.
        for(int i = 0; i < password.length; i++) {
            try
            {
                devicePassword[i] = Integer.parseInt(password[i]);
            } catch(NumberFormatException nfe)
            {
            }

        }
        stopScan();
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        // Sync mode makes the descriptor callbacks go on to enable measurement indications and
        // send the time.
        isParingMode = false;

        // With a null device, nothing is posted and no message is sent.
        if (bluetoothDevice != null) {
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed connect is reported as message 30.
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                    if (bluetoothGatt == null) {
                        isBTConnect = false;
                        sendMsg(BleConstant.SYNC, BleConstant.FAILURE, null);
                        return;
                    }
                }
            });
        }
    }
}
