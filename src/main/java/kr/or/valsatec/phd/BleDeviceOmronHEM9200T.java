/*
 * Drives a Bluetooth LE blood pressure monitor for a caller that passes an Android Handler and
 * gets every answer back as a Message whose what is the command, whose arg1 is success or failure
 * and whose obj is a found device, a record list or null. getDevice scans for devices that
 * advertise the blood pressure service, while connect and syncData close any previous link and
 * open a new GATT connection on the main looper. After connecting, the GATT callback runs a fixed
 * chain: discover services, read model number, battery and feature, then enable current time and
 * battery notifications and measurement indications. Each step starts from the previous step's
 * callback, because a GATT client may have only one operation pending at a time. The caller
 * methods and the binder-thread callbacks share command, handler, bluetoothGatt, isGattConnected,
 * the characteristic map and the record list, and the most recent call decides which replies are
 * sent.
 */
package kr.or.valsatec.phd;

import android.annotation.TargetApi;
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
import android.os.Build;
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

public class BleDeviceOmronHEM9200T implements BleDevice {
    private static final String TAG = "HEM9200T";

    private Context         context;                // 상위 Activity
    private Handler         handler;                // 상위 Activity의 핸들러
    /**
     * Set by each public entry point and read by the GATT callbacks to pick the reply, so a later
     * call changes how an earlier connection's events are reported.
     */
    private int             command;                // 받은 명령 구별자
    /**
     * Set only by getDevice and cleared by stopScan, so a scan's end-of-scan reply is posted once
     * even if stopScan runs from both the timeout and a connect.
     */
    private boolean         isScanning = false;     // 장치검색 수행중인지
    /**
     * True only after a successful STATE_CONNECTED, so a disconnect seen while it is false means
     * the connection never came up.
     */
    private boolean         isGattConnected = false; // GATT 연결이 성립되었는지

    /**
     * Created lazily on the main looper and reused, so a new scan can cancel the previous scan's
     * pending timeout.
     */
    private Handler         handlerScan;            // 검색 타임아웃 핸들러
    private BluetoothGatt bluetoothGatt;

    private BleScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    /**
     * Filled by onServicesDiscovered and keyed by UUID. A UUID the device lacks has no entry, and
     * entries from an earlier connection stay until a later discovery overwrites them.
     */
    private HashMap<UUID, BluetoothGattCharacteristic> characteristics;
    /**
     * Replaced at the start of each syncData, appended to by measurement indications, and handed
     * to the handler when the link drops.
     */
    private ArrayList<BleBloodPressure>         bleBloodPressuresList;

    /**
     * Only the context is kept here; the adapter is fetched in getDevice, and stopScan touches it
     * only when isScanning is true, which getDevice sets after fetching it.
     */
    public BleDeviceOmronHEM9200T(Context context) {
        this.context = context;
        this.characteristics = new HashMap<>();
        this.bleBloodPressuresList = new ArrayList<>();
    }

    /**
     * 상위 Activity로 call-back 함수로 응답을 전송한다.
     *
     * @param msgId : 명령 구분자
     * @param success : 성공(0) / 실패(1)
     * @param param : 응답 파라미터
     */
    final void sendMsg(int msgId, int success, Object param) {
        // Before any public method has stored a handler, replies are dropped.
        if (handler == null)
            return;
        // The message is bound to the caller's handler, so it is handled on that handler's thread,
        // not on the binder thread the GATT callbacks run on.
        Message msg = handler.obtainMessage();
        msg.what    = msgId;
        msg.arg1    = success;
        msg.obj     = param;
        handler.sendMessage(msg);
    }

    /**
     * The end of a scan reaches the caller as SCAN with SUCCESS and a null obj, which tells it
     * apart from found-device replies that carry a BluetoothDevice.
     */
    private void stopScan() {
        try {
            if (isScanning) {
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                scanner.flushPendingScanResults(scanCallback);
                scanner.stopScan(scanCallback);
                isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }
        } catch (Exception e) {
            e.getMessage();
            // If the scanner throws, the scan is still marked stopped and the same end-of-scan
            // reply is sent.
            isScanning = false;
            sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
        }
    }

    /**
     * Stops any scan, closes any old GATT client, then connects. The answer comes later from the
     * callbacks: CONNECT SUCCESS after the clock check, or FAILURE if connectGatt returns null or
     * the link drops first. A null device gets no reply.
     */
    @Override
    public void connect(final BluetoothDevice bleDevice, Handler handler) {
        this.handler = handler;
        command = BleConstant.CONNECT;

        stopScan();

        // Closing first leaves one live client using the shared callback and fields.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }

        if (bleDevice != null) {
            // The connect is posted to the main looper with autoConnect false, so it runs after
            // this method returns and makes a direct attempt.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reset before connecting, so a drop before STATE_CONNECTED counts as a failed
                    // connect.
                    isGattConnected = false;
                    bluetoothGatt = bleDevice.connectGatt(context, false, bluetoothGattCallback);
                    if (bluetoothGatt == null) {
                        sendMsg(BleConstant.CONNECT, BleConstant.FAILURE, null);
                    }
                }
            });
        }
    }

    /**
     * Replies at once after close rather than waiting for a disconnect callback; FAILURE only when
     * no client was ever created.
     */
    @Override
    public void disconnect(BluetoothDevice bleDevice, Handler handler) {
        this.handler = handler;
        command = BleConstant.DISCONNECT;

        if (bluetoothGatt == null) {
            sendMsg(BleConstant.DISCONNECT, BleConstant.FAILURE, null);
            return;
        }
        bluetoothGatt.disconnect();
        bluetoothGatt.close();

        sendMsg(BleConstant.DISCONNECT, BleConstant.SUCCESS, null);
    }

    /**
     * Each found device is posted as it arrives. After timeoutSeconds the scan stops and the
     * end-of-scan reply follows; with 10 the delay is 10 * 1000 = 10000 ms.
     */
    @Override
    public void getDevice(final long timeoutSeconds, final Handler handler) {
        this.handler = handler;
        command = BleConstant.SCAN;

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Any exception in scan setup, including from the adapter or scanner calls, ends in SCAN
        // FAILURE through the catch below.
        try {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                BluetoothLeScanner scanner;

                // The same callback object is kept across scans so flush and stop match the one
                // the scanner registered.
                if (null == scanCallback) {
                    scanCallback = new BleScanCallback();
                }

                // Only devices advertising the blood pressure service UUID are reported.
                List<ScanFilter> filters = new ArrayList<>();
                ScanFilter scanFilter = new ScanFilter.Builder()
                        .setServiceUuid(new ParcelUuid(BleConstant.BLE_SERVICE_BLOOD_PRESSURE))
                        .build();
                filters.add(scanFilter);

                // Low latency with report delay 0 delivers each result to onScanResult immediately
                // instead of in batches.
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0)
                        .build();

                scanner = bluetoothAdapter.getBluetoothLeScanner();
                // Stopping first lets startScan reuse the same callback, which the scanner would
                // otherwise reject as already started.
                scanner.flushPendingScanResults(scanCallback);
                scanner.stopScan(scanCallback);
                scanner.startScan(filters, settings, scanCallback);
                isScanning = true;

                // Dropping the old timeout keeps an earlier scan's timer from stopping this one
                // early.
                if (handlerScan != null)
                    handlerScan.removeCallbacksAndMessages(null);
                else
                    handlerScan = new Handler(context.getMainLooper());

                handlerScan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                    }
                }, timeoutSeconds * 1000);
            } else {
                // The adapter exists but is not on, so no scan is attempted.
                sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
            }
        } catch (Exception e) {
            e.getMessage();
            isScanning = false;
            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
        }
    }

    /**
     * Connects like connect but under SYNC, so the callbacks send no connect reply. Records
     * collect in the list until the device drops the link, and then the whole list is sent.
     */
    @Override
    public void syncData(final BluetoothDevice bleDevice, final Handler handler) {
        this.handler = handler;
        command = BleConstant.SYNC;

        // A new list, so that a sync reply holds only records from this connection and a list
        // already handed to the handler is left as it is.
        bleBloodPressuresList = new ArrayList<>();

        stopScan();

        // An open client is closed before reconnecting, as in connect.
        if (this.bluetoothGatt != null) {
            this.bluetoothGatt.disconnect();
            this.bluetoothGatt.close();
        }

        if (bleDevice != null) {
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    isGattConnected = false;
                    bluetoothGatt = bleDevice.connectGatt(context, false, bluetoothGattCallback);
                    if (bluetoothGatt == null) {
                        // A failed connect here is reported under code 30.
                        sendMsg(BleConstant.SYNC, BleConstant.FAILURE, null);
                    }
                }
            });
        }
    }

    /**
     * BLE-SCAN Call-Back
     */
    @TargetApi(Build.VERSION_CODES.O)
    private class BleScanCallback extends ScanCallback {
        /**
         * Results are not de-duplicated, so one device can be posted many times during a scan.
         */
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            if (result != null) {
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, result.getDevice());
            }
        }

        /**
         * isScanning stays set, so the timeout's stopScan still sends the end-of-scan reply after
         * this FAILURE.
         */
        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, "onScanFailed: errorCode=" + errorCode);
            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
        }
    }
    /**
     * GATT Server에 접속하여 데이터를 Read하기 위한 Callback 함수 구현
     *
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status=" + status + " newState=" + newState);
            // A CONNECTED state with a non-success status matches neither branch and is ignored.
            if ((status == BluetoothGatt.GATT_SUCCESS) && (newState == BluetoothProfile.STATE_CONNECTED)) {
                // The field is replaced with the callback's client, so later calls act on the live
                // connection.
                bluetoothGatt = gatt;
                isGattConnected = true;
                // The chain continues in onServicesDiscovered.
                gatt.discoverServices();    // System Callback GATT Server의 Service 관련 콜백을 호출한다.
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {   // GATT Server disconnected
                Log.d(TAG, "onConnectionStateChange: STATE_DISCONNECTED");
                // A link that drops before it was ever connected fails a pending connect or sync,
                // reported under its own code.
                // Sync results are delivered when the device drops the link, not as each record
                // arrives. With no records, an empty list is sent.
                if (!isGattConnected && (command == BleConstant.CONNECT || command == BleConstant.SYNC))
                    sendMsg(command, BleConstant.FAILURE, null);
                else if (command == BleConstant.SYNC)
                    sendMsg(BleConstant.SYNC, BleConstant.SUCCESS, bleBloodPressuresList);    // 혈압데이터 리스트를 전송한다.
                // Every drop ends in close, so a new link must come from connect or syncData.
                isGattConnected = false;
                gatt.disconnect();
                gatt.close();
            }
        }

        // The discovery status is not checked. Only the five known characteristics are kept, then
        // the read chain starts with the model number.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: status=" + status);

            for (BluetoothGattService service : gatt.getServices()) {
                Log.d(TAG, "onServicesDiscovered: service=" + service.getUuid());

                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    Log.d(TAG, "onServicesDiscovered: uuid=" + characteristic.getUuid());

                    if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_MODEL_NUMBER)) {
                        characteristics.put(BleConstant.BLE_CHAR_MODEL_NUMBER, characteristic);
                    } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_CURRENT_TIME)) {
                        characteristics.put(BleConstant.BLE_CHAR_CURRENT_TIME, characteristic);
                    } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BATTERY_LEVEL)) {
                        characteristics.put(BleConstant.BLE_CHAR_BATTERY_LEVEL, characteristic);
                    } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT)) {
                        characteristics.put(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT, characteristic);
                    } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_FEATURE)) {
                        characteristics.put(BleConstant.BLE_CHAR_BLOOD_PRESSURE_FEATURE, characteristic);
                    }
                }
            }

            // 최초 정보 요청
            Log.d(TAG, "readCharacteristic: uuid=" + BleConstant.BLE_CHAR_MODEL_NUMBER);
            gatt.readCharacteristic(characteristics.get(BleConstant.BLE_CHAR_MODEL_NUMBER));   // 모델번호 Read
        }

        // Only a successful read moves the chain on. A failed read stops it, and nothing is sent
        // until the link drops.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicRead: uuid=" + characteristic.getUuid().toString() + " status=" + status);

            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_MODEL_NUMBER)) {
                    // The value is decoded as a string from offset 0 and only logged.
                    Log.d(TAG, "onCharacteristicRead: BLE_CHAR_MODEL_NUMBER = " + characteristic.getStringValue(0));
                    Log.d(TAG, "readCharacteristic: uuid=" + BleConstant.BLE_CHAR_BATTERY_LEVEL);
                    gatt.readCharacteristic(characteristics.get(BleConstant.BLE_CHAR_BATTERY_LEVEL));   // 배터리 잔량 Read
                } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_CURRENT_TIME)) {
                    Log.d(TAG, "onCharacteristicRead: BLE_CHAR_CURRENT_TIME");
                } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BATTERY_LEVEL)) {
                    Log.d(TAG, "onCharacteristicRead: BLE_CHAR_BATTERY_LEVEL"); // 충전상태 Read
                    Log.d(TAG, "readCharacteristic: uuid=" + BleConstant.BLE_CHAR_BLOOD_PRESSURE_FEATURE);
                    // The feature read is the last read; its callback starts the descriptor
                    // writes.
                    gatt.readCharacteristic(characteristics.get(BleConstant.BLE_CHAR_BLOOD_PRESSURE_FEATURE));   // Feature Read
                } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT)) {  // 혈압 데이터 Read
                    Log.d(TAG, "onCharacteristicRead: BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT");
                } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_FEATURE)) {
                    Log.d(TAG, "onCharacteristicRead: BLE_CHAR_BLOOD_PRESSURE_FEATURE");
                    // Notification needs both the local switch here and the descriptor write that
                    // tells the device to send.
                    gatt.setCharacteristicNotification(characteristics.get(BleConstant.BLE_CHAR_CURRENT_TIME), true);
                    BluetoothGattDescriptor descriptor = characteristics.get(BleConstant.BLE_CHAR_CURRENT_TIME).getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // The chain continues in onDescriptorWrite once the device acknowledges this
                    // write.
                    gatt.writeDescriptor(descriptor);
                    Log.d(TAG, "writeDescriptor: uuid=" + BleConstant.BLE_CHAR_CURRENT_TIME);
                }
            }
        }

        // The write status is not checked before the success reply.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicWrite: uuid=" + characteristic.getUuid() + " status=" + status);
            // A characteristic is written only for the clock reset, so after that time write the
            // connect success reply is sent here.
            if (command == BleConstant.CONNECT)
                sendMsg(BleConstant.CONNECT, BleConstant.SUCCESS, null);    // 접속성공 응답
        }

        // Current time notifications drive the clock check; measurement indications each add one
        // record.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicChanged: uuid=" + characteristic.getUuid());
            if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_CURRENT_TIME)) {   // 시간설정 요청을 한 경우
                byte[]   value;
                // Current Time layout: year as two little-endian bytes, then month, day, hour,
                // minute, second, day of week, 1/256-second fractions and adjust reason.
                byte[]   ctsData = new byte[10];

                value = characteristic.getValue();
                // A year of 0 in the first two bytes means the device clock was reset. Only then
                // is the phone's local time written back; otherwise the connect success reply is
                // sent at once.
                if ((value[0] == 0) && (value[1] == 0)) {       // 날짜가 사용자 Reset으로 값이 0인 경우 현재시간으로 재설정
                    Calendar   cal = Calendar.getInstance();

                    // Little-endian year: 0x07D0 is stored as 0xD0 then 0x07.
                    ctsData[0] = (byte) (cal.get(Calendar.YEAR) & 0xff);
                    ctsData[1] = (byte) ((cal.get(Calendar.YEAR) >> 8) & 0xff);

                    // Calendar months start at 0, so adding 1 gives 1 to 12.
                    ctsData[2] = (byte) ((cal.get(Calendar.MONTH) + 1) & 0xff);
                    ctsData[3] = (byte) (cal.get(Calendar.DAY_OF_MONTH) & 0xff);
                    ctsData[4] = (byte) (cal.get(Calendar.HOUR_OF_DAY) & 0xff);
                    ctsData[5] = (byte) (cal.get(Calendar.MINUTE) & 0xff);
                    ctsData[6] = (byte) (cal.get(Calendar.SECOND) & 0xff);
                    // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Sunday 1 gives
                    // (6 % 7) + 1 = 7, Monday 2 gives 1, Saturday 7 gives (12 % 7) + 1 = 6.
                    ctsData[7] = (byte) ((((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 1) & 0xff);
                    // Milliseconds scaled to 256ths of a second: 500 ms gives 128 and 999 ms gives
                    // 255, so the value fits a byte.
                    ctsData[8] = (byte) ((cal.get(Calendar.MILLISECOND) * 256 / 1000) & 0xff);
                    ctsData[9] = (byte) (0x01);

                    // AAR. Adjust Reason
                    // bit0: Manual time Update (=1)
                    // bit1: External reference time update (=0)
                    // bit2: Change of time zone (=0)
                    // bit3: Change of DST (=0)

                    String  ctsDataStr = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d WeekOfDay:%d Fractions256:%d AdjustReason:0x%02x",
                            cal.get(Calendar.YEAR), ctsData[2], ctsData[3], ctsData[4], ctsData[5], ctsData[6], ctsData[7], ctsData[8], ctsData[9]);
                    // Hex dump of the ten bytes, used only for the log line.
                    StringBuilder   sb = new StringBuilder("");
                    for (byte cd: ctsData)
                        sb.append(String.format(Locale.US, "%02x ", cd));
                    Log.i(TAG, "onCharacteristicChanged: CTS Tx Time:" + ctsDataStr);
                    Log.i(TAG, "onCharacteristicChanged: CTS Tx Data:" + sb.toString());

                    // time write
                    characteristic.setValue(ctsData);
                    // Default write type waits for the device's acknowledgement, so
                    // onCharacteristicWrite fires only after the clock write completes.
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    Log.d(TAG, "writeCharacteristic: uuid=" + characteristic.getUuid());
                    gatt.writeCharacteristic(characteristic);
                } else if (command == BleConstant.CONNECT) {
                    sendMsg(BleConstant.CONNECT, BleConstant.SUCCESS, null);    // 접속성공 응답
                }
            } else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT)) {

                int     year;
                int     month;
                int     day;
                int     hour;
                int     minute;
                int     second;

                // Offsets are fixed, so the flags byte at 0 is not read: systolic at 1, diastolic
                // at 3, time stamp from 7 to 13 and pulse rate at 14.
                BleBloodPressure bpm = new BleBloodPressure();
                // SFLOAT is a 16-bit value with a 4-bit exponent and a 12-bit mantissa.
                bpm.systc_bp_vl = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1);                  // 수축기 혈압
                bpm.rxpbp_vl = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3);                    // 이완기 혈압
                bpm.pusn_vl = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 14);  // 맥박수

                bpm.msmt_device_type = "BLE_BP_MONITOR";
                bpm.msmt_device_nm = "HEM-9200T";
                bpm.abn_bp_yn = "";

                // The year is a little-endian UINT16 in bytes 7 and 8; month to second are single
                // bytes 9 to 13.
                year    = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);
                month   = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
                day     = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);
                hour    = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11);
                minute  = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 12);
                second  = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);
                // Zero-padded, so month 3 and minute 5 appear as 03 and 05.
                bpm.rcd_dt = String.format("%04d-%02d-%02d %02d:%02d:%02d",
                        year, month, day, hour, minute, second);

                // Records are not sent one by one; the list goes out on disconnect.
                bleBloodPressuresList.add(bpm);     // 혈압데이터 리스트에 추가한다.
            }
        }

        // Only logs; this code never requests a descriptor read.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorRead: status=" + status);
        }

        // The write status is not checked. The current time descriptor write is followed by the
        // battery one, and the battery one by the measurement one, which ends the chain.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite: status=" + status);
            if (descriptor.getCharacteristic().getUuid().equals(BleConstant.BLE_CHAR_CURRENT_TIME)) {
                // Battery level notifications are enabled next, through the same two steps.
                gatt.setCharacteristicNotification(characteristics.get(BleConstant.BLE_CHAR_BATTERY_LEVEL), true);
                BluetoothGattDescriptor des = characteristics.get(BleConstant.BLE_CHAR_BATTERY_LEVEL).getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                des.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(des);
                Log.d(TAG, "writeDescriptor: uuid=" + BleConstant.BLE_CHAR_BATTERY_LEVEL);
            } else if (descriptor.getCharacteristic().getUuid().equals(BleConstant.BLE_CHAR_BATTERY_LEVEL)) {
                gatt.setCharacteristicNotification(characteristics.get(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT), true);
                BluetoothGattDescriptor des = characteristics.get(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT).getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
                // Measurements use indications, which the device sends one at a time and which are
                // acknowledged.
                des.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(des);
                Log.d(TAG, "writeDescriptor: uuid=" + BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT);
            }
        }
    };
}
