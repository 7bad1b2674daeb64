/*
 * Drives a glucose meter over Bluetooth LE: it scans for the glucose service, connects, and
 * downloads stored readings, and posts every result as a Message to the Handler from the latest
 * call. Each GATT step is started from the callback of the one before it. The chain is connect,
 * discover services, read the software revision and then the serial number, then enable the record
 * access control point indication, then the measurement, context and custom notifications in turn.
 * The field command decides how the chain ends: a connect stops at the bond check, while a sync
 * writes the current time to the custom characteristic and then sends the record count and record
 * download requests. Measurement and context notifications are merged by sequence number into the
 * static record table, which readData turns into BleBloodSugar entries once the meter reports the
 * download finished.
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
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import static kr.or.valsatec.phd.BleConstant.BLE_CHAR_GLUCOSE_MEASUREMENT;
import static kr.or.valsatec.phd.BleConstant.BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT;
import static kr.or.valsatec.phd.BleConstant.BLE_CHAR_RECORD_ACCESS_CONTROL_POINT;
import static kr.or.valsatec.phd.BleConstant.BLE_CHAR_SERIAL_NUMBER;
import static kr.or.valsatec.phd.BleConstant.BLE_CHAR_SOFTWARE_REVISION;
import static kr.or.valsatec.phd.BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION;
import static kr.or.valsatec.phd.BleConstant.BLE_SERVICE_GLUCOSE;
import static kr.or.valsatec.phd.BleConstant.CONNECT;
import static kr.or.valsatec.phd.BleConstant.DISCONNECT;
import static kr.or.valsatec.phd.BleConstant.FAILURE;
import static kr.or.valsatec.phd.BleConstant.SCAN;
import static kr.or.valsatec.phd.BleConstant.SUCCESS;
import static kr.or.valsatec.phd.BleConstant.SYNC;

/**
 * Keeps one GATT connection at a time in bluetoothGatt; connect and syncData close the previous
 * one before opening another, and the record requests rely on the characteristics map filled
 * during service discovery.
 */
public class BleDeviceCareSensNPremier implements BleDevice {

    //region Private constants
    private static final String TAG = "CARESENS_N_PREMIER";
    /**
     * Sent as the first byte of the time write to the custom characteristic, and also matched as
     * an opcode in record access control point indications, where byte 1 equal to RESPONSE_SUCCESS
     * triggers readData.
     */
    private static final int COMPLETE_RESULT_FROM_METER = 0xC0;

    private final static int OPERATOR_ALL_RECORDS = 1;
    private final static int OPERATOR_GREATER_OR_EQUAL_RECORDS = 3;
    private final static int OPERATOR_LATEST_RECORDS = 6;

    /**
     * Record access control point opcodes: setOpCode places one in byte 0, and incoming
     * indications are dispatched on byte 0 against OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE and
     * OP_CODE_RESPONSE_CODE.
     */
    private final static int OP_CODE_REPORT_STORED_RECORDS = 1;
    private final static int OP_CODE_DELETE_STORED_RECORDS = 2;
    private final static int OP_CODE_REPORT_NUMBER_OF_RECORDS = 4;
    private final static int OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE = 5;
    private final static int OP_CODE_RESPONSE_CODE = 6;

    /**
     * Values read from byte 3 of an OP_CODE_RESPONSE_CODE indication; a value not listed in the
     * switch is ignored.
     */
    private final static int RESPONSE_SUCCESS = 1;
    private final static int RESPONSE_OP_CODE_NOT_SUPPORTED = 2;
    private final static int RESPONSE_NO_RECORDS_FOUND = 6;
    private final static int RESPONSE_ABORT_UNSUCCESSFUL = 7;
    private final static int RESPONSE_PROCEDURE_NOT_COMPLETED = 8;

    /**
     * Written as the byte after the operator, and only when setOpCode receives parameters.
     */
    private static final int FILTER_TYPE_SEQUENCE_NUMBER = 1;

    /**
     * Two alternative custom characteristics: onDescriptorWrite enables BLE_CHAR_CUSTOM when
     * discovery found it and falls back to BLE_CHAR_CUSTOM_NEW otherwise.
     */
    private static final UUID BLE_CHAR_CUSTOM = UUID.fromString("0000fff1-0000-1000-8000-00805F9B34FB");
    private static final UUID BLE_CHAR_CUSTOM_NEW = UUID.fromString("C4DEA3BC-5A9D-11E9-8647-D663BD873D93");
    //endregion

    //region Local variables
    private Context context;

    /**
     * Receives every sendMsg; getDevice, connect, disconnect and syncData each replace it, so late
     * callbacks from an earlier operation reach the newest handler.
     */
    private Handler handler;
    /**
     * Main-looper handler that runs the scan timeout; it is created once, and any pending timeout
     * is removed when a new scan starts.
     */
    private Handler handlerScan;
    /**
     * Set from connectGatt and again when a connection succeeds; after disconnect or close the
     * closed object stays in the field.
     */
    private BluetoothGatt bluetoothGatt;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Last requested operation (SCAN, CONNECT, DISCONNECT or SYNC); GATT callbacks read it to
     * choose the final step, and readData does nothing while it is CONNECT.
     */
    private int command;
    /**
     * Set to 1 just before a connect attempt and to 0 once the bond check has reported success; a
     * failed disconnection reports a connect failure only while it is still 1.
     */
    private int bondResult;

    /**
     * Created once and reused, so stopScan and a restarted scan stop the same registration.
     */
    private ScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Static, so records are shared by all instances and outlive them. Keyed by the meter's
     * sequence number and emptied by syncData and getAllRecords.
     */
    public final static SparseArray<GlucoseRecord> glocoseRecords = new SparseArray<>();

    /**
     * Characteristics found by service discovery, keyed by UUID; entries are only added or
     * replaced, never removed, so entries from an earlier connection stay until discovery
     * overwrites them.
     */
    private HashMap<UUID, BluetoothGattCharacteristic> characteristics;
    /**
     * True between a successful startScan and stopScan; it stops stopScan from sending a second
     * end marker.
     */
    private boolean isScanning = false;
    //endregion

    //region Callbacks
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        // The Android GATT client runs one request at a time, so each callback below starts the
        // next request only after the previous one has reported back.
        @Override
        public void onConnectionStateChange(android.bluetooth.BluetoothGatt gatt, int status, int newState) {

            Log.d(TAG, "onConnectionStateChange: status=" + status + " newState=" + newState);

            // A disconnect that arrives with GATT_SUCCESS status matches neither inner branch and
            // is not reported.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothGatt = gatt;
                    gatt.discoverServices();
                }
            } else {
                // A non-success status with a disconnected state closes the GATT; a CONNECT
                // failure is sent only if the bond check has not already reported success.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.d(TAG, "onConnectionStateChange: STATE_DISCONNECTED");
                    gatt.disconnect();
                    gatt.close();
                    if (command == CONNECT && bondResult == 1) {
                        sendMsg(CONNECT, FAILURE, null);
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(android.bluetooth.BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: status=" + status);
            // Each known UUID is stored in characteristics; the two custom ones also get local
            // notification enabled here, while their descriptor write comes later in
            // onDescriptorWrite.
            List<BluetoothGattService> services = gatt.getServices();
            BluetoothGattCharacteristic chars;
            for (BluetoothGattService serv : services) {
                Log.d(TAG, "onServicesDiscovered: service=" + serv.getUuid());

                List<BluetoothGattCharacteristic> characteristicList = serv.getCharacteristics();
                for (BluetoothGattCharacteristic charc : characteristicList) {
                    Log.d(TAG, "onServicesDiscovered: uuid=" + charc.getUuid());
                    if (charc.getUuid().equals(BLE_CHAR_SERIAL_NUMBER)) {
                        characteristics.put(BLE_CHAR_SERIAL_NUMBER, charc);
                    } else if (charc.getUuid().equals(BLE_CHAR_SOFTWARE_REVISION)) {
                        characteristics.put(BLE_CHAR_SOFTWARE_REVISION, charc);
                    } else if (charc.getUuid().equals(BLE_CHAR_GLUCOSE_MEASUREMENT)) {
                        characteristics.put(BLE_CHAR_GLUCOSE_MEASUREMENT, charc);
                    } else if (charc.getUuid().equals(BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT)) {
                        characteristics.put(BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT, charc);
                    } else if (charc.getUuid().equals(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT)) {
                        characteristics.put(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT, charc);
                    } else if (charc.getUuid().equals(BLE_CHAR_CUSTOM)) {
                        characteristics.put(BLE_CHAR_CUSTOM, charc);
                        gatt.setCharacteristicNotification(charc, true);
                    } else if (charc.getUuid().equals(BLE_CHAR_CUSTOM_NEW)) {
                        characteristics.put(BLE_CHAR_CUSTOM_NEW, charc);
                        gatt.setCharacteristicNotification(charc, true);
                    }
                }
            }
            // Reading the software revision starts the chain; its result in onCharacteristicRead
            // requests the serial number next.
            chars = characteristics.get(BLE_CHAR_SOFTWARE_REVISION);

            Log.d(TAG, "readCharacteristic: uuid=" + BLE_CHAR_SOFTWARE_REVISION);
            gatt.readCharacteristic(chars);
        }

        @Override
        public void onCharacteristicRead(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicRead: uuid=" + characteristic.getUuid().toString() + " status=" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The serial number read is queued first; then the version string is split on dots
                // and its first part parsed, so "1.2.3" gives 1.
                if (characteristic.getUuid().equals(BLE_CHAR_SOFTWARE_REVISION)) {
                    Log.d(TAG, "onCharacteristicRead: BLE_CHAR_SOFTWARE_REVISION");

                    Log.d(TAG, "readCharacteristic: uuid=" + BLE_CHAR_SERIAL_NUMBER);
                    gatt.readCharacteristic(characteristics.get(BLE_CHAR_SERIAL_NUMBER));

                    String[] softVerID = characteristic.getStringValue(0).split("\\.");
                    int softVer = Integer.parseInt(softVerID[0]); // A.B.C : A is the major version
                } else if (characteristic.getUuid().equals(BLE_CHAR_SERIAL_NUMBER)) {
                    Log.d(TAG, "onCharacteristicRead: BLE_CHAR_SERIAL_NUMBER");
                    BluetoothGattCharacteristic chars = characteristics.get(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT);
                    gatt.setCharacteristicNotification(chars, true);

                    BluetoothGattDescriptor descriptor = chars.getDescriptor(BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
        }

        @Override
        public void onDescriptorWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite: uuid=" + descriptor.getCharacteristic().getUuid() + " status=" + status);

            // Descriptor writes cascade in a fixed order, each started only after the previous one
            // completes: access control point, then measurement, then context, then a custom
            // characteristic.
            if (descriptor.getCharacteristic().getUuid().equals(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT)) {
                BluetoothGattCharacteristic chars = characteristics.get(BLE_CHAR_GLUCOSE_MEASUREMENT);
                gatt.setCharacteristicNotification(chars, true);

                BluetoothGattDescriptor descriptor2 = chars.getDescriptor(BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor2);
            }

            if (descriptor.getCharacteristic().getUuid().equals(BLE_CHAR_GLUCOSE_MEASUREMENT)) {
                BluetoothGattCharacteristic chars = characteristics.get(BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT);
                gatt.setCharacteristicNotification(chars, true);

                BluetoothGattDescriptor descriptor2 = chars.getDescriptor(BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor2);
            }

            if (descriptor.getCharacteristic().getUuid().equals(BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT)) {
                // After the context descriptor, the custom characteristic is enabled if discovery
                // found it.
                BluetoothGattCharacteristic chars = characteristics.get(BLE_CHAR_CUSTOM);

                if (chars != null) {
                    gatt.setCharacteristicNotification(chars, true);

                    BluetoothGattDescriptor descriptor2 = chars.getDescriptor(BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                    descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor2);
                }

                // BLE_CHAR_CUSTOM_NEW is used only when BLE_CHAR_CUSTOM is missing, and the RACP
                // write below runs only when neither was found.
                boolean customFound = chars != null;
                chars = customFound ? null : characteristics.get(BLE_CHAR_CUSTOM_NEW);

                if (chars != null) {
                    gatt.setCharacteristicNotification(chars, true);

                    BluetoothGattDescriptor descriptor2 = chars.getDescriptor(BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                    descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor2);
                }

                // With neither custom characteristic present, for both connect and sync, a
                // time-stamped request goes straight to the access control point. Its first two
                // bytes equal OP_CODE_REPORT_NUMBER_OF_RECORDS and OPERATOR_ALL_RECORDS, the year
                // goes low byte first, and MONTH is incremented because Calendar months start at
                // 0, so January is sent as 1.
                if (chars == null && !customFound) {
                    byte[] buf = new byte[0];
                    chars = characteristics.get(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT);
                    Calendar calendar = new GregorianCalendar();
                    byte[] write = new byte[]{
                            (byte) 4,
                            (byte) 1,
                            (byte) 1,
                            (byte) 0,
                            (byte) (calendar.get(Calendar.YEAR) & 0xFF),
                            (byte) ((calendar.get(Calendar.YEAR) >> 8) & 0xFF),
                            (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xFF),
                            (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0xFF),
                            (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xFF),
                            (byte) (calendar.get(Calendar.MINUTE) & 0xFF),
                            (byte) ((calendar.get(Calendar.SECOND)) & 0xFF)};
                    buf = new byte[11];
                    for (int i = 0; i < 11; i++) buf[i] = write[i];

                    chars.setValue(buf);
                    gatt.writeCharacteristic(chars);
                }
            }

            // Enabling a custom characteristic is the last step: a connect finishes here, and any
            // other command sends the time.
            if (descriptor.getCharacteristic().getUuid().equals(BLE_CHAR_CUSTOM) || descriptor.getCharacteristic().getUuid().equals(BLE_CHAR_CUSTOM_NEW)) {
                if (command == CONNECT) {
                    // Success is reported only when the device is bonding or bonded; otherwise no
                    // message is sent here and bondResult stays 1.
                    int bondState = gatt.getDevice().getBondState();
                    Log.d(TAG, "getBondState: " + bondState);

                    if (bondState == BluetoothDevice.BOND_BONDING || bondState == BluetoothDevice.BOND_BONDED) {
                        bondResult = 0;
                        sendMsg(CONNECT, SUCCESS, null);
                    }
                } else {
                    // Writes COMPLETE_RESULT_FROM_METER followed by the current local time to the
                    // same custom characteristic, using the 11-byte layout of the access control
                    // point request above; the meter's reply arrives in onCharacteristicChanged.
                    BluetoothGattCharacteristic chars = descriptor.getCharacteristic();
                    Calendar calendar = new GregorianCalendar();
                    byte[] write = new byte[]{
                            (byte) COMPLETE_RESULT_FROM_METER,
                            (byte) 3,
                            (byte) 1,
                            (byte) 0,
                            (byte) (calendar.get(Calendar.YEAR) & 0xFF),
                            (byte) ((calendar.get(Calendar.YEAR) >> 8) & 0xFF),
                            (byte) ((calendar.get(Calendar.MONTH) + 1) & 0xFF),
                            (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0xFF),
                            (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xFF),
                            (byte) (calendar.get(Calendar.MINUTE) & 0xFF),
                            (byte) ((calendar.get(Calendar.SECOND)) & 0xFF)};
                    byte[] buf = new byte[11];
                    for (int i = 0; i < 11; i++) buf[i] = write[i];

                    chars.setValue(buf);
                    gatt.writeCharacteristic(chars);
                }
            }
        }

        @Override
        public void onDescriptorRead(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {

            Log.d(TAG, "onDescriptorRead: status=" + status);
        }

        @Override
        public void onCharacteristicWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic characteristic, int status) {
            // Write completions are only logged; the next step waits for the meter's notification
            // instead.
            Log.d(TAG, "onCharacteristicWrite: uuid=" + characteristic.getUuid() + " status=" + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicChanged: uuid=" + characteristic.getUuid());

            // On a custom characteristic, only byte 0 equal to
            // OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE has an effect: it asks the access control
            // point for the record count.
            if (characteristic.getUuid().equals(BLE_CHAR_CUSTOM) || characteristic.getUuid().equals(BLE_CHAR_CUSTOM_NEW)) {
                if (!hasLength(characteristic, 1))
                    return;
                int code = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (code == OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE) {
                    getTotalDataCnt();
                }
            } else if (characteristic.getUuid().equals(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT)) {
                if (!hasLength(characteristic, 1))
                    return;
                // Byte 0 of an access control point indication selects between the final response
                // code, the meter completion marker and the record count.
                int opCode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                if (opCode == OP_CODE_RESPONSE_CODE) {
                    if (!hasLength(characteristic, 4))
                        return;
                    // Byte 3 holds the response value; bytes 1 and 2 are not read.
                    int respCode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
                    switch (respCode) {
                        case RESPONSE_OP_CODE_NOT_SUPPORTED:
                        case RESPONSE_ABORT_UNSUCCESSFUL:
                        case RESPONSE_PROCEDURE_NOT_COMPLETED:
                            Log.d(TAG, "Download failed (Code 109)");
                            // Failure is reported with the current command as what, then the link
                            // is closed.
                            sendMsg(command, FAILURE, null);
                            if (bluetoothGatt != null) {
                                bluetoothGatt.disconnect();
                                bluetoothGatt.close();
                            }
                            break;
                        // Success and no-records both end the download: collected records are
                        // sent, then the link is closed. Other response codes are ignored.
                        case RESPONSE_SUCCESS:
                        case RESPONSE_NO_RECORDS_FOUND:
                            Log.d(TAG, "RESPONSE_NO_RECORDS_FOUND");
                            readData();
                            if (bluetoothGatt != null) {
                                bluetoothGatt.disconnect();
                                bluetoothGatt.close();
                            }
                            break;
                    }
                } else if (opCode == COMPLETE_RESULT_FROM_METER) {
                    if (!hasLength(characteristic, 2))
                        return;
                    // Byte 1 equal to RESPONSE_SUCCESS sends the collected records; other values
                    // are ignored.
                    int result = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1);
                    if (result == RESPONSE_SUCCESS) {
                        Log.d(TAG, "RESPONSE_SUCCESS");
                        readData();
                        bluetoothGatt.writeCharacteristic(characteristic);
                    }
                } else if (opCode == OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE) {
                    // Record count reply: the checks only guard the read. The UINT16 at bytes 2-3
                    // is logged, and a full download is requested whatever its value, including 0.
                    if (bluetoothGatt == null)
                        return;

                    BluetoothGattCharacteristic chars = characteristics.get(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT);

                    if (chars == null)
                        return;

                    if (!hasLength(characteristic, 4))
                        return;

                    int totalCnt = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
                    Log.d(TAG, "totalCnt : " + totalCnt);
                    getAllRecords();
                }
            } else if (characteristic.getUuid().equals(BLE_CHAR_GLUCOSE_MEASUREMENT)) {

                // Flags in byte 0 decide which optional fields follow. The length needed is 10
                // bytes (flags, sequence number and the 7-byte time), plus 2 for the time offset,
                // 3 for the concentration and 2 for the status; for flags 0x0B that is 12 + 3 + 2
                // = 17.
                if (!hasLength(characteristic, 1))
                    return;

                int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                boolean isTimeOffsetPresent = (flag & 0x01) > 0;
                boolean isGlucoseConcentrationPresent = (flag & 0x02) > 0;
                boolean isSensorStImpPresent = (flag & 0x08) > 0;
                boolean isContextInfoPresent = (flag & 0x10) > 0;

                int requiredLength = isTimeOffsetPresent ? 12 : 10;
                if (isGlucoseConcentrationPresent)
                    requiredLength += 3;
                if (isSensorStImpPresent)
                    requiredLength += 2;
                if (!hasLength(characteristic, requiredLength))
                    return;

                // seq
                int seqNo = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);

                boolean isExisted = true;
                // A context notification may already have created the record for this sequence
                // number, and reusing it keeps both halves in one entry.
                GlucoseRecord record = glocoseRecords.get(seqNo);
                if (record == null) {
                    record = new GlucoseRecord();
                    isExisted = false;
                }

                int offsetBase = 3;

                record.sequenceNumber = seqNo;
                // flag_context is reset here and set to 1 below only when the flags announce no
                // context, so a record that expects context keeps 0 until a context notification
                // with a meal field arrives.
                record.flag_context = 0;

                // Time is a UINT16 year followed by month, day, hour, minute and second at bytes
                // 3-9, turned into epoch seconds in the default time zone; month - 1 matches
                // Calendar's zero-based months.
                int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3);
                int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
                int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6);
                int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
                int minute = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
                int second = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month - 1, day, hour, minute, second);
                record.time = calendar.getTimeInMillis() / 1000;

                // The SINT16 offset is in minutes: an offset of 540 adds 32400 seconds. It also
                // moves the concentration from byte 10 to byte 12.
                if (isTimeOffsetPresent) {
                    offsetBase = 12;
                    record.timeoffset = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 10);
                    record.time += record.timeoffset * 60;
                } else {
                    offsetBase = 10;
                }

                if (isGlucoseConcentrationPresent) {
                    byte[] receivedData = characteristic.getValue();

                    // bytesToFloat keeps the low byte and the low nibble of the next byte, and the
                    // result is truncated to int. The byte after it sets flag_cs when its high
                    // nibble is 0x0A, so 0xA1 gives 1 and 0x11 gives 0.
                    record.glucoseData = (int) bytesToFloat(receivedData[offsetBase], receivedData[offsetBase + 1]);
                    record.flag_cs = ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offsetBase + 2) & 0xF0) >> 4) == 0x0A ? 1 : 0;
                    offsetBase = offsetBase + 3;
                }

                if (isSensorStImpPresent) {
                    // Only the exact status values 0x40 and 0x20 set flag_hilow (to -1 and 1); any
                    // other value, including both bits set together as 0x60, leaves it unchanged.
                    int sensorStImp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offsetBase);
                    if (sensorStImp == 0x40)
                        record.flag_hilow = -1;
                    if (sensorStImp == 0x20)
                        record.flag_hilow = 1;
                }

                if (!isContextInfoPresent) {
                    record.flag_context = 1;
                }

                // New records are stored under their sequence number; existing ones were already
                // changed in place.
                if (isExisted == false) {
                    try {
                        glocoseRecords.put(record.sequenceNumber, record);
                    } catch (Exception e) {
                    }
                }
            } else if (characteristic.getUuid().equals(BLE_CHAR_GLUCOSE_MEASUREMENT_CONTEXT)) {

                /* Get the context flags */
                if (!hasLength(characteristic, 3))
                    return;
                int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

                boolean isCarbIDPresent = (flag & 0x01) > 0;
                boolean isMealPresent = (flag & 0x02) > 0;
                boolean isExercisePresent = (flag & 0x80) > 0;

                // seq
                int seqNo = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);

                // Flags sit at byte 0 and the sequence number at bytes 1-2. Bit 0x80 shifts later
                // fields by one byte and bit 0x01 by three more, so with flags 0x83 the meal byte
                // is read at offset 7 and 8 bytes are needed.
                int offsetBase = 3;

                if (isExercisePresent) {
                    offsetBase = 4;
                }

                if (isCarbIDPresent) {
                    offsetBase += 3;
                }

                if (isMealPresent && !hasLength(characteristic, offsetBase + 1))
                    return;

                int meal = -1;
                if (isMealPresent == true) {
                    meal = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offsetBase);
                }

                boolean isExisted = true;
                GlucoseRecord record = glocoseRecords.get(seqNo);
                if (record == null) {
                    record = new GlucoseRecord();
                    isExisted = false;
                }

                // Without a meal field nothing is changed or stored, not even a record created
                // just above.
                if (isMealPresent == false)
                    return;

                record.sequenceNumber = seqNo;
                record.flag_context = 1;

                // Meal values map to record flags. Value 0 sets flag_nomark only when flag_cs is
                // 0, and values other than 0, 1, 2, 3 and 6 set nothing.
                switch (meal) {
                    case 0:
                        if (record.flag_cs == 0)
                            record.flag_nomark = 1;
                        break;
                    case 1:
                        record.flag_meal = -1; // 식전
                        break;
                    case 2:
                        record.flag_meal = 1; // 식후
                        break;
                    case 3:
                        record.flag_fasting = 1;
                        break;
                    case 6:
                        record.flag_ketone = 1;
                        break;
                }
                if (isExisted == false) {
                    try {
                        glocoseRecords.put(seqNo, record);
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Builds the access control point value in place: 2 bytes for opcode and operator, plus, when
     * parameters are given, a filter-type byte and 2 little-endian bytes for each parameter. With
     * no parameters that is [opCode, operator]; with two it is 7 bytes. The buffer is sized first
     * because the offset-based setValue writes into the existing array.
     */
    private void setOpCode(final BluetoothGattCharacteristic characteristic, final int opCode, final int operator, final Integer... params) {
        if (characteristic == null) return;
        final int paramsLength = params.length > 0 ? 1 + params.length * 2 : 0;
        characteristic.setValue(new byte[2 + paramsLength]);
        int offset = 0;

        // store operation code
        characteristic.setValue(opCode, BluetoothGattCharacteristic.FORMAT_UINT8, offset);
        offset += 1;
        characteristic.setValue(operator, BluetoothGattCharacteristic.FORMAT_UINT8, offset);
        offset += 1;

        // store parameter
        if (params.length > 0) {
            // we have to provide the format parameter (filter type)
            characteristic.setValue(FILTER_TYPE_SEQUENCE_NUMBER, BluetoothGattCharacteristic.FORMAT_UINT8, offset);
            offset += 1;

            for (Integer param : params) {
                characteristic.setValue(param, BluetoothGattCharacteristic.FORMAT_UINT16, offset);
                offset += 2;
            }
        }
    }

    /**
     * Scans for devices advertising the glucose service and reports each hit as (10, 0, device).
     * After timeOut seconds stopScan sends (10, 0, null) as the end marker. A scan failure sends
     * (10, 1, null), also when the adapter is not on.
     */
    @Override
    public void getDevice(final long timeOut, Handler handler) {
        this.handler = handler;
        command = SCAN;
        // get BluetoothAdapter
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        // The adapter is fetched on every call and kept in bluetoothAdapter for stopScan.
        bluetoothAdapter = bluetoothManager.getAdapter();
        try {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                if (scanCallback == null) {
                    scanCallback = new ScanCallback() {
                        @Override
                        public void onScanFailed(int errorCode) {
                            Log.d(TAG, "onScanFailed: errorCode=" + errorCode);
                            sendMsg(SCAN, FAILURE, null);
                        }

                        @Override
                        public void onScanResult(final int callbackType, final ScanResult result) {
                            if (result != null) {
                                sendMsg(SCAN, SUCCESS, result.getDevice());
                            }
                        }
                    };
                }

                // setup filter
                List<ScanFilter> filters = new ArrayList<>();
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BLE_SERVICE_GLUCOSE)).build());

                // setup settings
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setReportDelay(0).build();

                // start scan
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                // Flushing and stopping the same callback first lets a repeated getDevice restart
                // the scan instead of registering twice.
                scanner.flushPendingScanResults(scanCallback);
                scanner.stopScan(scanCallback);
                scanner.startScan(filters, settings, scanCallback);
                isScanning = true;

                // Any timeout left from an earlier scan is removed, so only the latest timeOut
                // ends the scan; timeOut is in seconds, so 10 posts stopScan after 10000 ms.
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
                }, timeOut * 1000);
            } else {
                sendMsg(SCAN, FAILURE, null);
            }
        } catch (Exception e) {
            // Any exception while starting the scan reports failure and leaves isScanning false.
            isScanning = false;
            sendMsg(SCAN, FAILURE, null);
        }
    }

    /**
     * Acts only while isScanning, so the end marker goes out once per scan, also when the scanner
     * throws.
     */
    private void stopScan() {
        try {
            if (isScanning) {
                // Pending results are flushed so buffered hits reach scanCallback before the scan
                // stops.
                bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(scanCallback);
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                isScanning = false;

                sendMsg(SCAN, SUCCESS, null);
            }
        } catch (Exception e) {
            if (isScanning) {
                isScanning = false;
                sendMsg(SCAN, SUCCESS, null);
            }
        }
    }

    @Override
    public void connect(final BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        command = CONNECT;

        // If a scan is running, stopping it here also sends the scan end marker, and it goes
        // through the handler just set.
        stopScan();

        // An earlier connection is closed so its callbacks stop before a new GATT replaces it.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }

        if (bluetoothDevice != null) {
            // connectGatt runs on the main looper, and bondResult is set there just before the
            // attempt so a disconnect callback can report the failure; autoConnect false asks for
            // a direct connection. A null device posts nothing and sends no message.
            final Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bondResult = 1;
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                    if (bluetoothGatt == null) {
                        sendMsg(CONNECT, FAILURE, null);
                    }
                }
            });

        }
    }

    @Override
    public void disconnect(BluetoothDevice bluetoothDevice, Handler handler) {
        // Failure is reported only when no GATT has been stored yet; otherwise the stored GATT is
        // disconnected and closed, and success is sent at once without waiting for a callback.
        this.handler = handler;
        command = DISCONNECT;

        if (bluetoothGatt == null) {
            sendMsg(DISCONNECT, FAILURE, null);
            return;
        }

        bluetoothGatt.disconnect();
        bluetoothGatt.close();

        sendMsg(DISCONNECT, SUCCESS, null);
    }

    /**
     * Same steps as connect but with command 30, so the chain ends with the time write and record
     * download instead of the bond check. A null GATT is reported with what = 30.
     */
    @Override
    public void syncData(final BluetoothDevice bluetoothDevice, final Handler handler) {
        this.handler = handler;
        command = SYNC;
        // Records from an earlier download are dropped so the SYNC result lists only this session;
        // getAllRecords clears them again when the download starts.
        glocoseRecords.clear();

        stopScan();

        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }

        // A dropped link during sync sends no message, since onConnectionStateChange reports
        // failures only for CONNECT.
        if (bluetoothDevice != null) {
            final Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                    if (bluetoothGatt == null) {
                        sendMsg(SYNC, FAILURE, null);
                    }
                }
            });

        }
    }
    //endregion

    //region Constructors
    public BleDeviceCareSensNPremier(Context context) {
        // The context is kept for system services, connectGatt and the main looper; the
        // characteristic map stays empty until the first service discovery.
        this.context = context;
        characteristics = new HashMap<>();
    }
    //endregion

    //region Public methods
    public boolean getTotalDataCnt() {
        // Writes [OP_CODE_REPORT_NUMBER_OF_RECORDS, OPERATOR_ALL_RECORDS] and returns whether the
        // write was queued, or false without a GATT or a discovered access control point. The
        // answer arrives as an OP_CODE_NUMBER_OF_STORED_RECORDS_RESPONSE indication, which calls
        // getAllRecords.
        BluetoothGattCharacteristic characteristic = characteristics.get(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT);
        if (bluetoothGatt == null || characteristic == null) return false;
        setOpCode(characteristic, OP_CODE_REPORT_NUMBER_OF_RECORDS, OPERATOR_ALL_RECORDS);

        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Clears the shared records, then asks for every stored record. Each record arrives as
     * measurement and context notifications merged by sequence number, and the final
     * OP_CODE_RESPONSE_CODE indication calls readData. Without a GATT or access control point it
     * returns false and leaves the records untouched.
     */
    public boolean getAllRecords() {
        BluetoothGattCharacteristic characteristic = characteristics.get(BLE_CHAR_RECORD_ACCESS_CONTROL_POINT);

        if (bluetoothGatt == null || characteristic == null) return false;

        glocoseRecords.clear();
        setOpCode(characteristic, OP_CODE_REPORT_STORED_RECORDS, OPERATOR_ALL_RECORDS);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * One reading merged from a measurement and its context. time is epoch seconds including the
     * time offset, glucoseData is the truncated concentration, flag_meal and flag_hilow take -1, 0
     * or 1, and the other flags take 0 or 1.
     */
    public class GlucoseRecord {
        public int sequenceNumber;
        public long time;
        public double glucoseData;
        public int flag_cs;
        public int flag_hilow;
        public int flag_context;
        public int flag_meal;
        public int flag_fasting;
        public int flag_ketone;
        public int flag_nomark;
        public int timeoffset;

        public GlucoseRecord() {
            sequenceNumber = 0;
            time = 0;

            glucoseData = 0;
            flag_cs = 0;
            flag_hilow = 0;
            flag_context = 0;
            flag_meal = 0;
            flag_fasting = 0;
            flag_ketone = 0;
            flag_nomark = 0;
            timeoffset = 0;
        }
    }

    public String getDate(long time) {
        // Epoch seconds are multiplied by 1000 for the formatter, which uses the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(time * 1000);
    }

    /**
     * Converts each stored record into a BleBloodSugar, in ascending sequence-number order because
     * SparseArray keeps its keys sorted, and sends the list as (SYNC, SUCCESS). A CONNECT command
     * or an empty table sends nothing, so a download with no records produces no SYNC message.
     */
    public void readData() {
        if (command == CONNECT)
            return;

        if (glocoseRecords == null || glocoseRecords.size() <= 0) {
            Log.d(TAG, "No data downloaded.");
            return;
        }

        List<BleBloodSugar> bldData = new ArrayList<BleBloodSugar>();

        for (int i = 0; i < glocoseRecords.size(); i++) {
            GlucoseRecord record = glocoseRecords.valueAt(i);

            double bdsg_vl = record.glucoseData;
            int msmt_tmg_vl = 0; // 식전이냐 식후냐
            int bdsg_rcd_type = 0; // 공복이냐 비공복이냐

            // Meal flag -1 becomes timing 1 and 1 becomes 2. For the record type, fasting outranks
            // flag_cs: fasting gives 2, flag_cs gives 1, otherwise 0.
            BleBloodSugar bloodSugar = new BleBloodSugar();
            bloodSugar.bdsg_vl = bdsg_vl;
            // flag_meal
            if (record.flag_meal == -1) {
                msmt_tmg_vl = 1;
            } else if (record.flag_meal == 1) {
                msmt_tmg_vl = 2;
            }
            bloodSugar.msmt_tmg_vl = msmt_tmg_vl;

            // flag_fasting
            if (record.flag_fasting == 1) {
                bdsg_rcd_type = 2;
            } else {
                // flag_cs
                if (record.flag_cs == 1) {
                    bdsg_rcd_type = 1;
                } else {
                    bdsg_rcd_type = 0;
                }
            }

            bloodSugar.bdsg_rcd_type = bdsg_rcd_type;

            // The abnormal flag uses the mapped timing, not the raw meal flag.
            bloodSugar.abn_bdsg_yn = getAbnYn(bdsg_vl, msmt_tmg_vl);
            bloodSugar.msmt_device_type = "BLE_BDSG_MONITOR";
            // The device name comes from the current GATT and stays unset when there is none.
            if (bluetoothGatt != null && bluetoothGatt.getDevice() != null)
                bloodSugar.msmt_device_nm = bluetoothGatt.getDevice().getName();

            bloodSugar.bdsg_levl_vl = 0;
            bloodSugar.rcd_dt = getDate(record.time);

            bldData.add(bloodSugar);
        }
        sendMsg(SYNC, SUCCESS, bldData);
    }

    private String getAbnYn(double bdsgVl, int msmtTmgVl) {
        // Below 70 is always abnormal; above that the limit is 100 for timing 1 and 140 for timing
        // 2, and other timings are never abnormal. For 120, timing 1 gives Y, timing 2 gives N and
        // timing 0 gives N.
        if (bdsgVl < 70)
            return "Y";
        else {
            if (msmtTmgVl == 1 && bdsgVl >= 100)
                return "Y";
            else if (msmtTmgVl == 2 && bdsgVl >= 140)
                return "Y";
            else
                return "N";
        }
    }

    /**
     * Returns the low byte plus the low nibble of the high byte times 256, a 12-bit value, and
     * drops the top four bits of b1; bytes 0x2C, 0x01 give 44 + 256 = 300.
     */
    private float bytesToFloat(byte b0, byte b1) {
        float mantissa = unsignedByteToInt(b0);
        float exponet = (unsignedByteToInt(b1) & 0x0f) << 8;

        return exponet + mantissa;
    }

    /**
     * Masks to 0-255 so a negative byte such as 0xF0 reads as 240 rather than -16.
     */
    private int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }

    private static boolean hasLength(BluetoothGattCharacteristic characteristic, int length) {
        // Checked before getIntValue reads at fixed offsets, so short or empty notifications are
        // dropped; a null value counts as too short.
        byte[] value = characteristic.getValue();
        return value != null && value.length >= length;
    }
    //endregion

    //region SendMessage
    final void sendMsg(int commnad, int responseCode, Object object) {
        // Does nothing without a handler; what carries the command, arg1 the response code and obj
        // the payload, which is a device, a record list or null.
        if (handler == null)
            return;
        Message msg = handler.obtainMessage();
        msg.what = commnad;
        msg.arg1 = responseCode;
        msg.obj = object;
        handler.sendMessage(msg);
    }
    //endregion
}
