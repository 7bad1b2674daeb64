/*
 * Drives a Bluetooth LE blood-pressure monitor through three operations: scanning, setting the
 * device clock, and syncing measurements. Each outcome goes back as a Message to the caller's
 * Handler. getDevice scans with a service-UUID filter and posts each found device until a timeout
 * stops the scan. connect and syncData each close any earlier GATT link and open a new one from
 * the main looper. The shared GATT callback then branches on the command field set by the last
 * call: CONNECT writes the current time after discovery and disconnects when the write returns,
 * while SYNC reads the firmware revision, writes the time, enables indications on the measurement
 * characteristic and collects decoded readings, sending them when the link drops.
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * One instance serves one operation at a time, because every public call overwrites handler and
 * command, which the running callbacks read.
 */
public class BleDeviceAndUA651BLE implements BleDevice {

    private static final String TAG = "A&D_UA-651BLE";

    private Context context;
    private Handler handler;
    private Handler handlerScan;
    /**
     * The last requested operation (SCAN, CONNECT, DISCONNECT or SYNC); GATT callbacks read it
     * when each event arrives, so a new call during a running one changes the path that one takes.
     */
    private int command;
    /**
     * Guards stopScan so that the end-of-scan message is sent once per started scan, whether the
     * timeout, connect or syncData stops it.
     */
    private boolean isScanning = false;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private ScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    private BluetoothGatt bluetoothGatt;
    /**
     * Filled by onServicesDiscovered with the firmware-revision, date-time and measurement
     * characteristics, keyed by their own UUIDs; the later write, read and notification steps look
     * them up here.
     */
    private HashMap<UUID, BluetoothGattCharacteristic> characteristics;
    /**
     * Readings decoded from indications in the current sync; handed to the handler as the SYNC
     * SUCCESS payload when the link drops.
     */
    private ArrayList<BleBloodPressure> bleBloodPressuresList;

    public BleDeviceAndUA651BLE(Context context) {
        this.context = context;
        characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();
        bleBloodPressuresList = new ArrayList<BleBloodPressure>();
    }

    /**
     * Package-private so BleLeScanCallback can report through it; without a handler from an
     * earlier public call the message is dropped.
     */
    final void sendMsg(int _what, int _arg1, Object _obj) {
        if (handler == null) return;
        Message msg = handler.obtainMessage();
        msg.what = _what;
        msg.arg1 = _arg1;
        msg.obj = _obj;
        handler.sendMessage(msg);
    }

    /**
     * Flushes, then stops the scan and reports SCAN SUCCESS with a null obj, which marks the end
     * of the scan for the caller. When no scan is running nothing happens, so repeat calls send no
     * second message; if the scanner throws, the flag is still cleared and the same end message is
     * sent.
     */
    private void stopScan() {
        try {
            if (isScanning) {
                bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(scanCallback);
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }
        } catch (Exception e) {
            e.getMessage();
            if (isScanning) {
                isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }
        }
    }

    /**
     * Sets the device clock: stops any scan, drops an earlier GATT link, then connects; the
     * callbacks write the current time after discovery and report CONNECT SUCCESS or FAILURE from
     * that write's status. A null device sends no message.
     */
    @Override
    public void connect(final BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.CONNECT;
        stopScan();
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        if (bluetoothDevice != null) {
            // connectGatt runs on the main looper and stores its result in the shared
            // bluetoothGatt field, which the callbacks and disconnect act on.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                    // A null result means no connection attempt was started, so FAILURE is
                    // reported here at once.
                    if (bluetoothGatt == null) sendMsg(BleConstant.CONNECT, BleConstant.FAILURE, null);
                }
            });
        }
    }

    /**
     * FAILURE is reported only while no GATT link has been opened; otherwise the link is closed
     * and SUCCESS is sent at once, without waiting for a state-change callback.
     */
    @Override
    public void disconnect(BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.DISCONNECT;
        if (bluetoothGatt == null) {
            sendMsg(BleConstant.DISCONNECT, BleConstant.FAILURE, null);
        } else {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            sendMsg(BleConstant.DISCONNECT, BleConstant.SUCCESS, null);
        }
    }

    /**
     * Reports each matching device as SCAN SUCCESS with the device as obj; after timeoutSeconds
     * the scan stops and SCAN SUCCESS with a null obj follows, e.g. 10 seconds posts the stop
     * 10000 ms later. With the adapter not on, or if starting throws, SCAN FAILURE is sent
     * instead.
     */
    @Override
    public void getDevice(long timeoutSeconds, Handler handler) {
        this.handler = handler;
        this.command = BleConstant.SCAN;
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        try {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                // Created once and reused, so stop and flush calls here and in stopScan name the
                // same scan the scanner registered.
                if (scanCallback == null) {
                    scanCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, final ScanResult result) {
                            if (result != null) sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, result.getDevice());
                        }
                        @Override
                        public void onScanFailed(int errorCode) {
                            Log.d(TAG, "onScanFailed: errorCode=" + errorCode);
                            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
                        }
                    };
                }
                ArrayList<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
                List<ParcelUuid> parcelUuidList = new ArrayList<ParcelUuid>();
                parcelUuidList.add(new ParcelUuid(BleConstant.BLE_SERVICE_BLOOD_PRESSURE));
                // Only advertisers listing the blood-pressure service UUID pass this filter.
                scanFilters.add(new ScanFilter.Builder().setServiceUuid(parcelUuidList.get(0)).build());
                // Report delay 0 delivers each result at once through onScanResult rather than in
                // batches.
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0).build();
                // Stopping any earlier scan with the same callback first makes a repeated
                // getDevice restart the scan rather than start it twice.
                bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(scanCallback);
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
                isScanning = true;
                // Clearing the scan handler cancels the previous call's pending timeout, so only
                // the newest timeout stops the scan.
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
            } else {
                sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
            }
        } catch (Exception e) {
            e.getMessage();
            isScanning = false;
            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
        }
    }

    /**
     * Same connect sequence as connect, but with command SYNC so the callbacks go on to collect
     * readings; the fresh list below must exist before any indication arrives. A null device sends
     * no message.
     */
    @Override
    public void syncData(final BluetoothDevice bluetoothDevice, final Handler handler) {
        this.handler = handler;
        this.command = BleConstant.SYNC;
        // A new list, so only this session's readings are reported and a list already handed
        // to the handler is left as it is.
        bleBloodPressuresList = new ArrayList<BleBloodPressure>();
        stopScan();
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
        if (bluetoothDevice != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback);
                    if (bluetoothGatt == null) sendMsg(BleConstant.SYNC, BleConstant.FAILURE, null);
                }
            });
        }
    }

    /**
     * One callback object serves every connection this class opens; each method decides by the
     * command current when its event arrives.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorRead: status=" + status);
            // During a CONNECT a descriptor read closes the link without sending any message.
            if (command == BleConstant.CONNECT) {
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite: status=" + status);
        }

        // Decodes one measurement indication into a BleBloodPressure. Byte 0 holds flags; the
        // three pressures follow as 2-byte SFLOATs, then an optional timestamp, pulse rate and
        // status field, each read only when its flag bit is set.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicChanged: uuid=" + characteristic.getUuid());
            if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT)) {
                // Byte offset of the next field; each branch advances it by the size it read, so
                // the branches must run in bit order.
                int index = 0;
                BleBloodPressure bleBloodPressure = new BleBloodPressure();
                // These defaults remain for any field whose flag bit is clear or never visited.
                bleBloodPressure.systc_bp_vl = 0.0F;
                bleBloodPressure.rxpbp_vl = 0.0F;
                bleBloodPressure.pusn_vl = 0.0F;
                bleBloodPressure.msmt_device_type = "BLE_BP_MONITOR";
                bleBloodPressure.msmt_device_nm = gatt.getDevice().getName();
                bleBloodPressure.abn_bp_yn = "";
                bleBloodPressure.rcd_dt = "";
                // Walk the flag bits, least significant first
                String binAry = Integer.toBinaryString(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                // toBinaryString drops leading zeros, so x == length is bit 0 and length−k is bit
                // k, and bits above the highest set bit are never visited. For flags 0x06 (binary
                // 110) the loop sees bit 0 = 0, bit 1 = 1, bit 2 = 1; for flags 0 or 1 the string
                // has one digit, so the bit 1 branch never runs and rcd_dt stays empty.
                for (int x = binAry.length(); x > 0; x -= 1) {
                    String bit = binAry.substring(x - 1, x);
                    // Bit 0 only chooses the logged unit; the three pressures are read whatever
                    // its value.
                    if (x == binAry.length()) {
                        if (bit.equals("0")) Log.d(TAG, "mmHg");
                        else Log.d(TAG, "kPa");
                        // Systolic is at byte 1, diastolic at 3 and mean arterial pressure at 5,
                        // leaving index at 7 for the optional fields.
                        index += 1;
                        Log.d(TAG, "Systolic :" + String.format("%f", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, index)));
                        bleBloodPressure.systc_bp_vl = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, index);
                        index += 2;
                        Log.d(TAG, "Diastolic :" + String.format("%f", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, index)));
                        bleBloodPressure.rxpbp_vl = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, index);
                        index += 2;
                        Log.d(TAG, "Mean Arterial Pressure :" + String.format("%f", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, index)));
                        // Mean arterial pressure is only logged, yet index must still move past
                        // its two bytes.
                        index += 2;
                    } else {
                        if (x == binAry.length() - 1) {
                            // Seven-byte timestamp: a UINT16 year, then month, day, hour, minute
                            // and second as one byte each, zero-padded into yyyy-MM-dd HH:mm:ss;
                            // index moves from 7 to 14.
                            if (bit.equals("1")) {
                                bleBloodPressure.rcd_dt = bleBloodPressure.rcd_dt
                                        + String.format("%04d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, index)) + "-";
                                index += 2;
                                bleBloodPressure.rcd_dt = bleBloodPressure.rcd_dt
                                        + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, index)) + "-";
                                index += 1;
                                bleBloodPressure.rcd_dt = bleBloodPressure.rcd_dt
                                        + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, index)) + " ";
                                index += 1;
                                bleBloodPressure.rcd_dt = bleBloodPressure.rcd_dt
                                        + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, index)) + ":";
                                index += 1;
                                bleBloodPressure.rcd_dt = bleBloodPressure.rcd_dt
                                        + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, index)) + ":";
                                index += 1;
                                bleBloodPressure.rcd_dt = bleBloodPressure.rcd_dt
                                        + String.format("%02d", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, index));
                                index += 1;
                            } else {
                                // Without a device timestamp the reading gets the phone's current
                                // local time in the same format.
                                bleBloodPressure.rcd_dt = String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", Calendar.getInstance(Locale.getDefault()));
                            }
                        } else if (x == binAry.length() - 2) {
                            // The pulse-rate SFLOAT sits at byte 14 after a timestamp, or at 7
                            // without one.
                            if (bit.equals("1")) {
                                Log.d(TAG, "Pulse Rate :" + String.format("%f", characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, index)));
                                bleBloodPressure.pusn_vl = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, index);
                                index += 2;
                            }
                        } else if (x == binAry.length() - 4) {
                            // The status field is read as UINT16 and only logged; index is not
                            // advanced because nothing is read after it.
                            String statusBinAry = Integer.toBinaryString(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, index));
                            for (int statusX = statusBinAry.length(); statusX > 0; statusX -= 1) {
                                String statusBit = statusBinAry.substring(statusX - 1, statusX);
                                // Length−3 is status bit 3; the loop then steps once more so bit 4
                                // is read in the same pass, giving a two-bit value bit3 + 2·bit4
                                // (0x0008 → 1, 0x0010 → 2, 0x0018 → 3). If the string ends before
                                // bit 4, that bit counts as 0.
                                if (statusX == statusBinAry.length() - 3) {
                                    statusX -= 1;
                                    String nextStatusBit = statusX > 0 ? statusBinAry.substring(statusX - 1, statusX) : "0";
                                    if (statusBit.endsWith("1") && nextStatusBit.endsWith("0")) {
                                        Log.d(TAG, "Pulse range detection is 1");
                                    } else if (statusBit.endsWith("0") && nextStatusBit.endsWith("1")) {
                                        Log.d(TAG, "Pulse range detection is 2");
                                    } else if (statusBit.endsWith("1") && nextStatusBit.endsWith("1")) {
                                        Log.d(TAG, "Pulse range detection is 3");
                                    } else {
                                        Log.d(TAG, "Pulse range detection is 0");
                                    }
                                } else if (statusX == statusBinAry.length() - 5) {
                                    Log.d(TAG, "Measurement position detection");
                                }
                            }
                        }
                    }
                }
                // Every indication of this characteristic adds one reading, even when no optional
                // field was present.
                bleBloodPressuresList.add(bleBloodPressure);
            }
        }

        // Only a successful firmware-revision read moves on: the time write is posted 100 ms later
        // on the main looper, and a failed read writes nothing further.
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicRead: uuid=" + characteristic.getUuid().toString() + " status=" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_FIRMWARE_REVISION)) {
                    Log.d(TAG, "onCharacteristicRead: BLE_CHAR_FIRMWARE_REVISION");
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothGattCharacteristic charDateTime = characteristics.get(BleConstant.BLE_CHAR_DATE_TIME);
                            charDateTime = writeDateCharacteristic(charDateTime, Calendar.getInstance());
                            Log.d(TAG, "writeCharacteristic: uuid=" + BleConstant.BLE_CHAR_DATE_TIME);
                            gatt.writeCharacteristic(charDateTime);
                        }
                    }, 100);
                }
            }
        }

        // In CONNECT any completed write closes the link and its status decides SUCCESS or
        // FAILURE. In SYNC, completion of the date-time write enables indications by writing the
        // indication value to the measurement characteristic's client configuration descriptor 100
        // ms later; readings then arrive in onCharacteristicChanged.
        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicWrite: uuid=" + characteristic.getUuid() + " status=" + status);
            if (command == BleConstant.CONNECT) {
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    sendMsg(BleConstant.CONNECT, status == BluetoothGatt.GATT_SUCCESS ? BleConstant.SUCCESS : BleConstant.FAILURE, null);
                }
            }else if (command == BleConstant.SYNC) {
                if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_DATE_TIME)) {
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BluetoothGattCharacteristic charBpm = characteristics.get(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT);
                            gatt.setCharacteristicNotification(charBpm, true);
                            BluetoothGattDescriptor descriptorBpm = charBpm.getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                            descriptorBpm.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            gatt.writeDescriptor(descriptorBpm);
                        }
                    }, 100);
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status=" + status + " newState=" + newState);
            // A successful connection starts service discovery. The following steps run from
            // onServicesDiscovered.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else {
                // Any drop, including the one ending a sync, sends the collected readings, but
                // only when at least one was decoded; a sync with none sends no SYNC message. A
                // failed status with any other state is ignored.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.d(TAG, "onConnectionStateChange: STATE_DISCONNECTED");
                    if (command == BleConstant.SYNC && bleBloodPressuresList.size() > 0) {
                        sendMsg(BleConstant.SYNC, BleConstant.SUCCESS, bleBloodPressuresList);
                    }
                    // This closes the gatt object the event belongs to, which may differ from
                    // bluetoothGatt if a newer link was opened.
                    gatt.disconnect();
                    gatt.close();
                }
            }
        }

        // Gathers the three characteristics from every service, then starts the step for the
        // current command: CONNECT writes the time at once, SYNC reads the firmware revision 50 ms
        // later. The status is only logged, so this runs after a failed discovery too.
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: status=" + status);
            for(BluetoothGattService gattService : gatt.getServices()) {
                Log.d(TAG, "onServicesDiscovered: service=" + gattService.getUuid());
                for(BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()){
                    Log.d(TAG, "onServicesDiscovered: uuid=" + gattCharacteristic.getUuid());
                    // Matching is by characteristic UUID across all services; a later match with
                    // the same UUID replaces an earlier one.
                    if (gattCharacteristic.getUuid().equals(BleConstant.BLE_CHAR_FIRMWARE_REVISION)) {
                        characteristics.put(BleConstant.BLE_CHAR_FIRMWARE_REVISION, gattCharacteristic);
                    } else if (gattCharacteristic.getUuid().equals(BleConstant.BLE_CHAR_DATE_TIME)) {
                        characteristics.put(BleConstant.BLE_CHAR_DATE_TIME, gattCharacteristic);
                    } else if (gattCharacteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT)) {
                        characteristics.put(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT, gattCharacteristic);
                    }
                }
            }
            if (command == BleConstant.CONNECT) {
                BluetoothGattCharacteristic charDateTime = characteristics.get(BleConstant.BLE_CHAR_DATE_TIME);
                charDateTime = writeDateCharacteristic(charDateTime, Calendar.getInstance());
                Log.d(TAG, "writeCharacteristic: uuid=" + BleConstant.BLE_CHAR_DATE_TIME);
                gatt.writeCharacteristic(charDateTime);
            } else if (command == BleConstant.SYNC) {
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "readCharacteristic: uuid=" + BleConstant.BLE_CHAR_FIRMWARE_REVISION);
                        gatt.readCharacteristic(characteristics.get(BleConstant.BLE_CHAR_FIRMWARE_REVISION));
                    }
                }, 50);
            }
        }
    };

    /**
     * Packs the calendar into 7 bytes: the year little-endian in bytes 0–1 (low byte year & 0xFF,
     * high byte year >> 8), then month, day, hour, minute and second. Calendar.MONTH counts from
     * 0, hence the +1, so month index 2 is sent as 3.
     */
    public static BluetoothGattCharacteristic writeDateCharacteristic(BluetoothGattCharacteristic charDateTime, Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        byte[] calendarValue = new byte[7];
        calendarValue[0] = (byte) (year & 0xFF);
        calendarValue[1] = (byte) (year >> 8);
        calendarValue[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
        calendarValue[3] = (byte) calendar.get(Calendar.DATE);
        calendarValue[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        calendarValue[5] = (byte) calendar.get(Calendar.MINUTE);
        calendarValue[6] = (byte) calendar.get(Calendar.SECOND);
        charDateTime.setValue(calendarValue);
        return charDateTime;
    }

}
