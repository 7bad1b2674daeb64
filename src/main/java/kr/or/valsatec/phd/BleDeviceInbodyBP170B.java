/*
 * Drives a blood-pressure monitor over BLE through scan, connect and sync operations. Each outcome
 * goes to the caller's Handler as a Message: what holds the command, and arg1 holds SUCCESS or
 * FAILURE. getDevice scans for devices that advertise the blood-pressure service. connect and
 * syncData first close every open GATT handle and then connect on the main looper. One shared
 * callback then discovers services, enables notifications on UART Tx and writes the current date
 * to UART Rx. The command field, set by the last public call, decides the next step: CONNECT
 * closes the link and reports success, while SYNC requests stored readings and parses notified
 * frames into BleBloodPressure records.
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
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BleDeviceInbodyBP170B implements BleDevice {

    private static final String TAG = "BleDeviceInbodyBP170B";

    /**
     * These two slots are static, so a connect, sync or disconnect on any instance closes the
     * handles stored by every other instance.
     */
    public static BluetoothGatt BPGattBackup_connect = null;        // 연결 처리 끝나고 backup 용
    public static BluetoothGatt BPGattBackup_sync = null;           // 동기화 처리 끝나고 backup 용
    /**
     * Static and shared by all instances. connect and syncData set it, and the first parsed
     * reading clears it. While it is set, the listed error statuses in onConnectionStateChange
     * start a reconnect by address.
     */
    public static boolean awaitingReading = false;

    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private boolean isScanning = false;
    private ScanCallback scanCallback;
    private Handler handler;

    /**
     * Address of the device whose connection last failed with a retried status; connectGatt
     * reconnects to it.
     */
    private String address_backup = null;

    public static class BloodPressGattUUID {
        public static final UUID ClientCharacteristicConfiguration =  BleDeviceInbodyBP170B.uuidFromShortString("2902");

        public static final UUID NordicUartService = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");    //Nordic UART
        public static final UUID NordicUartRx      = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");    //Nordic UART Rx
        public static final UUID NordicUartTx      = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");    //Nordic UART Tx
    }
    private Handler handlerScan;
    /**
     * Last requested operation. The GATT callbacks branch on it, so a new public call changes how
     * callbacks already in flight behave.
     */
    private int command;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Rx and Tx characteristics from the latest service discovery. Entries are overwritten by
     * later discoveries but never removed.
     */
    private HashMap<UUID, BluetoothGattCharacteristic> characteristics;
    /**
     * Readings parsed since the last syncData. The same list object is passed in every SYNC
     * SUCCESS message.
     */
    private ArrayList<BleBloodPressure> bleBloodPressuresList;

    public BleDeviceInbodyBP170B(Context context) {
        this.context = context;
        this.characteristics = new HashMap<>();
        this.bleBloodPressuresList = new ArrayList<>();
    }

    /**
     * Expands a 16-bit UUID into the Bluetooth base UUID, so "2902" becomes
     * 00002902-0000-1000-8000-00805f9b34fb.
     */
    public static UUID uuidFromShortString(String uuid) {
        return UUID.fromString(String.format("0000%s-0000-1000-8000-00805f9b34fb", uuid));
    }

    @Override
    public void connect(final BluetoothDevice bluetoothDevice, Handler handler) {

        this.handler = handler;
        this.command = BleConstant.CONNECT;
        awaitingReading = true;
        // scan을 멈춘다.
        stopScan();
        // This instance's handle and both shared slots are closed before the new connection is
        // opened.
        if(bluetoothGatt != null){
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        if(BPGattBackup_connect != null){
            BPGattBackup_connect.disconnect();
            BPGattBackup_connect.close();
            BPGattBackup_connect = null;
        }
        if(BPGattBackup_sync != null){
            BPGattBackup_sync.disconnect();
            BPGattBackup_sync.close();
            BPGattBackup_sync = null;
        }
        if (bluetoothDevice != null){

            // GATT 연결
            (new Handler(context.getMainLooper())).post(new Runnable() {

                @Override
                public void run() {
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
                    BPGattBackup_connect = bluetoothGatt;
                    if (bluetoothGatt == null) {
                        BleDeviceInbodyBP170B.this.sendMsg(BleConstant.CONNECT, BleConstant.FAILURE, null);
                    }
                }
            });
        }
    }

    @Override
    public void disconnect(BluetoothDevice bluetoothDevice, Handler handler) {

        this.handler = handler;
        this.command = BleConstant.DISCONNECT;

        // FAILURE is reported only when none of the three handles is open.
        if (bluetoothGatt == null && BPGattBackup_connect == null && BPGattBackup_sync == null ) {
            sendMsg(BleConstant.DISCONNECT, BleConstant.FAILURE, null);
            return;
        }

        if(BPGattBackup_connect != null){
            BPGattBackup_connect.disconnect();
            BPGattBackup_connect.close();
            BPGattBackup_connect = null;
        }

        if(BPGattBackup_sync != null){
            BPGattBackup_sync.disconnect();
            BPGattBackup_sync.close();
            BPGattBackup_sync = null;
        }

        if( bluetoothGatt != null){
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }

        // SUCCESS is sent right after closing, without waiting for a disconnected state callback.
        sendMsg(BleConstant.DISCONNECT, BleConstant.SUCCESS, null);
    }


    @Override
    public void getDevice(long scanPeriod, Handler handler) {

        this.handler = handler;
        this.command = BleConstant.SCAN;

        // The adapter is stored here, and stopScan depends on it. isScanning only becomes true
        // further down, after this assignment.
        bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        try {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {

                if (scanCallback == null) {
                    scanCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, final ScanResult result) {
                            if (result != null) {
                                // Every advertisement report is forwarded, so the same device can
                                // be sent more than once.
                                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, result.getDevice());
                            }
                        }
                        @Override
                        public void onScanFailed(int errorCode) {

                            Log.d(TAG, "onScanFailed: errorCode=" + errorCode);
                            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
                        }
                    };
                }

                List<ScanFilter> filters = new ArrayList<>();
                // Only devices that advertise the blood-pressure service UUID are reported.
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstant.BLE_SERVICE_BLOOD_PRESSURE)).build());
                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0)
                        .build();
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                // Stopping the callback first lets the same callback start again when getDevice is
                // called while a scan is still running.
                bluetoothLeScanner.flushPendingScanResults(scanCallback);
                bluetoothLeScanner.stopScan(scanCallback);
                // 검색요청
                bluetoothLeScanner.startScan(filters, scanSettings, scanCallback);
                isScanning = true;

                if (handlerScan != null) {
                    // Cancels the stop timer of any earlier scan, so only the latest period
                    // applies.
                    handlerScan.removeCallbacksAndMessages(null);
                } else {
                    handlerScan = new Handler(context.getMainLooper());
                }
                // scanPeriod is in seconds; for example, 10 gives a 10000 ms delay before
                // stopScan.
                handlerScan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                    }
                }, scanPeriod * 1000);
            } else {
                // An adapter that is not on fails at once; no scan starts and no timer is set.
                sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
            }
        } catch (Exception ex) {
            // 에러

            ex.getMessage();
            isScanning = false;
            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
        }

    }

    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange: status=" + status + " newState=" + newState);

            // Reconnects by address only until a reading has been reported, since awaitingReading is
            // cleared then.
            if (awaitingReading && (status == 133 || status == 8))
            {
                // The failed device's address is kept so that connectGatt can open a fresh
                // connection after closing every handle.
                address_backup = gatt.getDevice().getAddress();
                connectGatt();
            }

            // GATT_SUCCESS 인 경우 서비스 검색
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // A disconnect during SYNC sends the collected readings again, unless the status
                // is 8. The same list may already have been reported from onCharacteristicChanged.
                if (command == BleConstant.SYNC && bleBloodPressuresList.size() > 0 && status != 8 )  {
                    sendMsg(BleConstant.SYNC, BleConstant.SUCCESS, bleBloodPressuresList);
                }
                // The GATT is closed on every disconnection, even when a reconnect was started
                // above on a new handle.
                gatt.disconnect();
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered: status=" + status);

            // 서비스검색 후 대응 Characteristics, notify 설정
            BluetoothGattCharacteristic characteristic;
            // The status argument is not checked. Only the UART Rx and Tx characteristics are
            // stored.
            for (BluetoothGattService service : gatt.getServices()) {
                Log.d(TAG, "onServicesDiscovered: service=" + service.getUuid());

                for (BluetoothGattCharacteristic _characteristic : service.getCharacteristics()) {
                    Log.d(TAG, "onServicesDiscovered: uuid=" + _characteristic.getUuid());

                    if (_characteristic.getUuid().equals(BloodPressGattUUID.NordicUartRx)) {
                        characteristics.put(BloodPressGattUUID.NordicUartRx, _characteristic);
                    } else if (_characteristic.getUuid().equals(BloodPressGattUUID.NordicUartTx)) {
                        characteristics.put(BloodPressGattUUID.NordicUartTx, _characteristic);
                    }
                }
            }

            Log.d(TAG, "NordicUartRx===="+characteristics.get(BloodPressGattUUID.NordicUartRx));
            Log.d(TAG, "NordicUartRx===="+characteristics.get(BloodPressGattUUID.NordicUartTx));

            characteristic = characteristics.get(BloodPressGattUUID.NordicUartTx);
            // If Tx or its configuration descriptor is missing, the sequence stops here and no
            // message is sent for the pending command.
            if (characteristic == null) {
                return;
            }

            gatt.setCharacteristicNotification(characteristic, true);

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BloodPressGattUUID.ClientCharacteristicConfiguration);
            if (descriptor == null) {
                return;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // This descriptor write triggers onDescriptorWrite, the next step of the sequence.
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicRead: uuid=" + characteristic.getUuid().toString() + " status=" + status);

        }
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorRead: status=" + status);

            // In CONNECT mode, a descriptor read closes all three handles without sending a
            // message.
            if(command == BleConstant.CONNECT)
            {
                if(bluetoothGatt != null || BPGattBackup_sync != null || BPGattBackup_connect != null){

                    if(bluetoothGatt != null){
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                        bluetoothGatt = null;
                    }

                    if(BPGattBackup_sync != null){
                        BPGattBackup_sync.disconnect();
                        BPGattBackup_sync.close();
                        BPGattBackup_sync = null;
                    }

                    if(BPGattBackup_connect != null){
                        BPGattBackup_connect.disconnect();
                        BPGattBackup_connect.close();
                        BPGattBackup_connect = null;
                    }
                }
            }
        }


        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite: status=" + status);
            BluetoothGattCharacteristic characteristic = null;

            // Only the Tx descriptor write continues the sequence. The current date is encoded
            // into Rx and written, and onCharacteristicWrite handles the completion.
            if (descriptor.getCharacteristic().getUuid().toString().compareTo(BloodPressGattUUID.NordicUartTx.toString()) == 0) {
                Log.d(TAG, "onDescriptorWrite");
                characteristic = characteristics.get(BloodPressGattUUID.NordicUartRx);
                writeDateCharacteristic(characteristic, Calendar.getInstance());

                Log.d(TAG, "writeCharacteristic: uuid=" + BloodPressGattUUID.NordicUartTx);
                gatt.writeCharacteristic(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicWrite: uuid=" + characteristic.getUuid() + " status=" + status);

            if( command == BleConstant.CONNECT)
            {
                // In CONNECT mode the date write is the last step. All handles are closed and
                // SUCCESS is sent, but only if at least one handle was still open.
                if(bluetoothGatt != null || BPGattBackup_sync != null || BPGattBackup_connect != null){
                    if(bluetoothGatt != null){
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                        bluetoothGatt = null;
                    }
                    if(BPGattBackup_sync != null){
                        BPGattBackup_sync.disconnect();
                        BPGattBackup_sync.close();
                        BPGattBackup_sync = null;
                    }

                    if(BPGattBackup_connect != null){
                        BPGattBackup_connect.disconnect();
                        BPGattBackup_connect.close();
                        BPGattBackup_connect = null;
                    }

                    sendMsg(BleConstant.CONNECT, BleConstant.SUCCESS, null);
                }
            }
            else if (command == BleConstant.SYNC && BloodPressGattUUID.NordicUartRx.equals(characteristic.getUuid()))
            {
                (new Handler(BleDeviceInbodyBP170B.this.context.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms after the Rx date write completes. The Rx UUID check
                        // matters: getMeasrData writes to Tx, so its own write completion does not
                        // schedule another request.
                        getMeasrData(gatt);
                    }
                }, 100);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            String SData = "";
            int YY;
            int MM;
            int DD;
            int hh;
            int mm;
            int ss;
            BleBloodPressure bleBloodPressure;

            Log.d(TAG, "onCharacteristicChanged: uuid=" + characteristic.getUuid());

            // A fresh record is created on each notification but is added to the list only if it
            // passes the checks below.
            bleBloodPressure = new BleBloodPressure();
            bleBloodPressure.systc_bp_vl = 0;
            bleBloodPressure.rxpbp_vl = 0;
            bleBloodPressure.pusn_vl = 0;
            bleBloodPressure.msmt_device_type = "BLE_BP_MONITOR";
            bleBloodPressure.msmt_device_nm = "Inbody BP170B";
            bleBloodPressure.abn_bp_yn = "";
            bleBloodPressure.rcd_dt = "";

            Object[] obj;

            byte[] daata = characteristic.getValue();
            // Without a value there is nothing to parse, and the list is not re-sent.
            if (daata == null) {
                return;
            }

            for (int i = 0; i <daata.length; i++){
                SData +=String.format("%02X ",daata[i]);

            }
            Log.d(TAG, "onCharacteristicChanged=="+SData);

            // Byte 4 is the frame type, formatted as two unsigned hex digits: the signed byte -70
            // yields "BA". Frames of 4 bytes or fewer get an empty type.
            String hexCmd = daata.length > 4 ? String.format("%02X", daata[4]) : "";

            // At least 15 bytes are required, because indices 6 to 14 are read.
            if(hexCmd.equals("BA") && daata.length > 14){

                // 각 값은 10 이 더해져서 전송됨
                int Sys1 = daata[12];
                // Each byte is signed, so 10 is subtracted and the result masked back to 0..255.
                // For example, a sent 140 arrives as -116; -116 - 10 = -126, and -126 & 0xFF =
                // 130.
                Sys1 =  Sys1 - 10;
                Sys1 =  Sys1 & 0x000000FF;

                int Dia1 = daata[13];
                Dia1 =  Dia1 - 10;
                Dia1 =  Dia1 & 0x000000FF;

                int Pulse1 = daata[14];
                Pulse1 =  Pulse1 - 10;
                Pulse1 =  Pulse1 & 0x000000FF;

                YY = daata[6];
                YY =  YY - 10;
                YY =  YY & 0x000000FF;

                MM = daata[7];
                MM =  MM - 10;
                MM =  MM & 0x000000FF;

                DD = daata[8];
                DD =  DD - 10;
                DD =  DD & 0x000000FF;

                hh = daata[9] ;
                hh =  hh - 10;
                hh =  hh & 0x000000FF;

                mm = daata[10] ;
                mm =  mm - 10;
                mm =  mm & 0x000000FF;

                ss = daata[11] ;
                ss =  ss - 10;
                ss =  ss & 0x000000FF;

                Log.d(TAG, String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d",YY,MM,DD,hh,mm,ss,Sys1,Dia1,Pulse1));

                // Readings with a zero systolic or diastolic value are dropped; a raw byte of 10
                // decodes to 0.
                if( Sys1 > 0 && Dia1 > 0 ){

                    bleBloodPressure.systc_bp_vl = Sys1;
                    bleBloodPressure.rxpbp_vl = Dia1;
                    bleBloodPressure.pusn_vl = Pulse1;

                    obj = new Object[3];
                    // The year arrives as two digits, so 2000 is added. rcd_dt ends as 14 digits:
                    // date as yyyyMMdd followed by time as HHmmss.
                    obj[0] = YY + 2000;
                    obj[1] = MM;
                    obj[2] = DD;
                    bleBloodPressure.rcd_dt  = String.format("%04d%02d%02d", obj);

                    obj = new Object[3];
                    obj[0] = hh;
                    obj[1] = mm;
                    obj[2] = ss;
                    bleBloodPressure.rcd_dt  += String.format("%02d%02d%02d", obj);
                    bleBloodPressuresList.add(bleBloodPressure);
                }
                else{
                    Log.d(TAG, "error");
                }
            }

            // This runs for every notification, not only type BA frames. Once any reading exists,
            // each later notification clears awaitingReading and sends the whole list again.
            if (bleBloodPressuresList != null && bleBloodPressuresList.size() > 0) {
                awaitingReading = false;
                sendMsg(BleConstant.SYNC, BleConstant.SUCCESS, bleBloodPressuresList);
            }

        }

    };

    public static BluetoothGattCharacteristic writeDateCharacteristic(BluetoothGattCharacteristic characteristic, Calendar date) {

        Log.d(TAG, "writeDateCharacteristic==" + characteristic.getUuid());

        int iYear = date.get(date.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added before the +10 offset.
        int iMonth = date.get(date.MONTH)+1;
        int iDay = date.get(date.DAY_OF_MONTH);
        int iHour = date.get(date.HOUR_OF_DAY);
        int iMinute = date.get(date.MINUTE);
        // 초는 전송하지 않음
        int iSecond = date.get(date.SECOND);

        // The 13-byte frame holds fixed bytes at 0 to 5, date fields at 6 to 10, a checksum at 11
        // and a closing byte at 12.
        byte[] daetbyte = new byte[13];

        daetbyte[0] = 0x02;
        daetbyte[1] = 0x42;
        daetbyte[2] = 0x11;
        daetbyte[3] = 0x0A;
        daetbyte[4] = (byte)0xC1;
        daetbyte[5] = 0x00;
        // Each date field is sent offset by +10, mirroring the -10 decode in
        // onCharacteristicChanged; the year is sent as its last two digits.
        daetbyte[6] = (byte)(iYear - 2000 +10) ;
        daetbyte[7] = (byte)(iMonth + 10) ;
        daetbyte[8] = (byte)(iDay + 10) ;
        daetbyte[9] = (byte)(iHour + 10) ;
        daetbyte[10] = (byte)(iMinute + 10) ;

        int CheckSum = 0;
        // Adds the signed bytes 1 to 10, so 0xC1 contributes -63. The AND then keeps only the bits
        // that are set in 0x49.
        for (int i=1 ; i<=10 ; i++ )
        {
            CheckSum += daetbyte[i];
        }
        CheckSum = CheckSum & 0x49; //check  sum
        daetbyte[11] = (byte)CheckSum;
        daetbyte[12] = 0x03;

        // Only the value is set; the caller performs the GATT write, and the same characteristic
        // is returned.
        characteristic.setValue(daetbyte);

        return characteristic;

    }

    @Override
    public void syncData(final BluetoothDevice bluetoothDevice, final Handler handler) {

        this.handler = handler;
        this.command = BleConstant.SYNC;
        awaitingReading = true;

        // 이전 측정데이터 초기화
        this.bleBloodPressuresList = new ArrayList<>();
        stopScan();

        // Uses the same teardown as connect, so a sync always starts from a new connection.
        if(bluetoothGatt != null){
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }

        if(BPGattBackup_connect != null){
            BPGattBackup_connect.disconnect();
            BPGattBackup_connect.close();
            BPGattBackup_connect = null;
        }

        if(BPGattBackup_sync != null){
            BPGattBackup_sync.disconnect();
            BPGattBackup_sync.close();
            BPGattBackup_sync = null;
        }

        if (bluetoothDevice != null){

            // GATT 연결
            (new Handler(context.getMainLooper())).post(new Runnable() {

                @Override
                public void run() {
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
                    // The handle goes in the sync slot, which connect, disconnect and the
                    // reconnect path all close.
                    BPGattBackup_sync = bluetoothGatt;
                    if (bluetoothGatt == null) {
                        BleDeviceInbodyBP170B.this.sendMsg(BleConstant.SYNC, BleConstant.FAILURE, null);
                    }
                }
            });
        }
    }

    final void sendMsg(int what, int arg1, Object obj) {

        // Without a handler the message is dropped. Each public call sets the handler before
        // sending anything.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    // 블루투스 장치 검색 중지
    private void stopScan() {
        try {
            // Acts only while a scan is running. It reports SCAN SUCCESS with a null device to
            // mark the end of the scan, even when stopping throws.
            if (isScanning) {
                bluetoothAdapter.getBluetoothLeScanner()
                        .flushPendingScanResults(scanCallback);
                bluetoothAdapter.getBluetoothLeScanner()
                        .stopScan(scanCallback);

                isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }
        } catch (Exception ex) {

            ex.getMessage();
            if (isScanning) {
                isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }
        }
    }


    // get data
    private void getMeasrData(BluetoothGatt gatt) {

        if (gatt == null){
            return;
        }
        // The 8-byte request holds fixed bytes at 0 to 5, the checksum at 6 and a closing byte at
        // 7. Bytes 1 to 5 sum to 34, and 34 & 0x49 is 0, so byte 6 is 0.
        byte[] byteData = new byte[8];
        byteData[0] = (byte) 2;
        byteData[1] = (byte) 66;
        byteData[2] = (byte) 12;
        byteData[3] = (byte) 10;
        byteData[4] = (byte) -54;
        byteData[5] = (byte) 0;

        int checkSum = 0;
        for (int i=1 ; i<6 ; i++ ){
            checkSum += byteData[i];
        }
        checkSum = checkSum & 0x49; //check  sum
        byteData[6] = (byte) checkSum;
        byteData[7] =(byte) 3;
        BluetoothGattService service = null;
        // Tx is looked up again from the service rather than from the characteristics map. Without
        // the UART service, nothing is written and no message is sent.
        service = gatt.getService(BloodPressGattUUID.NordicUartService);

        if(service != null){

            BluetoothGattCharacteristic characteristic = service.getCharacteristic(BloodPressGattUUID.NordicUartTx);

            if(characteristic != null){
                Log.d(TAG, "Result============="+characteristic);
                characteristic.setValue(byteData);
                gatt.writeCharacteristic(characteristic);
            }
            else{

                Log.d(TAG, "error");
            }
        }
    }

    private void connectGatt() {

        // Runs on the GATT callback's thread rather than being posted to the main looper. Every
        // handle is closed, including the one that just failed, before reconnecting to
        // address_backup.
        stopScan();

        if(BPGattBackup_connect != null) {
            BPGattBackup_connect.disconnect();
            BPGattBackup_connect.close();
            BPGattBackup_connect = null;
        }

        if( BPGattBackup_sync != null) {
            BPGattBackup_sync.disconnect();
            BPGattBackup_sync.close();
            BPGattBackup_sync = null;
        }

        if(bluetoothGatt != null){
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }

        Log.w(TAG, "connectGatt() address_backup=" + address_backup);

        BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address_backup);
        bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        // The new handle is stored in the connect slot, even when the current command is SYNC.
        BPGattBackup_connect = bluetoothGatt;
    }
}
