/*
 * Drives a Bluetooth LE blood-sugar meter through the BleDevice calls. getDevice scans with a
 * service-UUID filter, connect and syncData open a GATT connection, and disconnect closes it.
 * Every result goes to the caller's Handler through sendMsg: `what` is the operation, `arg1` is
 * SUCCESS or FAILURE, and `obj` is a device, a list of readings or null. The command field records
 * the operation in flight and steers the GATT callbacks. For a sync, service discovery fills the
 * characteristics map and starts a timed two-step setup that enables notifications and then writes
 * a timestamped request. Each notification on the notify characteristic becomes a BleBloodSugar,
 * decoded when it is 19 bytes long, and the list is delivered when a change arrives on the write
 * characteristic or when the link drops.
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
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BleDeviceOriginBLE implements BleDevice {
    private static final String TAG = "OriginBLE";

    /**
     * True from a started scan until stopScan or a scan exception clears it; stopScan checks it so
     * the end-of-scan message goes out once.
     */
    private boolean isScanning = false;

    /**
     * Set at the start of each public call and read by the GATT callbacks and the notification
     * timer to pick a branch and a message; a later call overwrites it while callbacks from an
     * earlier connection may still arrive.
     */
    private int command;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCallback scanCallback;

    /**
     * The caller's Handler; each public call replaces it, and sendMsg drops results while it is
     * null.
     */
    private Handler handler;
    /**
     * Main-looper handler for the scan timeout, created on the first scan and cleared of pending
     * timeouts on later ones.
     */
    private Handler handlerScan;

    /**
     * Prefix of the request; makeMeasureDateWithTimestamp appends four timestamp bytes and a
     * data-mode byte as two-digit hex tokens.
     */
    private final String sCommandRequestDataWithTimestamp = "02 04 ";

    /**
     * Readings gathered during a sync; syncData swaps in a new list rather than clearing this one.
     */
    private ArrayList<BleBloodSugar> bleBloodSugarsList;

    /**
     * Characteristics stored by UUID during sync discovery; the delayed runnable in
     * onCharacteristicWrite reads the notify entry back from here.
     */
    private HashMap<UUID, BluetoothGattCharacteristic> characteristics;

    private Context context;

    /**
     * Current GATT handle, set by the connect runnables and again when the link comes up; the
     * helper methods copy it into a local before use.
     */
    private BluetoothGatt bluetoothGatt;

    public BleDeviceOriginBLE(Context context) {
        this.context = context;
        this.characteristics = new HashMap();
        this.bleBloodSugarsList = new ArrayList<>();
    }

    /**
     * One callback serves every connection opened here, so each method branches on command rather
     * than on which connection fired.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG,"onConnectionStateChange: status="+status+" newState="+newState);
            // CONNECT and SYNC both start service discovery on a successful link, and the work
            // continues in onServicesDiscovered; a connected event under another command does
            // nothing.
            if(status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                bluetoothGatt = gatt;
                if(command==BleConstant.CONNECT) {
                    gatt.discoverServices();
                    return;
                } else if(command==BleConstant.SYNC) {
                    gatt.discoverServices();
                    return;
                }
            }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                Log.d(TAG,"onConnectionStateChange: STATE_DISCONNECTED");
                if(command==BleConstant.SYNC && bleBloodSugarsList.size()>0){
                    sendMsg(BleConstant.SYNC, BleConstant.SUCCESS ,bleBloodSugarsList);
                }else if(command==BleConstant.SYNC){
                    sendMsg(BleConstant.SYNC, BleConstant.FAILURE ,null);
                }else if(command==BleConstant.CONNECT){
                    sendMsg(BleConstant.CONNECT, BleConstant.FAILURE ,null);
                }
                gatt.disconnect();
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG,"onServicesDiscovered: status="+status);
            // For a sync, every characteristic of every service is checked, and the ones matching
            // the four known UUIDs are stored; a UUID seen twice keeps the last match.
            if(command==BleConstant.SYNC) {
                for (BluetoothGattService service : gatt.getServices()) {
                    Log.d(TAG,"onServicesDiscovered: service="+service.getUuid());
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        Log.d(TAG,"onServicesDiscovered: uuid="+characteristic.getUuid());
                        if(characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_SUGAR_SERVICE_UUID)) {
                            characteristics.put(BleConstant.BLE_CHAR_BLOOD_SUGAR_SERVICE_UUID, characteristic);
                        }else if(characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_SUGAR_WRITE_CHAR_UUID)) {
                            characteristics.put(BleConstant.BLE_CHAR_BLOOD_SUGAR_WRITE_CHAR_UUID, characteristic);
                        }else if(characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID)) {
                            characteristics.put(BleConstant.BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID, characteristic);
                        }else if(characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_SUGAR_CCCD)) {
                            characteristics.put(BleConstant.BLE_CHAR_BLOOD_SUGAR_CCCD, characteristic);
                        }
                    }
                }
                // Starts the timed setup that enables notifications and then sends the data
                // request.
                enableTXNotification();
            }else{
                // For connect, finding services reports 20/0 and a failed discovery reports 20/1.
                sendMsg(BleConstant.CONNECT, status == BluetoothGatt.GATT_SUCCESS ? BleConstant.SUCCESS : BleConstant.FAILURE ,null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG,"onCharacteristicRead: uuid="+characteristic.getUuid().toString()+" status="+status);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG,"onCharacteristicWrite: uuid="+characteristic.getUuid()+" status="+status);
            // Fires for a sync while a handle is held and only for writes to the notify
            // characteristic. After 100 ms on the main looper it enables notifications on that
            // characteristic and writes ENABLE_INDICATION_VALUE to its CCCD descriptor.
            if (command==BleConstant.SYNC && bluetoothGatt!=null && characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID)) {
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Looked up when the runnable runs, from the map filled in
                        // onServicesDiscovered.
                        BluetoothGattCharacteristic characteristic = characteristics.get(BleConstant.BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID);
                        gatt.setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BleConstant.BLE_CHAR_BLOOD_SUGAR_CCCD);
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                }, 100);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG,"onDescriptorRead: status="+status);
            // A descriptor read under CONNECT disconnects, closes and nulls every held handle: the
            // field and both static copies. Under any other command the read is only logged.
            if(command==BleConstant.CONNECT && (bluetoothGatt!=null || GmateGattBackup_sync!=null || GmateGattBackup_connect!=null)){
                if(bluetoothGatt!=null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothGatt=null;
                }
                if(GmateGattBackup_sync!=null) {
                    GmateGattBackup_sync.disconnect();
                    GmateGattBackup_sync.close();
                    GmateGattBackup_sync=null;
                }
                if(GmateGattBackup_connect!=null) {
                    GmateGattBackup_connect.disconnect();
                    GmateGattBackup_connect.close();
                    GmateGattBackup_connect=null;

                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG,"onDescriptorWrite: status="+status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG,"onCharacteristicChanged: uuid="+characteristic.getUuid());
            // Defaults are set first, so a packet that is not 19 bytes long is still added to the
            // list, with a zero value and an empty rcd_dt.
            if(characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID)) {
                BleBloodSugar bleBloodSugar = new BleBloodSugar();
                bleBloodSugar.bdsg_vl = 0;//혈당 측정 값
                bleBloodSugar.msmt_tmg_vl = 0;//식사 정보
                bleBloodSugar.bdsg_rcd_type = 0;//혈당 측정 타입
                bleBloodSugar.msmt_device_type = "BLE_BDSG_MONITOR";//측정기기 구분.
                bleBloodSugar.msmt_device_nm = "Gmate Origin";//측정기기 명
                bleBloodSugar.abn_bdsg_yn = "N";//이상혈당여부
                bleBloodSugar.bdsg_levl_vl = 0;//혈당 등급
                bleBloodSugar.rcd_dt = "";//등록 일시

                byte[] data = characteristic.getValue();

                // Only bytes 3–6, 9–10 and 14 of the packet feed the stored reading.
                if(data.length==19) {
                    int aCmd = data[0];
                    int aStatus = data[1];
                    int aTuple = data[2];

                    long aRecordTime = data[6];
                    // Builds the record time from bytes 3–6, least significant first, and masks
                    // the lower three bytes to their own 8 bits so a byte of 0x80 or more does not
                    // spread into higher bits. Example: bytes 3..6 = 0x10, 0x27, 0x00, 0x00 give
                    // 0x2710 = 10000 seconds.
                    aRecordTime = aRecordTime << 24 & 0xFF000000 | data[5] << 16 & 0x00FF0000 | data[4] << 8 & 0x0000FF00 | data[3] & 0x000000FF;
                    int aBloodKey = data[8];
                    int aDataMode = data[7];
                    // Little-endian 16-bit glucose value; for example, byte 9 = 0x78 and byte 10 =
                    // 0x00 give 120.
                    short aGlucoseCon = (short) (data[10] << 8 & 0xFF00 | data[9] & 0xFF);
                    int aGlucoseType = data[12];
                    int aGlucoseLevel = data[11];
                    int aGlucoseKey = data[13];
                    // The byte is widened with its sign, so 0x80–0xFF become negative values in
                    // msmt_tmg_vl.
                    short aChk_8K = data[14];

                    // The record time counts seconds from the base returned by makeBaseTime, so
                    // the base is added and the sum turned into milliseconds for formatting.
                    // Example: a record time of 10000 gives 02:46:40 on 1 January 2000.
                    long aTimestamp = (aRecordTime + makeBaseTime() ) * 1000;
                    Log.e(TAG,"aGlucoseCon : "+aGlucoseCon);

                    // Formats in the default time zone, the same zone makeBaseTime uses, so the
                    // local wall time comes back unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    bleBloodSugar.bdsg_vl = aGlucoseCon;
                    bleBloodSugar.rcd_dt = sdf.format(aTimestamp);
                    Log.e(TAG,"dateTime : "+bleBloodSugar.rcd_dt);
                    bleBloodSugar.msmt_tmg_vl = aChk_8K;
                    Log.e(TAG,"msmt_tmg_vl : "+bleBloodSugar.msmt_tmg_vl);
                }
                bleBloodSugarsList.add(bleBloodSugar);
            }
            // A change on the write characteristic ends a sync. If any readings were gathered,
            // they are sent and all three handles are disconnected, closed and nulled; with none
            // gathered, nothing happens here.
            if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_SUGAR_WRITE_CHAR_UUID)){
                if(command==BleConstant.SYNC && bleBloodSugarsList.size()>0) {
                    // The handler gets this same list object; the next syncData starts a new one.
                    sendMsg(BleConstant.SYNC, BleConstant.SUCCESS ,bleBloodSugarsList);
                    if(GmateGattBackup_connect!=null) {
                        GmateGattBackup_connect.disconnect();
                        GmateGattBackup_connect.close();
                        GmateGattBackup_connect=null;
                    }
                    if(GmateGattBackup_sync!=null) {
                        GmateGattBackup_sync.disconnect();
                        GmateGattBackup_sync.close();
                        GmateGattBackup_sync=null;
                    }
                    if(bluetoothGatt!=null) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                        bluetoothGatt=null;
                    }
                }
            }
        }
    };

    /**
     * Scans for timout seconds for devices advertising BLE_SERCH_BLOOD_SUGAR. Each result is
     * posted as SCAN/SUCCESS with its BluetoothDevice, and the end of the scan as SCAN/SUCCESS
     * with a null obj. An adapter that is not on, or any exception, gives SCAN/FAILURE.
     */
    @Override
    public void getDevice(final long timout, Handler handler) {
        this.handler = handler;
        command = BleConstant.SCAN;
        this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        try {
            if (this.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                // Built once and reused, because the scanner matches stopScan to a running scan by
                // the callback object passed to startScan.
                if (this.scanCallback == null) {
                    Log.d(TAG, "scanCallback == null");
                    this.scanCallback = new ScanCallback() {
                        public void onScanResult(int callbackType, final ScanResult scanResult) {
                            if (scanResult != null) {
                                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, scanResult.getDevice());
                            }
                        }

                        public void onScanFailed(int errorCode) {
                            Log.d(TAG,"onScanFailed: errorCode="+errorCode);
                            sendMsg(BleConstant.SCAN, BleConstant.FAILURE , null);
                        }
                    };
                }

                List<ScanFilter> scanFilters = new ArrayList<>();
                scanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleConstant.BLE_SERCH_BLOOD_SUGAR)).build());
                // Report delay 0 hands each result to the callback as it is found instead of in
                // batches.
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).setReportDelay(0).build();
                BluetoothLeScanner bluetoothLeScanner = this.bluetoothAdapter.getBluetoothLeScanner();
                // Flushing and stopping first ends any scan still registered on this callback
                // before it is started again.
                bluetoothLeScanner.flushPendingScanResults(this.scanCallback);
                bluetoothLeScanner.stopScan(this.scanCallback);
                bluetoothLeScanner.startScan(scanFilters, scanSettings, this.scanCallback);
                isScanning=true;
                // Pending timeouts from an earlier scan are removed so they cannot stop this one
                // early.
                if (this.handlerScan != null) {
                    this.handlerScan.removeCallbacksAndMessages(null);
                } else {
                    this.handlerScan = new Handler(this.context.getMainLooper());
                }
                this.handlerScan.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                    }
                }, timout * 1000);

            } else {
                sendMsg(BleConstant.SCAN, BleConstant.FAILURE , null);
            }
        }catch (Exception e){
            e.getMessage();
            isScanning=false;
            sendMsg(BleConstant.SCAN, BleConstant.FAILURE , null);
        }
    }

    /**
     * Acts only while isScanning is true, so the end-of-scan message goes out once per scan, also
     * when the scanner throws.
     */
    private void stopScan(){
        try {
            if (this.isScanning) {
                Log.d(TAG, "stopScan");
                this.bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(this.scanCallback);
                this.bluetoothAdapter.getBluetoothLeScanner().stopScan(this.scanCallback);
                this.isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }
        }catch (Exception e){
            e.getMessage();
            if (this.isScanning) {
                this.isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }
        }
    }

    /**
     * Stops any scan and closes every held handle, then opens a new LE connection on the main
     * looper. Success is reported later by onServicesDiscovered, and a null from connectGatt
     * reports CONNECT/FAILURE. A null device leads to no message at all.
     */
    @Override
    public void connect(final BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        command = BleConstant.CONNECT;
        stopScan();
        if (this.bluetoothGatt != null) {
            this.bluetoothGatt.disconnect();
            this.bluetoothGatt.close();
            this.bluetoothGatt = null;
        }
        if (this.GmateGattBackup_connect != null) {
            this.GmateGattBackup_connect.disconnect();
            this.GmateGattBackup_connect.close();
            this.GmateGattBackup_connect = null;
        }
        if (this.GmateGattBackup_sync != null) {
            this.GmateGattBackup_sync.disconnect();
            this.GmateGattBackup_sync.close();
            this.GmateGattBackup_sync = null;
        }
        if (bluetoothDevice != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // autoConnect false makes a direct connection attempt. The handle is kept in
                    // bluetoothGatt and in GmateGattBackup_connect so the teardown code can reach
                    // it.
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
                    GmateGattBackup_connect = bluetoothGatt;
                    if (bluetoothGatt == null)
                        sendMsg(BleConstant.CONNECT, BleConstant.FAILURE ,null);
                }
            });
        }
    }

    /**
     * Closes every held handle and reports DISCONNECT/SUCCESS, or DISCONNECT/FAILURE when none was
     * held.
     */
    @Override
    public void disconnect(BluetoothDevice bluetoothDevice, Handler handler) {
        this.handler = handler;
        // Under DISCONNECT, a late disconnect event matches none of the SYNC or CONNECT branches
        // and sends nothing more.
        command = BleConstant.DISCONNECT;
        if (this.bluetoothGatt != null || this.GmateGattBackup_connect != null || this.GmateGattBackup_sync != null) {
            if (this.GmateGattBackup_connect != null) {
                this.GmateGattBackup_connect.disconnect();
                this.GmateGattBackup_connect.close();
                this.GmateGattBackup_connect = null;
            }
            if (this.GmateGattBackup_sync != null) {
                this.GmateGattBackup_sync.disconnect();
                this.GmateGattBackup_sync.close();
                this.GmateGattBackup_sync = null;
            }
            if (this.bluetoothGatt != null) {
                this.bluetoothGatt.disconnect();
                this.bluetoothGatt.close();
                this.bluetoothGatt = null;
            }
            sendMsg(BleConstant.DISCONNECT, BleConstant.SUCCESS ,null);
        }else {
            sendMsg(BleConstant.DISCONNECT, BleConstant.FAILURE ,null);
        }
    }

    /**
     * Runs the same teardown-and-connect sequence as connect, but under SYNC. The readings arrive
     * through onCharacteristicChanged or the disconnect branch of onConnectionStateChange.
     */
    @Override
    public void syncData(final BluetoothDevice bluetoothDevice, final Handler handler){
        this.handler = handler;
        command = BleConstant.SYNC;
        // A new list rather than clear(), so a list a handler received from an earlier sync keeps
        // its contents.
        bleBloodSugarsList = new ArrayList<>();
        stopScan();
        if (this.bluetoothGatt != null) {
            this.bluetoothGatt.disconnect();
            this.bluetoothGatt.close();
            this.bluetoothGatt = null;
        }
        if (this.GmateGattBackup_connect != null) {
            this.GmateGattBackup_connect.disconnect();
            this.GmateGattBackup_connect.close();
            this.GmateGattBackup_connect = null;
        }
        if (this.GmateGattBackup_sync != null) {
            this.GmateGattBackup_sync.disconnect();
            this.GmateGattBackup_sync.close();
            this.GmateGattBackup_sync = null;
        }
        if (bluetoothDevice != null) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bluetoothGatt = bluetoothDevice.connectGatt(context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
                    GmateGattBackup_sync = bluetoothGatt;
                    if (bluetoothGatt == null)
                        sendMsg(BleConstant.SYNC, BleConstant.FAILURE , null);
                }
            });
        }
    }

    /**
     * Drops the result when no handler is set. It is package-private so
     * BleDeviceOriginBLELeScanCallback can report through it.
     */
    final void sendMsg(int command, int result,  Object object) {
        if(handler==null) return;
        Message message = handler.obtainMessage();
        message.what = command;
        message.arg1 = result;
        message.obj = object;
        handler.sendMessage(message);
    }


    /**
     * Static, so these copies of the GATT handle are shared by every instance; each teardown path
     * in this class disconnects, closes and nulls them.
     */
    public static BluetoothGatt GmateGattBackup_connect = null;
    public static BluetoothGatt GmateGattBackup_sync = null;
    /**
     * Address that connectGatt looks up through the default adapter.
     */
    private String address_backup =null;

    /**
     * Tears down every held handle, then reconnects to the device at address_backup and stores the
     * new handle in both bluetoothGatt and GmateGattBackup_connect.
     */
    private void connectGatt(){
        stopScan();
        if(GmateGattBackup_connect!=null) {
            GmateGattBackup_connect.disconnect();
            GmateGattBackup_connect.close();
            GmateGattBackup_connect=null;
        }
        if(GmateGattBackup_sync!=null) {
            GmateGattBackup_sync.disconnect();
            GmateGattBackup_sync.close();
            GmateGattBackup_sync=null;
        }
        if(bluetoothGatt!=null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt=null;
        }

        Log.w(TAG, "connectGatt()"+" address_backup="+address_backup);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address_backup);
        boolean autoConnect = false;
        GmateGattBackup_connect = bluetoothGatt=device.connectGatt(context, autoConnect, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Timer driving the two-step setup; it is cancelled and nulled after the second step.
     */
    private Timer mTimerEnableTXNoti = null;
    /**
     * Step 0 enables the notify characteristic. Step 1 enables the write characteristic, queues
     * the request, and resets the counter to 0.
     */
    private int nNotiStep = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Spreads the setup over timer ticks 500 ms apart, starting 500 ms after discovery, so each
     * descriptor write gets time to finish before the next GATT operation. Android runs one GATT
     * operation at a time. Step 0 runs at 500 ms and step 1 at 1000 ms, and the request is written
     * about 500 ms later.
     */
    private void enableTXNotification()
    {
        Log.e(TAG,"enableTXNotification");

        mTimerEnableTXNoti = new Timer();
        mTimerEnableTXNoti.schedule(new TimerTask() {
            @Override
            public void run() {
                if(nNotiStep == 0) {//TX notification 설정
                    enableTXNotification(BleConstant.BLE_CHAR_BLOOD_SUGAR_NOTI_CHAR_UUID);
                    nNotiStep++;
                } else if(nNotiStep == 1) {//RX notification 설정
                    setCharacteristicNotification(BleConstant.BLE_CHAR_BLOOD_SUGAR_WRITE_CHAR_UUID, true);
                    mainHandler.postDelayed(() -> {
                        byte[] aSendData = {};
                        // Data-mode byte 0x01 under CONNECT and 0x00 under SYNC; under any other
                        // command aSendData stays empty and nothing is written.
                        if(command==BleConstant.CONNECT){
                            aSendData = getSendBytes(makeMeasureDateWithTimestamp(0x01));
                        }else if(command==BleConstant.SYNC){
                            aSendData = getSendBytes(makeMeasureDateWithTimestamp(0x00));
                        }
                        if(aSendData.length > 0) {
                            writeRXCharacteristic(aSendData);
                        }
                    }, 500);

                    // Cancelling the task and the timer stops the ticks and ends the timer thread.
                    // Resetting nNotiStep lets the next sync start again at step 0.
                    cancel();
                    if(mTimerEnableTXNoti != null) {
                        mTimerEnableTXNoti.cancel();
                        mTimerEnableTXNoti.purge();
                    }
                    mTimerEnableTXNoti = null;
                    nNotiStep = 0;
                }
            }
        }, 500, 500);
    }

    /**
     * Turns space-separated two-digit hex tokens into bytes. Example: "02 04 00 0f 42 40 00" gives
     * 02 04 00 0F 42 40 00. Tokens that are not two characters are skipped, but the array is sized
     * by the token count, so each skipped token leaves a zero byte at the end.
     */
    private byte[] getSendBytes(String s) {
        String[] aSByte = s.split(" ");
        int aDataSize = aSByte.length;
        byte[] aByte = new byte[aDataSize];

        int aCnt=0;
        for (String b : aSByte) {
            if(b.trim().length()==2) {
                int aBit = (Character.digit(b.charAt(0), 16) << 4) + Character.digit(b.charAt(1), 16);
                aByte[aCnt] = (byte) aBit;
                aCnt++;
            }
        }
        return aByte;
    }

    /**
     * Writes value to the write characteristic of the blood-sugar service and returns quietly when
     * the connection, service or characteristic is missing. The logged status only tells whether
     * the write was queued; the outcome arrives in onCharacteristicWrite.
     */
    private void writeRXCharacteristic(byte[] value)
    {
        Log.e(TAG,"writeRXCharacteristic");
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null) {
            return;
        }
        BluetoothGattService RxService = gatt.getService(BleConstant.BLE_CHAR_BLOOD_SUGAR_SERVICE_UUID);
        if (RxService == null) {
            Log.e(TAG,"Rx charateristic not found!");
            return;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(BleConstant.BLE_CHAR_BLOOD_SUGAR_WRITE_CHAR_UUID);
        if (RxChar == null) {
            Log.e(TAG,"Rx charateristic not found!");
            return;
        }
        RxChar.setValue(value);
        boolean status = gatt.writeCharacteristic(RxChar);
        Log.d(TAG, "write TXchar - status=" + status);
    }

    /**
     * Seconds from the epoch to midnight on 1 January 2000 in the default time zone. set() leaves
     * the current millisecond field in place, and the division by 1000 drops it.
     */
    private long makeBaseTime()
    {
        Calendar aCalTmp = Calendar.getInstance();
        aCalTmp.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        long aTime2000 = aCalTmp.getTimeInMillis();
        aTime2000 = aTime2000 / 1000;

        return aTime2000;//seconds
    }

    //측정 날짜 정보 요청
    private String makeMeasureDateWithTimestamp(int aDataMode){
        // Splits the seconds since the 2000 base into four bytes, most significant first, unlike
        // the little-endian record time. Example: 1000000 seconds is 0x000F4240, giving "02 04 00
        // 0f 42 40 " followed by the mode byte.
        long aBase_time = (System.currentTimeMillis()/1000) - makeBaseTime();
        byte aByte0 = (byte) ((aBase_time >> 8*3) & 0xFF);
        byte aByte1 = (byte) ((aBase_time >> 8*2) & 0xFF);
        byte aByte2 = (byte) ((aBase_time >> 8) & 0xFF);
        byte aByte3 = (byte) (aBase_time & 0xFF);
        return String.format(sCommandRequestDataWithTimestamp+"%02x %02x %02x %02x %02x", aByte0, aByte1, aByte2, aByte3, aDataMode);
    }


    /**
     * Enables local delivery for a_UUID and writes ENABLE_NOTIFICATION_VALUE to its CCCD
     * descriptor. It returns false for a missing connection, service or characteristic, or a
     * refused setCharacteristicNotification; otherwise it returns true, even when no descriptor
     * was found.
     */
    private boolean enableTXNotification(UUID a_UUID)
    {
        Log.e(TAG,"enableTXNotification a_UUID= "+a_UUID);
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null) {
            return false;
        }
        BluetoothGattService RxService = gatt.getService(BleConstant.BLE_CHAR_BLOOD_SUGAR_SERVICE_UUID);
        if (RxService == null) {
            Log.e(TAG,"enableTXNotification Rx service not found!");
            return false;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(a_UUID);
        if (TxChar == null) {
            Log.e(TAG,"TxChar NULL : " + a_UUID.toString());
            return false;
        }
        boolean aNotifyResult = gatt.setCharacteristicNotification(TxChar,true);
        if(!aNotifyResult) {
            Log.e(TAG,"enableTXNotification setCharacteristicNotification Fail! : "  + a_UUID.toString());
            return false;
        }
        Log.e(TAG,"enableTXNotification setCharacteristicNotification OK! : "  + a_UUID.toString());
        BluetoothGattDescriptor descriptor  = TxChar.getDescriptor(BleConstant.BLE_CHAR_BLOOD_SUGAR_CCCD);

        if(descriptor !=null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        return true;
    }

    /**
     * Unlike enableTXNotification, a refused setCharacteristicNotification is only logged and the
     * descriptor is still written. The descriptor gets ENABLE_INDICATION_VALUE when enabled and
     * DISABLE_NOTIFICATION_VALUE when not.
     */
    private void setCharacteristicNotification(UUID characteristicUUID, boolean enabled) {
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null) {
            return;
        }
        BluetoothGattService RxService = gatt.getService(BleConstant.BLE_CHAR_BLOOD_SUGAR_SERVICE_UUID);
        Log.e(TAG,"Notification set for " + characteristicUUID.toString() + " : " + String.valueOf(enabled));

        if (RxService == null) {
            Log.e(TAG,"Rx service not found!:" + BleConstant.BLE_CHAR_BLOOD_SUGAR_SERVICE_UUID);
            return;
        }

        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(characteristicUUID);

        if (RxChar == null) {
            Log.e(TAG,"Tx charateristic not found! : " + characteristicUUID);
            return;
        }else if(gatt.setCharacteristicNotification(RxChar,enabled)){
            Log.e(TAG,"setCharacteristicNotification OK! : "  + characteristicUUID.toString());
        }else{
            Log.e(TAG,"setCharacteristicNotification Fail! : "  + characteristicUUID.toString());
        }

        BluetoothGattDescriptor descriptor  = RxChar.getDescriptor(BleConstant.BLE_CHAR_BLOOD_SUGAR_CCCD);

        if(descriptor !=null){
            descriptor.setValue((enabled) ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

}
