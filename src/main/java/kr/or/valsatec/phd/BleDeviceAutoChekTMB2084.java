/*
 * Drives a TMB_2084 blood pressure meter over Bluetooth LE and reports every outcome as a Message
 * to the Handler passed in the latest public call. getDevice runs a platform LE scan for that name
 * and posts each hit, stopping after the timeout; connect stops the scan, searches through
 * BleManagerImpl for the same MAC address and answers the meter's device-ID request. syncData
 * registers the device with BleManagerImpl, collects readings into a shared list and sends that
 * list once a second passes with no new reading. The isScanning flag and the two main-looper
 * Handlers are shared between these calls and their callbacks.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.BleManagerImpl;
import com.calrovia.plugin.ble.DeviceStateListener;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSDeviceType;
import com.calrovia.plugin.ble.data.LSManagerStatus;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.DeviceSearchCallback;
import com.calrovia.plugin.ble.DeviceEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ble.measurement.BloodPressureMeasurement;

public class BleDeviceAutoChekTMB2084 implements BleDevice {
  private static final String TAG = "TMB_2084";


    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;

    private BluetoothAdapter.LeScanCallback leScanCallback;
    private ScanCallback scanCallback;

    /**
     * Tracks only the platform scan started by getDevice; stopScan uses it to decide whether to
     * stop the scanner and send the end marker.
     */
    private boolean isScanning = false;

    /**
     * Holds the pending scan timeout; it is null until first needed and reset to null when the
     * timeout fires.
     */
    private Handler handlerScanTimeout;
    /**
     * Debounces sync results: each new reading reschedules the final SYNC message.
     */
    private Handler handlerDataSync;

    /**
     * Replaced by every public call, so callbacks from an earlier call report to the newest
     * caller's Handler.
     */
    private Handler resultHandler;
    private Context context;
    /**
     * Stays null until the first ConnectSuccess state, which also empties it for each new session.
     */
    private List<BleBloodPressure> data;

    public BleDeviceAutoChekTMB2084(Context context) {
      // The BleManagerImpl singleton is initialised here before any other method uses it.
      BleManagerImpl.getInstance().init(context);
        this.context = context;

    }

    final void sendMsg(int what, int arg1, Object obj) {
        // With no Handler yet, results are dropped silently instead of throwing.
        if (resultHandler == null)
            return;

        Message msg = resultHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        resultHandler.sendMessage(msg);
    }

    /**
     * Sends a SCAN SUCCESS message with a null object as the end-of-scan marker, which receivers
     * tell apart from a found device by the null. The BleManagerImpl search and sync are reset
     * whether or not a platform scan was running.
     */
    private void stopScan() {
        try {
            if (!isScanning) {
            } else {
                //android 12 이상 부터는 BLUETOOTH_SCAN 권한 획득 해야함
                //permission 권한 획득 됬다 가정
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(scanCallback);
                isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }

          // These library resets run on every call, so stopScan also ends any sync in progress and
          // clears the registered devices.
          BleManagerImpl.getInstance().stopSearch();
          BleManagerImpl.getInstance().stopSync();
          BleManagerImpl.getInstance().restoreDevices(null);
        } catch (Exception e) {
            // A scan that could not be stopped still gets its end marker.
            if (isScanning) {
                isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
            }
        }
    }

    @Override
    public void connect(BluetoothDevice device, Handler resultHandler) {
        Log.d(TAG, "######################## connect: device=" + device);
        this.resultHandler = resultHandler;

        // Captured here because the search callback below compares each result against it.
        String deviceAddress = device.getAddress();
        stopScan();
        // Clearing the Handler cancels a pending getDevice timeout, so it cannot fire stopScan
        // during the connection search.
        if (handlerScanTimeout != null) {
            handlerScanTimeout.removeCallbacksAndMessages(null);
        } else {
            handlerScanTimeout = new Handler(context.getMainLooper());
        }

        List<LSDeviceType> list = new ArrayList<>();
        list.add(LSDeviceType.BloodPressureMeter);
        // Only blood pressure meters are searched for; results for other addresses are logged and
        // ignored.
        BleManagerImpl.getInstance().startSearch(list, new DeviceSearchCallback() {
            @Override
            public void onSearchResults(final LSDeviceInfo lsDevice) {

                if (lsDevice != null) {
                    Log.d(TAG, "OnSearchingListener.onSearchResults: " + lsDevice.getMacAddress());
                    // The match is case-sensitive, so the library must report the MAC address in
                    // the same format as BluetoothDevice.getAddress().
                    if (lsDevice.getMacAddress().equals(deviceAddress)) {
                        //연결 시작
                        stopScan();

                        // The search is stopped first so that no further results trigger a second
                        // listener for the same device.
                        BleManagerImpl.getInstance().addDeviceMessageListener(lsDevice, new DeviceStateListener() {
                            @Override
                            public void onStateChanged(final LSDeviceInfo lsDevice, int errStateCode) {
                                if (lsDevice != null) {
                                    Log.d(TAG, "OnPairingListener.onStateChanged: " + lsDevice.getMacAddress() + ", status: " + errStateCode);
                                    // A code of 0 means connected; any other value is reported as
                                    // CONNECT FAILURE with no detail.
                                    if (errStateCode == 0) {
                                        sendMsg(BleConstant.CONNECT, BleConstant.SUCCESS, null);

                                    } else {
                                        sendMsg(BleConstant.CONNECT, BleConstant.FAILURE, null);
                                    }
                                }
                            }

                            @Override
                            public void onMessageUpdate(String macAddress, DevicePairSetting lsDevicePairSetting) {
                                Log.d(TAG, "OnPairingListener.onMessageUpdate: " + macAddress);
                                if (lsDevicePairSetting.getPairCmd() == LSPairCommand.DeviceIdRequest) {
                                    Log.d(TAG, "OnPairingListener.onMessageUpdate.LSPairCommand.DeviceIdRequest macAddress: " + macAddress);
                                    // The ID sent back is the MAC address without colons, e.g.
                                    // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, matching the device
                                    // ID syncData registers.
                                    String rdvNo = macAddress.replace(":","");
                                    lsDevicePairSetting.setObj(rdvNo);
                                    BleManagerImpl.getInstance().sendCommand(macAddress, lsDevicePairSetting);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void disconnect(BluetoothDevice device, Handler resultHandler) {
        Log.d(TAG, "######################## disconnect: device=" + device);
        this.resultHandler = resultHandler;

      // No link is closed here: the library sync stops and its device list is cleared, and SUCCESS
      // is always reported.
      BleManagerImpl.getInstance().stopSync();
      BleManagerImpl.getInstance().restoreDevices(null);
      sendMsg(BleConstant.DISCONNECT, BleConstant.SUCCESS, null);

    }

    @Override
    public void getDevice(long timeoutSeconds, Handler resultHandler) {
        Log.d(TAG, "######################## getDevice: timeoutSeconds=" + timeoutSeconds);
        this.resultHandler = resultHandler;

        // The adapter is fetched here, so stopScan can reach the scanner only after getDevice has
        // run; before that, isScanning is still false.
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        try {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                // The same callback object is reused on every call, because the platform's
                // stopScan identifies a scan by its callback.
                if (scanCallback == null) {
                    scanCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            if (result != null) {
                                Log.d(TAG, "onScanResult: device=" + result.getDevice());
                                // The platform may report the same device many times, so receivers
                                // can see duplicate SCAN SUCCESS messages.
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
                // Only advertisements whose device name is exactly TMB_2084 pass this filter.
                ScanFilter filter = new ScanFilter.Builder().setDeviceName("TMB_2084").build();
                filters.add(filter);
                // A report delay of 0 delivers each result at once instead of in batches.
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .setReportDelay(0)
                        .build();

                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                //get 기기 탐색을 다시 요청 할 경우 scan 중단함
                stopScan();
                //스캔을 중지 하지것지하면 already started BleScanCallback 가 날라 옴
                bluetoothLeScanner.startScan(filters, settings, scanCallback);


                // Set only after startScan returns, so a throw from startScan leaves it false.
                isScanning = true;

                //scan timeout설정
                if (handlerScanTimeout != null) {
                    handlerScanTimeout.removeCallbacksAndMessages(null);
                } else {
                    handlerScanTimeout = new Handler(context.getMainLooper());
                }

                // The delay is in milliseconds, e.g. timeoutSeconds 10 gives 10000 ms. A later
                // getDevice or connect cancels this runnable before it fires.
                handlerScanTimeout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                        handlerScanTimeout.removeCallbacksAndMessages(null);
                        handlerScanTimeout = null;
                    }
                }, timeoutSeconds * 1000);

            } else {
                // When the adapter is not on, no scan starts and a code 10 failure is sent.
                isScanning = false;
                sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
            }

        } catch (Exception e) {
            // Scan start failures are reported as a code 10 failure.
            isScanning = false;
            sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
        }
    }

    @Override
    public void syncData(final BluetoothDevice device, Handler resultHandler) {
        Log.d(TAG, "######################## syncData: device=" + device);
        this.resultHandler = resultHandler;

      // A second request during an active sync returns without sending any message.
      if (BleManagerImpl.getInstance().getStatus() == LSManagerStatus.Syncing){
        return;
      }

      LSDeviceInfo info = new LSDeviceInfo();
      // Device ID AABBCCDDEEFF is built from AA:BB:CC:DD:EE:FF; the broadcast ID is its lower-case
      // form, aabbccddeeff.
      String rdvNo = device.getAddress().replace(":","");
      info.setDeviceId(rdvNo);
      String broadcastID = info.getDeviceId().toLowerCase(Locale.ROOT);
      info.setBroadcastId(broadcastID);
      info.setDeviceType(String.valueOf(LSDeviceType.BloodPressureMeter.getCode()));
      info.setMacAddress(device.getAddress());
      info.setProtocolType(LSProtocolType.A6.toString());
      info.setDeviceName(device.getName());

      // Any earlier sync and its registered devices are cleared, so only this device is synced.
      BleManagerImpl.getInstance().stopSync();
      BleManagerImpl.getInstance().restoreDevices(null);

      BleManagerImpl.getInstance().addDevice(info);
      BleManagerImpl.getInstance().addDeviceListener(new DeviceEventListener() {
        @Override
        public void onStateChanged(String broadcastID, LSConnectState state) {
          // The list is emptied on each successful connection, so a message holds only that
          // session's readings.
          if (state == LSConnectState.ConnectSuccess){
            if (data == null) {
              data = new ArrayList<>();
            }
            data.clear();
          }
          Log.d(TAG, "OnSyncingListener.onStateChanged: state=" + state);
        }

        @Override
        public void onBloodPressureDataUpdate(String broadcastID, BloodPressureMeasurement bloodPressure) {
          Log.d(TAG, "OnSyncingListener.onBloodPressureDataUpdate: bloodPressure=" + bloodPressure);

          BleBloodPressure dto = new BleBloodPressure();
          // Systolic, diastolic and pulse map to the DTO fields in that order, with fixed type and
          // name labels.
          dto.systc_bp_vl = bloodPressure.getSystolic();
          dto.rxpbp_vl = bloodPressure.getDiastolic();
          dto.pusn_vl = bloodPressure.getPulseRate();
          dto.msmt_device_type = "BLE_BP_MONITOR";
          dto.msmt_device_nm = "TMB_2084";
          dto.rcd_dt = bloodPressure.getMeasureTime();

          data.add(dto);

          // Each reading cancels the pending send and schedules a new one, e.g. readings 300 ms
          // apart produce one message 1 s after the last.
          if (handlerDataSync != null) {
            handlerDataSync.removeCallbacksAndMessages(null);
          } else {
            handlerDataSync = new Handler(context.getMainLooper());
          }

          handlerDataSync.postDelayed(new Runnable() {
            @Override
            public void run() {
              BleManagerImpl.getInstance().stopSync();
              BleManagerImpl.getInstance().restoreDevices(null);

              // The message carries the field's list itself, which the next ConnectSuccess clears.
              sendMsg(BleConstant.SYNC, BleConstant.SUCCESS, data);

              handlerDataSync.removeCallbacksAndMessages(null);
              // Set to null so the next reading creates a fresh Handler.
              handlerDataSync = null;
            }
          }, 1000);
        }
      });
    }

}
