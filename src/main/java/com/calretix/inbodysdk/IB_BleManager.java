/*
 * Runs one shared Bluetooth session with a body-composition scale or band. The init and select
 * methods pick the device by name. ConnectDisconnectWithCallback either scans through
 * IB_ScanManager or connects through IB_BTConnManager or IB_BleConnManager, and the request
 * methods send frames built by MakeSendCommand. Incoming bytes come back through
 * CallbackBleConnManager, where ReceiveData cuts them into frames and dispatches on two command
 * bytes, often sending the next request. Results leave as JSONObjects through CheckCondition or
 * the notify callback. Session state lives in static fields: m_nState, lastBuf and waitCnt tie the
 * senders, the parser and the CheckComm watchdog together. GetMinMaxValue and
 * GetInterpretationMent turn a finished measurement into ranges and text.
 */
package com.calretix.inbodysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import android.bluetooth.BluetoothManager;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.provider.Settings;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

public class IB_BleManager {
    /**
     * Gate tested first by CheckCondition. While it is false, no BLECallback method is called,
     * whatever the command number.
     */
    private static boolean m_bCondition = false;
    /**
     * Singleton created on the first getInstance call. The private constructor resets the static
     * state when that happens.
     */
    private static IB_BleManager InBodyBLEInstance;
    /**
     * Set by isReady from BluetoothManager and null until an init has run. The scan callback and
     * the handshake handler use it to turn an address into a device with getRemoteDevice.
     */
    private static BluetoothAdapter m_BluetoothAdapter;
    /**
     * The remembered device. GetPairedDevice finds it at init or selection, the first handshake
     * frame fills it when it is null, and RemoveDeviceWithCallback clears it. While it is
     * non-null, ConnectDisconnectWithCallback connects directly instead of scanning.
     */
    private static BluetoothDevice m_BluetoothDevice;
    /**
     * Receives command results. CheckCondition reaches it only while m_NotiCallback is null.
     */
    private static BLECallback m_Callback = null;
    /**
     * When set, this callback takes over. CheckCondition stops calling m_Callback, disconnects and
     * non-H20 readiness are sent here directly, and neither isReady nor SDK_Connect switches a
     * disabled adapter on.
     */
    private static BLENoyiCallback m_NotiCallback;
    /**
     * Receive buffer of 2048 bytes, reallocated by both init methods and by Connect. ReceiveData
     * appends to it and removes complete frames from its front.
     */
    private static byte[] resultString;
    /**
     * offset counts the valid bytes at the front of resultString. isAbnormal holds the reason for
     * the next disconnect: 1 when the device asks for it, 2 or 3 from the CheckComm watchdog, and
     * 4 from the 15-second connect timeout. CallbackStopConnect turns the reason into an error
     * code and clears it.
     */
    private static int offset, isAbnormal = 0;
    /**
     * True once the first handshake frame of a connection has been handled, and a second one then
     * stops frame parsing. It is cleared by init, by connect start and by a device disconnect
     * request.
     */
    private static boolean SDK_bReceviedAK;
    /**
     * The firmware upload sends m_nFileSize bytes in m_nFileLoop chunks of 128, and
     * m_nFileLoopIndex is the next chunk. waitCnt counts CheckComm ticks since the last frame, and
     * a negative start gives the device extra seconds. The states this class assigns to m_nState
     * are -1 not ready, 0 idle, 1 scanning, 3 connecting, 2 ready, and 4 briefly after a scan
     * ends.
     */
    private static int m_nONUnit, m_nONSound, m_nONLanguage, m_nFileSize, m_nFileLoopIndex, m_nFileLoop, waitCnt, m_nState, m_nAge, m_nBattery;
    /**
     * Stored profile, sent to the devices in tenths. GetMinMaxValue treats height as centimetres.
     */
    private static double m_dWeight, m_dHeight;
    /**
     * m_strLastCommand becomes "BE" or "HE" after an erase request, so the device's next matching
     * frame completes the transfer instead of asking for another erase. m_strOTAFilePath is set by
     * StartFirmwareUpgradeWithCallback and emptied once ReadFile has opened it.
     */
    private static String m_strDeviceAddress, m_strDeviceName, m_strOTAFilePath, m_strLastCommand, m_strGender;
    /**
     * m_FileBytes holds the firmware image being uploaded. lastBuf is the last frame sent:
     * CheckComm resends it after three silent ticks, and any complete incoming frame clears it.
     */
    private static byte[] m_FileBytes, lastBuf;
    /**
     * Set only by the two InitSDKWithCallback overloads. Most methods dereference it, so an init
     * must come first.
     */
    private Context m_Context;
    /**
     * Filled from handshake and profile-reply frames, and null until the first such frame.
     * GetDeviceInfo, CheckFirmware and ReadFile read them.
     */
    private static StringBuilder m_strFirmVer, m_strSerialNumber;
    /**
     * Total record count of the running transfer, taken from the first data frame after a request
     * resets it to 0. It is a float, so the progress division keeps its fraction.
     */
    private static float m_nDataCnt;
    /**
     * mHandler carries delayed sends and the delayed ReadyForComm. mHandlerComm carries the
     * watchdog, the connect timeout and the adapter retry. Each is cleared separately with
     * removeCallbacksAndMessages(null).
     */
    private static Handler mHandler;
    private static Handler mHandlerComm;
    /**
     * m_bSetSync tells the shared profile reply apart: true after SetSyncWithCallback, false after
     * SetProfileSyncWithCallback. m_bReady mirrors the last isReady result, and m_bIsPairMode
     * makes SetPairedDevice bond first. m_bDataClear asks for an erase once a transfer ends, and
     * m_bTimeFormat is sent by MakeAI.
     */
    private static boolean m_bSetSync = false, m_bReady, m_bIsPairMode, m_bDataClear, m_bTimeFormat;
    /**
     * The scan, classic-connection and BLE-connection singletons this session drives. Connect and
     * Disconnect choose between the two connection managers by exact device name.
     */
    private final IB_ScanManager _ScanManager = IB_ScanManager.getInstance();
    private final IB_BTConnManager _BTManager = IB_BTConnManager.getInstance();
    private final IB_BleConnManager _BleManager = IB_BleConnManager.getInstance();

    /**
     * Registered by SetPairedDevice before createBond. It unregisters itself once the bond ends as
     * either bonded or none, and ignores the bonding state in between.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // ERROR is the default when the extra is missing. It matches neither state, so the
                // receiver stays registered.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                if (bondState == BluetoothDevice.BOND_BONDED || bondState == BluetoothDevice.BOND_NONE) {
                    m_Context.unregisterReceiver(mReceiver);
                }
            }
        }
    };

    /**
     * The handlers are bound to the main looper, so every runnable posted on them runs on the main
     * thread.
     */
    private IB_BleManager() {
        m_bCondition = false;
        m_Callback = null;
        isAbnormal = 0;
        m_bSetSync = false;
        mHandler = new Handler(Looper.getMainLooper());
        mHandlerComm = new Handler(Looper.getMainLooper());
    }

    /**
     * Receives the scan result. Success moves to connecting with the reported address. Failure is
     * reported on command 4, and the state returns to 0 only after the callback has seen 4.
     */
    IB_ScanManager.ScanBleCallback CallbackInBodyScanManager = new IB_ScanManager.ScanBleCallback() {
        @Override
        public void CallbackStartScan(JSONObject _jsonValue) {
            JSONObject arg = null;
            boolean bSuccess = false;
            int nErrorCode = 0;
            String strDevice = "";
            try {
                // A missing key skips the reads after it and their defaults stand. A missing
                // IsSuccess therefore takes the failure path with code 0, which is reported as
                // Unknown error.
                bSuccess = _jsonValue.getInt("IsSuccess") == 1;
                nErrorCode = _jsonValue.getInt("ErrorCode");
                strDevice = _jsonValue.get("EXTRA_DEVICE").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bSuccess) {
                m_nState = 3;
                m_strDeviceAddress = strDevice;
                // m_BluetoothAdapter must already be set here, which isReady does at init. The
                // address string is the scan manager's EXTRA_DEVICE value.
                BluetoothDevice bluetoothDevice = m_BluetoothAdapter.getRemoteDevice(m_strDeviceAddress);
                SDK_Connect(bluetoothDevice);
            } else {
                String reason = "";
                String detail = "";
                // -4 means nothing was found and -5 that several devices matched. Both codes are
                // passed on unchanged, and any other code is reported as Unknown error.
                if (nErrorCode == -4) {
                    reason = "No " + m_strDeviceName + " scanned";
                    detail = "Stoped " + m_strDeviceName + " scanning because no device";
                } else if (nErrorCode == -5) {
                    reason = "Multi " + m_strDeviceName + " scaned";
                    detail = "Stoped " + m_strDeviceName + " scanning because multi device";
                } else {
                    reason = "Unknown error";
                    detail = "Unknown error";
                }
                m_nState = 4;
                arg = MakeCallbackValue(0, nErrorCode, reason, detail, m_nState, -1, "");
                m_bCondition = true;
                CheckCondition(4, arg);
                m_bCondition = false;
                // Reset only after the callback, so GetConnectionState returns 4 while the
                // callback runs.
                m_nState = 0;
            }
        }

        @Override
        public void CallbackStopScan(JSONObject _jsonValue) {
            m_nState = 4;
            // Reported as a success (first value 1) with code -7, because the scan was stopped on
            // request.
            JSONObject arg = MakeCallbackValue(1, -7, "Stop " + m_strDeviceName + " Scan", "Stoped " + m_strDeviceName + " scanning from user", m_nState, -1, "");
            m_bCondition = true;
            CheckCondition(4, arg);
            m_bCondition = false;
            m_nState = 0;
        }
    };

    /**
     * Passed to both connection managers, which report received data, service discovery, connect
     * progress, disconnects and reconnects through it.
     */
    IB_BleManager.ConnectCallback CallbackBleConnManager = new IB_BleManager.ConnectCallback() {

        @Override
        public void CallbackDataReceived(byte[] data, int size) {
            // All frame parsing and the replies it sends happen inside this call.
            ReceiveData(data, size);
        }

        @Override
        public void CallbackServicesDiscovered(final boolean isConnect) {
            // Waits 500 ms after services are found, then sends the opening frame chosen by device
            // name. isConnect picks the classic manager for the H20 request, while the "InBodyon"
            // frame always goes over BLE.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (m_strDeviceName.contains("InBodyH20")) {
                        lastBuf = MakeSendCommand((byte) 'H', (byte) 'C', MakeHC(m_strGender, m_dHeight, m_nAge));
                        if (isConnect) {
                            _BTManager.SendData(lastBuf);
                        } else {
                            _BleManager.SendData(lastBuf, lastBuf.length);
                        }
                    } else if (m_strDeviceName.contains("InBodyon")) {
                        lastBuf = new byte[]{0x2, 0x57, 0xC, 0xA, 0x41, 0x4B, 0x43, 0x3};
                        _BleManager.SendData(lastBuf, lastBuf.length);
                    } else {
                        lastBuf = new byte[]{0x2, 0x57, 0xC, 0xA, 0x41, 0x4B, 0x43, 0x3};
                    }
                }
            }, 500);

            // Clears any older watchdog and the 15-second connect timeout, both on mHandlerComm,
            // then starts a fresh watchdog from zero.
            mHandlerComm.removeCallbacksAndMessages(null);
            waitCnt = 0;
            CheckComm();
        }


        @Override
        public void CallbackStartConnect(JSONObject _jsonValue) {
            JSONObject arg = _jsonValue;
            try {
                // The manager's BleState becomes the session state. On a JSON error the previous
                // state stays.
                m_nState = _jsonValue.getInt("BleState");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only state 3 replaces the manager's JSON with a Connecting message, whose sixth
            // value 2 marks a remembered device. Any other state forwards the manager's JSON as
            // received.
            if (m_nState == 3) {
                if (m_BluetoothDevice != null) {
                    arg = MakeCallbackValue(1, 0, "Connecting...", "Connecting Previous " + m_strDeviceName + "...", m_nState, 2, "");
                } else {
                    arg = MakeCallbackValue(1, 0, "Connecting...", m_strDeviceName + " Connecting...", m_nState, -1, "");
                }
            }
            // Cleared so that the first handshake frame of this connection is handled rather than
            // treated as a repeat.
            SDK_bReceviedAK = false;
            m_bCondition = true;
            CheckCondition(4, arg);
            m_bCondition = false;
        }

        @Override
        public void CallbackStopConnect(JSONObject _jsonValue) {
            // Cancels the watchdog and any connect timeout, since the link is gone.
            mHandlerComm.removeCallbacksAndMessages(null);
            JSONObject arg = null;
            int errorCode = 0;
            try {
                errorCode = _jsonValue.getInt("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            m_nState = 0;
            // Reasons are checked in this order: a device request (1) is reported as -3, a
            // watchdog timeout (2 or 3) as -1, and a connect timeout (4) or status -999 as -9. Any
            // other nonzero status is passed through. Only status 0 with no stored reason counts
            // as a clean disconnect with success 1.
            if (isAbnormal == 1) {
                isAbnormal = 0;
                arg = MakeCallbackValue(0, -3, m_strDeviceName + " Disconnected", m_strDeviceName + " Abnormal Timeout Disconnected", m_nState, -1, "");
            } else if (isAbnormal == 2 || isAbnormal == 3) {
                isAbnormal = 0;
                arg = MakeCallbackValue(0, -1, m_strDeviceName + " Disconnected", m_strDeviceName + " Timeout Disconnected", m_nState, -1, "");
            } else if (isAbnormal == 4 || errorCode == -999) {
                isAbnormal = 0;
                arg = MakeCallbackValue(0, -9, m_strDeviceName + " Disconnected", m_strDeviceName + " Can not found, Disconnected", m_nState, -1, "");
            } else if (errorCode != 0) {
                arg = MakeCallbackValue(0, errorCode, m_strDeviceName + " Disconnected", m_strDeviceName + " Abnormal Disconnected with BLE Errorcode", m_nState, -1, "");
            } else {
                arg = MakeCallbackValue(1, 0, m_strDeviceName + " Disconnected", m_strDeviceName + " Disconnected", m_nState, -1, "");
            }

            m_bCondition = true;
            CheckCondition(4, arg);
            m_bCondition = false;
            // CheckCondition delivers only when m_NotiCallback is null, and this line runs only
            // when it is not, so a disconnect never reaches both callbacks.
            if (m_NotiCallback != null) m_NotiCallback.CallbackNoti(arg);
        }

        @Override
        public void CallbackReconnect(boolean _bFlag) {
            // A reconnect drops every pending runnable on both handlers: the delayed opening send,
            // any delayed ReadyForComm, the watchdog and the connect timeout.
            waitCnt = 0;
            mHandler.removeCallbacksAndMessages(null);
            mHandlerComm.removeCallbacksAndMessages(null);
        }
    };

    /**
     * One-second watchdog that reschedules itself only while the state is 2 or 3 and no disconnect
     * was triggered. Every complete frame sets waitCnt back to 0, so it measures silence: lastBuf
     * is resent at the third silent tick and the link is dropped at the sixth. A handler that sets
     * waitCnt to -40 stretches this to 46 ticks.
     */
    private void CheckComm() {
        mHandlerComm.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_nState == 2 || m_nState == 3) {
                    waitCnt++;
                    // At the sixth tick, names containing "InBodyH" or "InBodyon" disconnect only
                    // if a command is still pending. With lastBuf null nothing is rescheduled, so
                    // the watchdog ends and the link stays up.
                    if (waitCnt == 6 && (m_strDeviceName.contains("InBodyH") || m_strDeviceName.contains("InBodyon"))) {
                        if (lastBuf != null) {
                            isAbnormal = 2;
                            Disconnect();
                        }
                    } else if (waitCnt > 5) {
                        isAbnormal = 3;
                        Disconnect();
                    } else {
                        if (lastBuf != null && waitCnt == 3) {
                            // The resend picks its transport by exact name, as Connect and
                            // Disconnect do, not by the flag CallbackServicesDiscovered received.
                            if (m_strDeviceName.equals("InBodyH20") || m_strDeviceName.equals("InLabActive")) {
                                _BTManager.SendData(lastBuf);
                            } else {
                                _BleManager.SendData(lastBuf, lastBuf.length);
                            }
                            CheckComm();
                        } else {
                            CheckComm();
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * Forwards a result to the BLECallback method for the command number. Nothing is delivered
     * unless m_bCondition is set, m_Callback exists and m_NotiCallback is null. Number 13 and
     * numbers outside 1 to 20 are dropped silently.
     */
    private void CheckCondition(int _nCommand, JSONObject _jsonValue) {
        if (m_bCondition && m_Callback != null) {
            if (m_NotiCallback == null) {
                switch (_nCommand) {
                    case 1:
                        m_Callback.CallbackInitSDK(_jsonValue);
                        break;
                    case 2:
                        m_Callback.CallbackSelectDevice(_jsonValue);
                        break;
                    case 3:
                        m_Callback.CallbackRemoveDevice(_jsonValue);
                        break;
                    case 4:
                        m_Callback.CallbackConnectDisconnect(_jsonValue);
                        break;
                    case 5:
                        m_Callback.CallbackSetSync(_jsonValue);
                        break;
                    case 6:
                        m_Callback.CallbackGetBcaData(_jsonValue);
                        break;
                    case 7:
                        m_Callback.CallbackGetHRData(_jsonValue);
                        break;
                    case 8:
                        m_Callback.CallbackGetActivityData(_jsonValue);
                        break;
                    case 9:
                        m_Callback.CallbackGetSleepData(_jsonValue);
                        break;
                    case 10:
                        m_Callback.CallbackStartBandInBodyTest(_jsonValue);
                        break;
                    case 11:
                        m_Callback.CallbackStartBandHRTest(_jsonValue);
                        break;
                    case 12:
                        m_Callback.CallbackSetProfileSync(_jsonValue);
                        break;
                    case 14:
                        m_Callback.CallbackSetWait(_jsonValue);
                        break;
                    case 15:
                        m_Callback.CallbackSetBand1Setting(_jsonValue);
                        break;
                    case 16: // Set Band2 Setting
                        m_Callback.CallbackSetBand2Setting(_jsonValue);
                        break;
                    case 17:
                        m_Callback.CallbackSetBandTimeAlarm(_jsonValue);
                        break;
                    case 18: // Set EZtraining
                        m_Callback.CallbackSetEZtraining(_jsonValue);
                        break;
                    case 19: // Set INBodyON
                        m_Callback.CallbackSetInBodyON(_jsonValue);
                        break;
                    case 20: // Set InBodyH20
                        m_Callback.CallbackSetInBodyH20(_jsonValue);
                        break;
                }
            }
        }
    }

    /**
     * Single-method listener installed by SetNotiCallback. Once installed, it replaces m_Callback
     * for every CheckCondition delivery.
     */
    public interface BLENoyiCallback {
        void CallbackNoti(JSONObject callback);
    }

    /**
     * Implemented by CallbackBleConnManager and handed to IB_BTConnManager and IB_BleConnManager
     * through SetConnectCallback.
     */
    public interface ConnectCallback {
        void CallbackDataReceived(byte[] data, int lenght);

        void CallbackServicesDiscovered(boolean isConnect);

        void CallbackStartConnect(JSONObject callback);

        void CallbackStopConnect(JSONObject callback);

        void CallbackReconnect(boolean _bFlag);
    }

    /**
     * POSTs a JSON request to the firmware server, downloads the returned image into m_FileBytes
     * and sets m_nFileSize and m_nFileLoop. It returns false without sending anything unless the
     * device name contains "InBodyBand2" and the version contains "-A" or "-B". It also returns
     * false on IsSuccess false or on any exception.
     */
    private boolean CheckFirmware() {
        boolean bSendSuccess = true;
        BufferedReader br;
        StringBuilder sb;
        String requesUrl = "https://firmware-api.example/main/CheckUpdateBand2New";
        try {
            URL url = new URL(requesUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");

            conn.setDoOutput(true);
            conn.setDoInput(true);

            JSONObject jsonObject = new JSONObject();
            // The request always carries "000" as the version, so only the Type field differs
            // between requests.
            jsonObject.put("FirmwareVersion", "000");

            // "-A" is tested first, so a version containing both markers requests type A.
            if (m_strFirmVer != null && m_strDeviceName.contains("InBodyBand2") && m_strFirmVer.toString().contains("-A")) {
                jsonObject.put("Type", "A");
            } else if (m_strFirmVer != null && m_strDeviceName.contains("InBodyBand2") && m_strFirmVer.toString().contains("-B")) {
                jsonObject.put("Type", "B");
            } else {
                return false;
            }

            // Writing the body sends the request. getInputStream below reads the reply and throws
            // on an HTTP error status, which the catch turns into false.
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.writeBytes(jsonObject.toString());

            os.flush();

            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            br.close();
            os.close();

            conn.disconnect();

            // The reply must hold a boolean IsSuccess and a Data string that is itself JSON with a
            // DownloadUrl. A missing key throws and ends in false.
            jsonObject = new JSONObject(sb.toString());
            if (jsonObject.getBoolean("IsSuccess")) {
                JSONObject object = new JSONObject(jsonObject.getString("Data"));

                // downloadUrl returns null on a read error. The length access below then throws
                // and the catch returns false, leaving m_FileBytes null.
                m_FileBytes = downloadUrl(new URL(object.getString("DownloadUrl")));

                m_nFileSize = m_FileBytes.length;
                // number of 128-byte chunks, rounded up
                m_nFileLoop = m_nFileSize / 128;
                if (m_nFileSize % 128 > 0) {
                    m_nFileLoop++;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return bSendSuccess;
    }

    /**
     * Prepares a fresh receive buffer and starts the link. Names containing "InBodyH20" take the
     * device's advertised name when it has one, and a bare "InBodyH" becomes "InBodyH20". The
     * exact names "InBodyH20" and "InLabActive" use the classic manager with no timeout, and every
     * other name uses BLE guarded by a 15-second timeout.
     */
    private void Connect(BluetoothDevice _Device) {
        resultString = new byte[2048];
        offset = 0;
        if (m_strDeviceName.contains("InBodyH20")) {
            if (_Device.getName() != null) {
                m_strDeviceName = _Device.getName();
            }
            if ("InBodyH".equals(m_strDeviceName)) {
                m_strDeviceName = "InBodyH20";
            }
        }
        if (m_strDeviceName.equals("InBodyH20") || m_strDeviceName.equals("InLabActive")) {
            _BTManager.SetConnectCallback(CallbackBleConnManager);
            _BTManager.StartConnectWithCallback(m_strDeviceName, m_Context, m_BluetoothAdapter, _Device);
        } else {
            // Posted before the connect starts. CallbackServicesDiscovered, CallbackStopConnect
            // and Disconnect all clear mHandlerComm, so this fires only if none of them runs
            // within 15 s, and the result is reported as code -9.
            mHandlerComm.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAbnormal = 4;
                    Disconnect();
                }
            }, 15000);
            _BleManager.SetConnectCallback(CallbackBleConnManager);
            _BleManager.StartConnectWithCallback(m_strDeviceName, m_Context, m_BluetoothAdapter, _Device);
        }
        m_nState = 3;
    }

    /**
     * Stops the link through the same manager Connect chose by exact name. The callback is set
     * again first so the stop report reaches CallbackStopConnect, which turns isAbnormal into an
     * error code.
     */
    private void Disconnect() {
        mHandlerComm.removeCallbacksAndMessages(null);
        if (m_strDeviceName.equals("InBodyH20") || m_strDeviceName.equals("InLabActive")) {
            _BTManager.SetConnectCallback(CallbackBleConnManager);
            _BTManager.StopConnectWithCallback();
        } else {
            _BleManager.SetConnectCallback(CallbackBleConnManager);
            _BleManager.StopConnectWithCallback();
        }
    }

    /**
     * Builds the interpretation message. Masses come in kg and percentages in percent.
     * idealMuscle, idealFat and idealWeight are divisors. language must be non-null, and any
     * strSex other than "M" takes the second set of constants.
     */
    private String GetInterpretationMent(double dWeight, double minWeight, double maxWeight, double idealWeight,
                                         double dMuscle, double minMuscle, double maxMuscle, double idealMuscle,
                                         double dFat, double idealFat,
                                         double fatPercentage, double fPMin, double fPMax, String strSex, double ddAge, String language)
    {
        String nresult = "";
        String nresult_5 = "";
        String nresult_2 = "";
        String nresult_3 = "";
        String nresult_4 = "";
        String nresult_basic = "";

        boolean isMetric =true;

        /* about body type */
        int ntype = 0;

        // Sign conventions: dDMM > 0 means muscle is below ideal, dDSMM > 0 means muscle is above
        // it, dDBFM > 0 means fat is above it, and dWC > 0 means weight is below ideal.
        double dDMM = idealMuscle - dMuscle;
        double dWC = idealWeight - dWeight;
        double dDSMM = dMuscle - idealMuscle;
        double dDBFM = dFat - idealFat;

        // Units follow the device country, not the language argument. Only country "US" switches
        // to pounds, and a locale with an empty country stays metric.
        isMetric = !(m_Context.getResources().getConfiguration().locale.getCountry().equals("US"));

        // dCBFM is the fat change to suggest, negative for a loss. It keeps idealFat - dFat when
        // none of the cases below match, which happens only when lean mass (weight minus fat) is
        // below the ideal lean mass.
        double dCBFM = idealFat - dFat, dCSMM = 0;


        // Lean mass at or above ideal and weight at or below ideal: the whole weight gap is
        // assigned to fat, so dCSMM below always comes out 0 for this case.
        if(dWeight - dFat >= idealWeight - idealFat && dWeight <= idealWeight) // 비만이 아니면서 저체중인 경우.
        {
            dCBFM = dWC;
        }
        else if(dWeight - dFat >= idealWeight - idealFat && dWeight >= idealWeight && fatPercentage <= (fPMax + fPMin)/2) // 비만이아니면서 과체중인 경우
        {
            // Branch order matters: at a fat percentage exactly on the midpoint of fPMin and
            // fPMax, this case wins over the next one, and no fat loss is suggested.
            dCBFM = 0;
        }
        else if(dWeight - dFat >= idealWeight - idealFat && dWeight >= idealWeight && fatPercentage >= (fPMax + fPMin)/2) // 비만이면서 과체중인 경우
        {
            // Fat to lose so that the rest is 15% fat (second set: 23%): x = (F - 0.15W) / 0.85.
            // Example: W = 100, F = 25 gives x = 1000 / 85 = 11.76, and (25 - 11.76) / (100 -
            // 11.76) = 15%. The ternary forces the result to zero or below, so dCBFM is never
            // positive here.
            if ( strSex.equals("M") ) {
                dCBFM = (dFat*100 - dWeight * 15)  <= 0 ? (dFat*100 - dWeight * 15) / 85 : -1 * (dFat*100 - dWeight * 15) / 85;
            } else {
                dCBFM = (dFat*100 - dWeight * 23)  <= 0 ? (dFat*100 - dWeight * 23) / 77 : -1 * (dFat*100 - dWeight * 23) / 77;
            }
        }

        // Muscle to gain is the weight gap left after the fat change, and only when muscle is
        // below ideal. Example with the default dCBFM: ideal weight 70 with fat 14, actual weight
        // 60 with fat 15, gives 70 - 60 - (14 - 15) = 11, the lean mass shortfall.
        if(dDMM > 0)
            dCSMM = idealWeight-dWeight - dCBFM;
        else
            dCSMM = 0;

        // Percent of ideal; for example, 33 against an ideal of 30 is 110. A zero ideal gives
        // Infinity or NaN rather than an exception, and NaN fails every comparison below, landing
        // in the last row.
        double nSMMPercent = (dMuscle/idealMuscle)*100;
        double nFatPercent = (dFat/idealFat)*100;

        // ntype = 7 * fatBand + muscleBand, giving 1..49. The muscle band (1 lowest to 7 highest)
        // is ntype mod 7, with 7 wrapping to 0. The fat band (0 for up to 60%, 6 for above 280%)
        // is (ntype - 1) / 7. Comparisons are strict, so a value of exactly 130 falls into the
        // lower band. The two switches further down depend on this layout.
        if(130 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 49;
            else if(160 < nFatPercent) ntype = 42;
            else if(105 < nFatPercent) ntype = 35;
            else if(95 < nFatPercent) ntype = 28;
            else if(80 < nFatPercent) ntype = 21;
            else if(60 < nFatPercent) ntype = 14;
            else ntype = 7;
        }
        else if(110 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 48;
            else if(160 < nFatPercent) ntype = 41;
            else if(105 < nFatPercent) ntype = 34;
            else if(95 < nFatPercent) ntype = 27;
            else if(80 < nFatPercent) ntype = 20;
            else if(60 < nFatPercent) ntype = 13;
            else ntype = 6;
        }
        else if(105 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 47;
            else if(160 < nFatPercent) ntype = 40;
            else if(105 < nFatPercent) ntype = 33;
            else if(95 < nFatPercent) ntype = 26;
            else if(80 < nFatPercent) ntype = 19;
            else if(60 < nFatPercent) ntype = 12;
            else ntype = 5;
        }
        else if(95 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 46;
            else if(160 < nFatPercent) ntype = 39;
            else if(105 < nFatPercent) ntype = 32;
            else if(95 < nFatPercent) ntype = 25;
            else if(80 < nFatPercent) ntype = 18;
            else if(60 < nFatPercent) ntype = 11;
            else ntype = 4;
        }
        else if(90 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 45;
            else if(160 < nFatPercent) ntype = 38;
            else if(105 < nFatPercent) ntype = 31;
            else if(95 < nFatPercent) ntype = 24;
            else if(80 < nFatPercent) ntype = 17;
            else if(60 < nFatPercent) ntype = 10;
            else ntype = 3;
        }
        else if(80 < nSMMPercent)
        {
            if(280 < nFatPercent) ntype = 44;
            else if(160 < nFatPercent) ntype = 37;
            else if(105 < nFatPercent) ntype = 30;
            else if(95 < nFatPercent) ntype = 23;
            else if(80 < nFatPercent) ntype = 16;
            else if(60 < nFatPercent) ntype = 9;
            else ntype = 2;
        }
        else
        {
            if(280 < nFatPercent) ntype = 43;
            else if(160 < nFatPercent) ntype = 36;
            else if(105 < nFatPercent) ntype = 29;
            else if(95 < nFatPercent) ntype = 22;
            else if(80 < nFatPercent) ntype = 15;
            else if(60 < nFatPercent) ntype = 8;
            else ntype = 1;
        }

        if(65 <= ddAge)
            nresult_basic = getLocalizedString("interpretation_agecode3", language);
        else if(20 <= ddAge)
            nresult_basic = getLocalizedString("interpretation_agecode2", language);
        else if(13 <= ddAge)
            nresult_basic = getLocalizedString("interpretation_agecode1", language);
        else
            nresult_basic = getLocalizedString("interpretation_agecode0", language);

        // ntype, dCBFM and dCSMM are already fixed in kg by this point, so the unit switch changes
        // only the displayed numbers and the ratios below. Percentages are left unconverted.
        if(isMetric == false)
        {
            dFat = dFat * (double) 2.204667;
            dMuscle = dMuscle * (double) 2.204667;
            dCBFM = dCBFM * (double) 2.204667;
            dCSMM = dCSMM * (double) 2.204667;
            // In pounds, ideal muscle and ideal weight become the midpoint of their min and max,
            // not the idealMuscle and idealWeight passed in. The ratios in the later branches then
            // use these midpoints. Example: min 25 and max 35 give 30 kg, shown as 66.1.
            idealMuscle = (minMuscle + maxMuscle) / 2 * (double) 2.204667;
            idealFat = idealFat * (double) 2.204667;
            dWeight = dWeight * (double) 2.204667;
            idealWeight = (minWeight + maxWeight) / 2 * (double) 2.204667;
            dDSMM = dDSMM * (double) 2.204667;
            dDBFM = dDBFM * (double) 2.204667;
        }

        // replaceAll treats these token texts as regular expressions, so they must match
        // themselves literally. It also interprets $ and \ in the replacement text.
        String strx1 = getLocalizedString("interpretation_x1", language);
        String strx2 = getLocalizedString("interpretation_x2", language);
        String strx3 = getLocalizedString("interpretation_x3", language);
        String strx4 = getLocalizedString("interpretation_x4", language);
        String strx5 = getLocalizedString("interpretation_x5", language);
        String strx6 = getLocalizedString("interpretation_x6", language);
        String strx7 = getLocalizedString("interpretation_x7", language);

        // Language is matched by substring, so tags such as "ko_KR" select this branch, and it is
        // tested before "en" and "zh". Any language not matched falls to the last branch, which
        // uses the English wording.
        if(language.contains("ko") || language.contains("ja")) // Korean, Japanese
        {
            // The Korean and Japanese templates are joined in key order ment_1 to ment_5. The
            // slots are then filled in two passes: first the #Xn# wording chosen by sign or band,
            // then the numbers.
            nresult_2 = getLocalizedString("interpretation_ment_1", language);
            nresult_3 = getLocalizedString("interpretation_ment_2", language);
            nresult_4 = getLocalizedString("interpretation_ment_3", language);
            nresult_5 = getLocalizedString("interpretation_ment_4", language);
            nresult_basic = getLocalizedString("interpretation_ment_5", language);

            nresult = nresult_2 + nresult_3 + nresult_4 + nresult_5 + nresult_basic ;

            // The sign only picks the wording; the number filled in later is Math.abs(dCBFM), so
            // the wording must carry the direction.
            if(dCBFM < 0) // Lose Fat
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_1", language)); // 체지방 CBFM
            }
            else if (dCBFM > 0)
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_2", language)); // 체지방 CBFM
            }
            else
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_3", language)); // 체지방 CBFM
            }

            // dCSMM is negative when the weight gap is smaller than dCBFM, and it is zero when
            // muscle is at or above ideal. CSMM_1 and CSMM_3 have the same text in every locale,
            // so a negative change and a zero change read alike.
            if(dCSMM < 0)
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_1", language)); // 근육 CSMM
            }
            else if (dCSMM > 0)
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_2", language)); // 근육 CSMM
            }
            else
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_3", language)); // 근육 CSMM
            }

            // dDSMM is measured muscle minus ideal muscle, so a positive value selects the _1
            // text.
            if(dDSMM > 0)
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_1", language));
            }
            else if (dDSMM < 0)
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_3", language));
            }

            // Muscle band of ntype: 1 to 6 for the lower rows, 0 for above 130%. Adding 7 leaves
            // the result unchanged for ntype 1..49, so default is never reached.
            switch((ntype + 7) % 7)
            {
                case 1:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_1", language));
                    break;
                case 2:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_2", language));
                    break;
                case 3:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_3", language));
                    break;
                case 4:
                    // Muscle band 4 covers above 95% up to 105% of ideal. It is the only muscle
                    // band split further, on the sign of dDSMM.
                    if(dDSMM > 0)
                    {
                        nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_4", language));
                    }
                    else if (dDSMM < 0)
                    {
                        nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_5", language));
                    }
                    else
                    {
                        nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_6", language));
                    }
                    break;
                case 5:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_7", language));
                    break;
                case 6:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_8", language));
                    break;
                case 0:
                    nresult = nresult.replaceAll(strx4, getLocalizedString("interpretation_Type_plus_9", language));
                    break;
                default:
                    break;
            }

            // dDBFM is measured fat minus ideal fat, so a positive value selects _1. Its magnitude
            // fills #DBFM# later.
            if(dDBFM > 0)
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_1", language));
            }
            else if (dDBFM < 0)
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_3", language));
            }

            // Fat band of ntype: 0 for up to 60% of ideal fat, up to 6 for above 280%. Default is
            // never reached for ntype 1..49.
            switch( (ntype - 1) / 7)
            {
                case 0:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_1", language));
                    break;
                case 1:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_2", language));
                    break;
                case 2:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_3", language));
                    break;
                case 3:
                    // Fat band 3 covers above 95% up to 105% of ideal fat. Like muscle band 4, it
                    // is split on the sign of the difference.
                    if(dDBFM > 0)
                    {
                        nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_4", language));
                    }
                    else if (dDBFM < 0)
                    {
                        nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_5", language));
                    }
                    else
                    {
                        nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_6", language));
                    }
                    break;
                case 4:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_7", language));
                    break;
                case 5:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_8", language));
                    break;
                case 6:
                    nresult = nresult.replaceAll(strx6, getLocalizedString("interpretation_Type_minus_9", language));
                    break;
                default:
                    break;
            }

            // Here the range includes fPMin and excludes fPMax. The English-wording branches count
            // fPMin itself as under and fPMax as within.
            if(fPMin <= fatPercentage && fPMax > fatPercentage)
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_1", language)); // 체지방율 x7
            }
            else if(fPMin > fatPercentage)
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_3", language));
            }

            // Numbers get one decimal and the default locale's decimal separator. Differences are
            // shown as magnitudes, their sign already expressed by the wording chosen above.
            nresult = nresult.replaceAll(getLocalizedString("interpretation_WT", language), String.format(Locale.getDefault(), "%.1f", dWeight));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IWT", language), String.format(Locale.getDefault(), "%.1f", idealWeight));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_CBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCBFM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_CSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCSMM)));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_SMM", language), String.format(Locale.getDefault(), "%.1f", dMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_ISMM", language), String.format(Locale.getDefault(), "%.1f", idealMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_BFM", language), String.format(Locale.getDefault(), "%.1f", dFat));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IBFM", language), String.format(Locale.getDefault(), "%.1f", idealFat));

            // PBF is replaced before PBF_MIN and PBF_MAX, so this order matters if one token text
            // is a prefix of another.
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF", language), String.format(Locale.getDefault(), "%.1f", fatPercentage));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MIN", language), String.format(Locale.getDefault(), "%.1f", fPMin));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MAX", language), String.format(Locale.getDefault(), "%.1f", fPMax));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_DSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDSMM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_DBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDBFM)));
        }
        else if(language.contains("en"))
        {
            nresult_2 = getLocalizedString("interpretation_ment_1", language);
            nresult_3 = getLocalizedString("interpretation_ment_2", language);
            nresult_4 = getLocalizedString("interpretation_ment_3", language);
            nresult_5 = getLocalizedString("interpretation_ment_4", language);
            nresult_basic = getLocalizedString("interpretation_ment_5", language);
            // The five English templates are joined, and ment_5 ends mid-sentence so that the
            // advice appended as #X6# completes it.
            nresult = nresult_2 + nresult_3 + nresult_4 + nresult_5 + nresult_basic ;

            // Adds a #X6# token to the end of the assembled text. The sentence picked from strBCM
            // below replaces strx6.
            nresult = nresult + "#X6#";

            // muscle and fat levels, one digit each: 0 over, 1 within, 2 under
            String strBCM = "";

            // All ratio thresholds are strict, so an exact upper bound counts as within and an
            // exact lower bound as under. Example: 80 against an ideal of 70 is 1.14, within.
            if(dWeight/idealWeight > 1.15)
            {
                nresult = nresult.replaceAll(strx1, "over");
            }
            else if(dWeight/idealWeight > 0.85)
            {
                nresult = nresult.replaceAll(strx1, "within");
            }
            else
            {
                nresult = nresult.replaceAll(strx1, "under");
            }

            if(dMuscle/idealMuscle > 1.1)
            {
                nresult = nresult.replaceAll(strx2, "over");
                strBCM = "0";
            }
            else if(dMuscle/idealMuscle > 0.9)
            {
                nresult = nresult.replaceAll(strx2, "within");
                strBCM = "1";
            }
            else
            {
                nresult = nresult.replaceAll(strx2, "under");
                strBCM = "2";
            }

            // Each of the muscle and fat levels adds one digit to strBCM, so strBCM always has two
            // digits, and all nine pairs are handled below.
            if(dFat/idealFat > 1.6)
            {
                nresult = nresult.replaceAll(strx4, "over");
                strBCM = strBCM + "0";
            }
            else if(dFat/idealFat > 0.8)
            {
                nresult = nresult.replaceAll(strx4, "within");
                strBCM = strBCM + "1";
            }
            else
            {
                nresult = nresult.replaceAll(strx4, "under");
                strBCM = strBCM + "2";
            }

            // "also " is inserted only when muscle and fat have the same level.
            if(strBCM.equals("00") || strBCM.equals("11") || strBCM.equals("22"))
                nresult = nresult.replaceAll(strx3, "also ");
            else
                nresult = nresult.replaceAll(strx3, "");

            // Percent body fat is compared with the given min and max directly rather than as a
            // ratio to an ideal.
            if(fPMax < fatPercentage)
            {
                nresult = nresult.replaceAll(strx5, "over");
            }
            else if(fPMin < fatPercentage)
            {
                nresult = nresult.replaceAll(strx5, "within");
            }
            else
            {
                nresult = nresult.replaceAll(strx5, "under");
            }


            // These sentences carry #CBFM#, #CSMM# and "kg". They must be inserted before the
            // numeric substitutions and the kg-to-lbs swap further down, which each run only once.
            if(strBCM.equals("00"))
            {
                nresult = nresult.replaceAll(strx6, "lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("10"))
            {
                // Code 10 is muscle within range and fat over. A muscle ratio below 1 adds a
                // muscle gain to the fat loss.
                if(dMuscle/idealMuscle < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
            }
            else if(strBCM.equals("20"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("01"))
            {
                // Code 01 is muscle over and fat within range. Fat loss is still advised when fat
                // is above its ideal.
                if(dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("11"))
            {
                // A ratio of exactly 1 on either side fails these tests and falls to the last
                // case.
                if(dMuscle/idealMuscle < 1 && dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else if(dMuscle/idealMuscle < 1 && dFat/idealFat < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and maintain your Body Fat Mass to better optimize your body composition.");
                }
                else if(dMuscle/idealMuscle > 1 && dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("21"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and maintain your Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("02"))
            {
                nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
            }
            else if(strBCM.equals("12"))
            {
                // Code 12 is muscle within range and fat under. Muscle gain is advised only when
                // muscle is below ideal.
                if(dMuscle/idealMuscle < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("22"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass to better optimize your body composition.");
            }

            // The advice sentences contain #CBFM# and #CSMM#, which are filled here with
            // magnitudes. A negative dCBFM therefore reads as "lose" followed by a positive
            // number.
            nresult = nresult.replaceAll(getLocalizedString("interpretation_WT", language), String.format(Locale.getDefault(), "%.1f", dWeight));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IWT", language), String.format(Locale.getDefault(), "%.1f", idealWeight));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_CBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCBFM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_CSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCSMM)));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_SMM", language), String.format(Locale.getDefault(), "%.1f", dMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_ISMM", language), String.format(Locale.getDefault(), "%.1f", idealMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_BFM", language), String.format(Locale.getDefault(), "%.1f", dFat));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IBFM", language), String.format(Locale.getDefault(), "%.1f", idealFat));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF", language), String.format(Locale.getDefault(), "%.1f", fatPercentage));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MIN", language), String.format(Locale.getDefault(), "%.1f", fPMin));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MAX", language), String.format(Locale.getDefault(), "%.1f", fPMax));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_DSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDSMM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_DBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDBFM)));

            // Runs only for pounds and after the numeric substitutions. It changes every "Muscle
            // Mass" in the text, including those in the inserted action sentence.
            if(isMetric == false)
            {
                nresult = nresult.replaceAll("Muscle Mass", getLocalizedString("interpretation_smm_us", language));
            }
        }
        else if(language.contains("zh"))
        {
            // The Chinese templates have no #X4# or #X6# slot, so the two band switches used for
            // Korean and Japanese are left out here.
            nresult_2 = getLocalizedString("interpretation_ment_1", language);
            nresult_3 = getLocalizedString("interpretation_ment_2", language);
            nresult_4 = getLocalizedString("interpretation_ment_3", language);
            nresult_5 = getLocalizedString("interpretation_ment_4", language);
            nresult_basic = getLocalizedString("interpretation_ment_5", language);

            nresult = nresult_2 + nresult_3 + nresult_4 + nresult_5 + nresult_basic ;

            // As in the Korean and Japanese path, the wording here follows the signs of dCBFM and
            // dCSMM, not the ratio words of the English path.
            if(dCBFM < 0) // Lose Fat
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_1", language));
            }
            else if (dCBFM > 0)
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx1, getLocalizedString("interpretation_CBFM_3", language));
            }

            if(dCSMM < 0)
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_1", language));
            }
            else if (dCSMM > 0)
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx2, getLocalizedString("interpretation_CSMM_3", language));
            }

            if(dDSMM > 0)
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_1", language));
            }
            else if (dDSMM < 0)
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx3, getLocalizedString("interpretation_DSMM_3", language));
            }

            if(dDBFM > 0)
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_1", language));
            }
            else if (dDBFM < 0)
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx5, getLocalizedString("interpretation_DBFM_3", language));
            }

            if(fPMin <= fatPercentage && fPMax > fatPercentage)
            {
                // In the within-range case the pattern is strx7 followed by the
                // interpretation_PBF_replace text, so that text is removed together with the
                // token. The other two cases replace strx7 alone.
                nresult = nresult.replaceAll(strx7 + getLocalizedString("interpretation_PBF_replace", language), getLocalizedString("interpretation_PBF_1", language));
            }
            else if(fPMin > fatPercentage)
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_2", language));
            }
            else
            {
                nresult = nresult.replaceAll(strx7, getLocalizedString("interpretation_PBF_3", language));
            }

            // The DSMM and DBFM texts inserted above contain #ISMM# and #IBFM#, which these passes
            // also fill.
            nresult = nresult.replaceAll(getLocalizedString("interpretation_WT", language), String.format(Locale.getDefault(), "%.1f", dWeight));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IWT", language), String.format(Locale.getDefault(), "%.1f", idealWeight));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_CBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCBFM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_CSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCSMM)));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_SMM", language), String.format(Locale.getDefault(), "%.1f", dMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_ISMM", language), String.format(Locale.getDefault(), "%.1f", idealMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_BFM", language), String.format(Locale.getDefault(), "%.1f", dFat));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IBFM", language), String.format(Locale.getDefault(), "%.1f", idealFat));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF", language), String.format(Locale.getDefault(), "%.1f", fatPercentage));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MIN", language), String.format(Locale.getDefault(), "%.1f", fPMin));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MAX", language), String.format(Locale.getDefault(), "%.1f", fPMax));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_DSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDSMM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_DBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDBFM)));
        }
        else {
            nresult_2 = getLocalizedString("interpretation_ment_1", language);
            nresult_3 = getLocalizedString("interpretation_ment_2", language);
            nresult_4 = getLocalizedString("interpretation_ment_3", language);
            nresult_5 = getLocalizedString("interpretation_ment_4", language);
            nresult_basic = getLocalizedString("interpretation_ment_5", language);
            nresult = nresult_2 + nresult_3 + nresult_4 + nresult_5 + nresult_basic ;

            // Same thresholds and wording as the "en" branch; this one serves every language not
            // matched above.
            nresult = nresult + "#X6#";

            // muscle and fat levels, one digit each: 0 over, 1 within, 2 under
            String strBCM = "";

            if(dWeight/idealWeight > 1.15)
            {
                nresult = nresult.replaceAll(strx1, "over");
            }
            else if(dWeight/idealWeight > 0.85)
            {
                nresult = nresult.replaceAll(strx1, "within");
            }
            else
            {
                nresult = nresult.replaceAll(strx1, "under");
            }

            if(dMuscle/idealMuscle > 1.1)
            {
                nresult = nresult.replaceAll(strx2, "over");
                strBCM = "0";
            }
            else if(dMuscle/idealMuscle > 0.9)
            {
                nresult = nresult.replaceAll(strx2, "within");
                strBCM = "1";
            }
            else
            {
                nresult = nresult.replaceAll(strx2, "under");
                strBCM = "2";
            }

            if(dFat/idealFat > 1.6)
            {
                nresult = nresult.replaceAll(strx4, "over");
                strBCM = strBCM + "0";
            }
            else if(dFat/idealFat > 0.8)
            {
                nresult = nresult.replaceAll(strx4, "within");
                strBCM = strBCM + "1";
            }
            else
            {
                nresult = nresult.replaceAll(strx4, "under");
                strBCM = strBCM + "2";
            }

            if(strBCM.equals("00") || strBCM.equals("11") || strBCM.equals("22"))
                nresult = nresult.replaceAll(strx3, "also ");
            else
                nresult = nresult.replaceAll(strx3, "");

            if(fPMax < fatPercentage)
            {
                nresult = nresult.replaceAll(strx5, "over");
            }
            else if(fPMin < fatPercentage)
            {
                nresult = nresult.replaceAll(strx5, "within");
            }
            else
            {
                nresult = nresult.replaceAll(strx5, "under");
            }


            if(strBCM.equals("00"))
            {
                nresult = nresult.replaceAll(strx6, "lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("10"))
            {
                if(dMuscle/idealMuscle < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
            }
            else if(strBCM.equals("20"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("01"))
            {
                if(dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("11"))
            {
                if(dMuscle/idealMuscle < 1 && dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else if(dMuscle/idealMuscle < 1 && dFat/idealFat < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and maintain your Body Fat Mass to better optimize your body composition.");
                }
                else if(dMuscle/idealMuscle > 1 && dFat/idealFat > 1)
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and lose #CBFM# kg of Body Fat Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("21"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass and maintain your Body Fat Mass to better optimize your body composition.");
            }
            else if(strBCM.equals("02"))
            {
                nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
            }
            else if(strBCM.equals("12"))
            {
                if(dMuscle/idealMuscle < 1)
                {
                    nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass to better optimize your body composition.");
                }
                else
                {
                    nresult = nresult.replaceAll(strx6, "maintain your Muscle Mass and Body Fat Mass.");
                }
            }
            else if(strBCM.equals("22"))
            {
                nresult = nresult.replaceAll(strx6, "gain #CSMM# kg of Muscle Mass to better optimize your body composition.");
            }

            nresult = nresult.replaceAll(getLocalizedString("interpretation_WT", language), String.format(Locale.getDefault(), "%.1f", dWeight));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IWT", language), String.format(Locale.getDefault(), "%.1f", idealWeight));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_CBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCBFM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_CSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dCSMM)));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_SMM", language), String.format(Locale.getDefault(), "%.1f", dMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_ISMM", language), String.format(Locale.getDefault(), "%.1f", idealMuscle));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_BFM", language), String.format(Locale.getDefault(), "%.1f", dFat));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_IBFM", language), String.format(Locale.getDefault(), "%.1f", idealFat));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF", language), String.format(Locale.getDefault(), "%.1f", fatPercentage));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MIN", language), String.format(Locale.getDefault(), "%.1f", fPMin));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_PBF_MAX", language), String.format(Locale.getDefault(), "%.1f", fPMax));

            nresult = nresult.replaceAll(getLocalizedString("interpretation_DSMM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDSMM)));
            nresult = nresult.replaceAll(getLocalizedString("interpretation_DBFM", language), String.format(Locale.getDefault(), "%.1f", Math.abs(dDBFM)));
        }

        // Runs for every branch, after all other replacements.
        nresult = nresult.replaceAll("#PERCENT#", "%");
        if(isMetric == false) // US
        {
            // Every "kg" becomes "lbs", whatever its context. It runs last, so it also reaches the
            // inserted English sentences.
            nresult = nresult.replaceAll("kg", "lbs");
        }

        return nresult;
    }

    /**
     * Finds the device to remember for a name. Bonded devices are searched first through the
     * default adapter, because init calls this before isReady sets m_BluetoothAdapter. The stored
     * pairing info is the fallback, and null comes back when neither knows the name.
     */
    private BluetoothDevice GetPairedDevice(String strDeviceName) {
        BluetoothDevice bluetoothDevice = null;

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();

        if (bondedDevices.size() != 0) {
            // The loop does not stop at a match, so among several matching bonded devices the last
            // one in the set wins. A requested name containing "InBodyH20" also accepts any bonded
            // name containing "InBodyH".
            for (BluetoothDevice device : bondedDevices) {
                if (device.getName() != null) {
                    if (strDeviceName.equals(device.getName()) ||
                            (strDeviceName.contains("InBodyH20") && device.getName().contains("InBodyH"))) {
                        bluetoothDevice = device;
                    }
                }
            }
        }

        if (bluetoothDevice != null) {
            m_strDeviceAddress = bluetoothDevice.getAddress();
            // A bonded device not yet on file is saved through SetPairedDevice. While the state is
            // 0, that call only writes the file.
            if (IB_PairedDeviceInfo.getPairedDevice(m_Context, strDeviceName) == null) {
                SetPairedDevice(bluetoothDevice, m_strDeviceAddress, strDeviceName);
            }
        } else {
            IB_BTDeviceInfo bleDeviceInfo = IB_PairedDeviceInfo.getPairedDevice(m_Context, strDeviceName);

            if (bleDeviceInfo != null) {
                m_strDeviceAddress = bleDeviceInfo.getMacaddress();
                // The stored info supplies both the address and the device object, so a device no
                // longer in the system's bonded list is still returned.
                return bleDeviceInfo.getBluetoothDevice();
            }
        }

        return bluetoothDevice;
    }

    /**
     * Builds one 136-byte upload payload. It starts with eight ASCII digits giving how many chunks
     * remain including this one, left-padded with '0', followed by 128 image bytes starting at
     * m_nFileLoopIndex * 128. With 300 chunks and index 0 the prefix is "00000300", and bytes past
     * the end of the image stay 0.
     */
    private byte[] GetStringByte() {
        byte[] bSendBuf = new byte[8 + 128];

        String strLeft = (m_nFileLoop - m_nFileLoopIndex) + "";

        byte[] bLeft = strLeft.getBytes();

        bSendBuf[0] = '0';
        bSendBuf[1] = '0';
        bSendBuf[2] = '0';
        bSendBuf[3] = '0';
        bSendBuf[4] = '0';
        bSendBuf[5] = '0';
        bSendBuf[6] = '0';
        bSendBuf[7] = '0';

        // Right-aligns the count so that its digits fill the last of the eight positions.
        for (int idx = 0; idx < bLeft.length; idx++) {
            bSendBuf[8 - bLeft.length + idx] = bLeft[idx];
        }

        for (int idx = 0; idx < 128; idx++) {
            if ((m_nFileLoopIndex * 128) + idx < m_nFileSize)  {
                bSendBuf[idx + 8] = m_FileBytes[(m_nFileLoopIndex * 128) + idx];
            } else {
                break;
            }
        }

        return bSendBuf;
    }

    /**
     * Builds the clock-and-profile payload. The bytes are year minus 2000, month 1 to 12, day,
     * weekday with 0 for Sunday, hour, minute and second. Weight and height follow in tenths, high
     * byte then low byte, then a gender byte. Age and the time-format flag are appended unless
     * bLess is set without m_bTimeFormat, so the result has 14 or 12 bytes. m_strGender must be
     * non-null.
     */
    private byte[] MakeAI(boolean bLess) {
        Calendar calendar = Calendar.getInstance();
        int nYear = calendar.get(Calendar.YEAR);
        int nMonth = calendar.get(Calendar.MONTH) + 1;
        int nDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nMinute = calendar.get(Calendar.MINUTE);
        int nSecond = calendar.get(Calendar.SECOND);
        int nWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        byte[] bSendBuf = new byte[(bLess == true && !m_bTimeFormat) ? 12 : 14];

        int nPos = 0;

        bSendBuf[nPos++] = (byte)(nYear - 2000);
        bSendBuf[nPos++] = (byte)nMonth;
        bSendBuf[nPos++] = (byte)nDay;
        bSendBuf[nPos++] = (byte)nWeek;
        bSendBuf[nPos++] = (byte)nHour;
        bSendBuf[nPos++] = (byte)nMinute;
        bSendBuf[nPos++] = (byte)nSecond;

        //Weight
        byte byteWeight0 = (byte)(int)(m_dWeight * 10 / 256f);
        // A weight of 70.5 is 705 tenths: 705 / 256 truncates to 2, and 705 % 256 is 193.
        bSendBuf[nPos++] = byteWeight0;

        byte byteWeight1 = (byte)((int)(m_dWeight * 10) % 256);
        bSendBuf[nPos++] = byteWeight1;

        //Height
        byte byteHeight0 = (byte)(int)(m_dHeight * 10 / 256f);
        bSendBuf[nPos++] = byteHeight0;

        byte byteHeight1 = (byte)((int)(m_dHeight * 10) % 256);
        bSendBuf[nPos++] = byteHeight1;

        if (m_strGender.equals("M")) {
            bSendBuf[nPos++] = 1;
        } else {
            bSendBuf[nPos++] = 0;
        }

        // Same condition as the length choice above, so every allocated byte is written.
        if (!bLess || m_bTimeFormat) {
            bSendBuf[nPos++] = (byte)m_nAge;

            if (m_bTimeFormat) {
                bSendBuf[nPos++] = 1;
            } else {
                bSendBuf[nPos++] = 0;
            }
        }

        return bSendBuf;
    }

    /**
     * Builds the JSON handed to callbacks: IsSuccess, ErrorCode, JsonData (a string, not nested
     * JSON), Log and DetailLog. BleState and IsAlreadyPaired are added only when those arguments
     * are 0 or more. A null strLog returns an empty object; otherwise strDetailLog must be
     * non-null. "InBodyH20New" in either log reads as "InBodyH20".
     */
    private JSONObject MakeCallbackValue(int nIsSuccess, int nErrorCode, String strLog, String strDetailLog, int nBLEState, int nIsAlreadyPaired, String strValue) {

        JSONObject jsonStatus = new JSONObject();

        if (strLog != null) {
            strLog = strLog.replace("InBodyH20New", "InBodyH20");
            strDetailLog = strDetailLog.replace("InBodyH20New", "InBodyH20");

            try {
                if (nBLEState > -1) {
                    jsonStatus.put("BleState", nBLEState);
                }
                if (strLog != null) {
                    jsonStatus.put("DetailLog", strDetailLog);
                }
                jsonStatus.put("ErrorCode", nErrorCode);
                if (nIsAlreadyPaired > -1) {
                    jsonStatus.put("IsAlreadyPaired", nIsAlreadyPaired);
                }
                jsonStatus.put("IsSuccess", nIsSuccess);
                jsonStatus.put("JsonData", strValue);

                if (strLog != null) {
                    jsonStatus.put("Log", strLog);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonStatus;
    }

    /**
     * Four-byte payload: gender (1 for "M", else 0), age, then height in tenths as high byte and
     * low byte. A height of 170.5 gives 1705, sent as 6 and 169.
     */
    private byte[] MakeHC(String strGender, double dHeight, int nAge) {
        byte[] bSendBuf = new byte[4];

        if (strGender.equals("M")) {
            bSendBuf[0] = 1;
        } else {
            bSendBuf[0] = 0;
        }

        bSendBuf[1] = (byte)nAge;

        bSendBuf[2] = (byte)( (dHeight * 10) / 256);
        bSendBuf[3] = (byte)((int)(dHeight * 10) % 256);

        return bSendBuf;
    }

    /**
     * Frames a command as 0x02, a header byte, two length bytes, the two command bytes, the
     * payload, a checksum byte and 0x03. A null payload is sent empty, so the shortest frame has 8
     * bytes.
     */
    private byte[] MakeSendCommand(byte cWorkType0, byte cWorkType1, byte[] cWorkValue) {
        if (cWorkValue == null) {
            cWorkValue = new byte[0];
        }

        byte bytes[] = new byte[cWorkValue.length + 8];

        bytes[0] = 0x02;

        // Names containing "InBodyH20" or "InBodyon" get header 0x48, and all other names get
        // 0x57.
        if (m_strDeviceName.contains("InBodyH20") || m_strDeviceName.contains("InBodyon")) {
            bytes[1] = 0x48;
        } else {
            bytes[1] = 0x57;
        }

        // The length field is the frame size minus 6, that is the payload plus the two command
        // bytes, split into two 6-bit halves each offset by 10. An empty payload gives 2, sent as
        // 12 and 10. A 136-byte chunk gives 138, sent as 20 and 12. ReceiveData reverses this.
        bytes[2] = (byte)((((bytes.length - 6) & 0x3F) + 10));
        bytes[3] = (byte)((((bytes.length - 6) >> 6 & 0x3F) + 10));

        bytes[4] = cWorkType0;
        bytes[5] = cWorkType1;

        System.arraycopy(cWorkValue, 0, bytes, 6, cWorkValue.length);

        bytes[bytes.length - 2] = 0; // chksum

        // Sums the bytes from the header through the last payload byte, wrapping at 8 bits.
        for(int i = 1; i < bytes.length - 2; ++i) {
            bytes[bytes.length - 2] = (byte)(bytes[bytes.length - 2] + bytes[i]); // check-sum
        }

        // Like the length bytes, the checksum keeps 6 bits plus 10. All three bytes therefore lie
        // between 10 and 73 and never equal 0x02 or 0x03, while payload bytes are sent unescaped.
        bytes[bytes.length - 2] = (byte)(((bytes[bytes.length - 2] & 0x3F) + 10));

        bytes[bytes.length - 1] = 0x03; // End Point

        return bytes;
    }

    //region File
    private boolean ReadFile() throws IOException {
        if (m_strOTAFilePath == null || "".equals(m_strOTAFilePath)) {
            if (m_nFileSize > 300000 || CheckFirmware()) {
                return true;
            }
        }

        InputStream inputStream = null;

        if (m_strOTAFilePath != null && !"".equals(m_strOTAFilePath)) {
            File file = new File(m_strOTAFilePath);
            inputStream = new FileInputStream(file);

            m_strOTAFilePath = "";
        } else {
            // Matching is by substring, so "InBodyBand2" is tested before the shorter
            // "InBodyBand". m_strFirmVer must be set here, which the 0x41 0x30 frame handler does
            // just before calling.
            if (m_strDeviceName.contains("InBodyBand2") && m_strFirmVer.toString().contains("-A")) {
                inputStream = m_Context.getAssets().open("InBand2MS-A.bin");
            } else if (m_strDeviceName.contains("InBodyBand2")) {
                inputStream = m_Context.getAssets().open("InBand2MS-B.bin");
            }
            else if (m_strDeviceName.contains("InBodyBand")) {
                inputStream = m_Context.getAssets().open("InBandMS-A.bin");
            } else if (m_strDeviceName.contains("InLab2")) {
                inputStream = m_Context.getAssets().open("InLab2MS-A.bin");
            }  else {
                return false;
            }
        }

        // The stream's available() count is taken as the file size, and a single read fills the
        // array.
        m_nFileSize = inputStream.available();
        m_nFileLoop = m_nFileSize / 128;

        if (m_nFileSize % 128 > 0) {
            m_nFileLoop++;
        }

        m_FileBytes = new byte[m_nFileSize];

        inputStream.read(m_FileBytes);
        inputStream.close();

        return true;
    }

    //endregion

    private String ReadH20Data(byte[] readBuffer) {
        StringBuilder InBodyResult = new StringBuilder();

        int n0, n1;

        int nMsb = 0x00; // Most Significant byte

        // The signed byte is masked after the shift, so a high byte of 0xC8 counts as 200, not
        // -56.
        nMsb |= readBuffer[6];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[7];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[8];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[9];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[10];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[11];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[12];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[13];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[14];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[15];
        n1 &= 0xff;

        // The fifth value reads byte 14 as tens and byte 15 as units: bytes 3 and 5 give 35, not 3
        // * 256 + 5.
        if (n0 > 0) {
            n0 = n0 / 256;
            n0 = n0 * 10;
        }

        n0 += n1;

        InBodyResult.append(n0);
        InBodyResult.append(",");

        int idx = 0;

        // Bytes 16 to 97 hold 41 more two-byte values. Positions 16 to 20 are in thousandths,
        // position 3 in hundredths, and the rest in tenths.
        for (idx = 0; idx < 41; idx++) { // InBody Test 결과 값 총 41개
            n1 = 0x00;
            n1 |= readBuffer[(idx * 2) + 16];
            n1 <<= 8;
            n1 &= 0xff00;

            n0 = n1;

            n1 = readBuffer[(idx * 2) + 17];
            n1 &= 0xff;

            n0 |= n1;

            if (idx == 16 || idx == 17 || idx == 18 || idx == 19 || idx == 20) {
                InBodyResult.append((double)n0 / 1000);
                InBodyResult.append(",");
            } else if (idx == 3) {
                InBodyResult.append((double)n0 / 100);
                InBodyResult.append(",");
            } else {
                InBodyResult.append((double)n0 / 10);
                InBodyResult.append(",");
            }
        }

        try {
            // The nine characters come right after the last value, at bytes 98 to 106. They are
            // appended directly after that value's trailing comma.
            if (readBuffer.length > 108) {
                // 9 characters starting at offset 98
                for (idx = 0; idx < 9; idx++) {
                    InBodyResult.append((char) readBuffer[98 + idx]);
                }
            } else {
                InBodyResult.append("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return InBodyResult.toString();
    }

    /**
     * Same layout as ReadH20Data for the first five values, followed by 59 values from bytes 16 to
     * 133 and no trailing text.
     */
    private String ReadOnData(byte[] readBuffer) {
        StringBuilder InBodyResult = new StringBuilder();

        int n0, n1;

        int nMsb = 0x00; // Most Significant byte

        nMsb |= readBuffer[6];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[7];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[8];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[9];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[10];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[11];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[12];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[13];
        n1 &= 0xff;

        n0 |= n1;

        InBodyResult.append((double)n0 / 10);
        InBodyResult.append(",");

        nMsb = 0x00;
        nMsb |= readBuffer[14];
        nMsb <<= 8;
        nMsb &= 0xff00;

        n0 = nMsb;

        n1 = readBuffer[15];
        n1 &= 0xff;

        if (n0 > 0) {
            n0 = n0 / 256;
            n0 = n0 * 10;
        }

        n0 += n1;

        InBodyResult.append(n0);
        InBodyResult.append(",");

        int idx = 0;

        for (idx = 0; idx < 59; idx++) { // InBody Test 결과 값 총 59개
            n1 = 0x00;
            n1 |= readBuffer[(idx * 2) + 16];
            n1 <<= 8;
            n1 &= 0xff00;

            n0 = n1;

            n1 = readBuffer[(idx * 2) + 17];
            n1 &= 0xff;

            n0 |= n1;

            if (idx == 16 || idx == 17 || idx == 18 || idx == 19 || idx == 20) {
                InBodyResult.append((double)n0 / 1000);
                InBodyResult.append(",");
            } else if (idx == 3) {
                InBodyResult.append((double)n0 / 100);
                InBodyResult.append(",");
            } else if (idx >= 41 && idx <= 50) {
                InBodyResult.append((double)n0 / 10);
                InBodyResult.append(",");
            } else {
                // Only the last value, position 58, has no comma after it.
                if (idx < 58) {
                    InBodyResult.append((double)n0 / 10);
                    InBodyResult.append(",");
                } else {
                    InBodyResult.append((double)n0 / 10);
                }
            }
        }

        return InBodyResult.toString();
    }

    /**
     * Formats one sleep frame as text. The start comes from bytes 11 to 15 as "YYYYMMDD,HHMM".
     * Each entry adds four bytes from byte 16 on as ",HHMM,HHMM", and a final ",HHMM" comes from
     * bytes 7 and 8. A non-empty strValue is put in front, followed by ';'.
     */
    private String ReadSleepData(byte[] readBuffer, String strValue) {
        if (readBuffer.length < 16) {
            return "NoSleepData";
        }

        int nTotalCnt = (int)(readBuffer[6] & 0xFF);

        // A count byte above 99 marks the data as shifted by 100. Every byte from 6 to the
        // third-last of the buffer is lowered by 100 in place, so the caller's array changes too.
        if (nTotalCnt > 99) {
            for (int idx = 6; idx < readBuffer.length - 2; idx++) {
                readBuffer[idx] = (byte)((int)(readBuffer[idx] & 0xFF) - 100);
            }
        }

        int idx = 0;

        StringBuilder Value = new StringBuilder();

        Calendar calendar = Calendar.getInstance();

        calendar.set(readBuffer[11] + 2000, readBuffer[12], readBuffer[13], readBuffer[14], readBuffer[15]);

        if (!"".equals(strValue)) {
            Value.append(String.format(Locale.getDefault(), "%s;%04d%02d%02d,%02d%02d",
                    strValue, readBuffer[11] + 2000, readBuffer[12], readBuffer[13], readBuffer[14], readBuffer[15]));
        } else {
            Value.append(String.format(Locale.getDefault(), "%04d%02d%02d,%02d%02d",
                    readBuffer[11] + 2000, readBuffer[12], readBuffer[13], readBuffer[14], readBuffer[15]));
        }

        // Entries stop at the count in byte 6, or earlier when the next four bytes would run past
        // the buffer.
        for (idx = 0; idx < readBuffer[6] && (idx * 4) + 19 < readBuffer.length; idx++) {
            Value.append(String.format(Locale.getDefault(), ",%02d%02d,%02d%02d", readBuffer[(idx * 4) + 16], readBuffer[(idx * 4) + 17], readBuffer[(idx * 4) + 18], readBuffer[(idx * 4) + 19]));
        }

        calendar.set(Calendar.HOUR_OF_DAY, readBuffer[7]);
        calendar.set(Calendar.MINUTE, readBuffer[8]);

        int HourTime = ((int)readBuffer[7] << 8) | (int)readBuffer[8];
        int HourTime_Next = ((int)readBuffer[14] << 8) | (int)readBuffer[15];

        if (HourTime < HourTime_Next) {
            calendar.add(Calendar.HOUR_OF_DAY, 24);
        }

        Value.append(String.format(Locale.getDefault(), ",%02d%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

        return Value.toString();
    }

    /**
     * Marks the link ready (state 2) and reports it with code -6 and success 1. H20 names get a
     * test-ready text through CheckCondition only. For other names, m_NotiCallback receives the
     * report instead when it is set.
     */
    private void ReadyForComm() {
        m_nState = 2;

        JSONObject resultParams = null;

        if (!m_strDeviceName.contains("InBodyH20")) {
            resultParams = MakeCallbackValue(1,
                    -6,
                    m_strDeviceName + " Connected",
                    m_strDeviceName + " Ready for Commucation",
                    m_nState, -1, "");

            if (m_NotiCallback != null) {
                m_NotiCallback.CallbackNoti(resultParams);
            }
        } else {
            resultParams = MakeCallbackValue(1,
                    -6,
                    m_strDeviceName + " Ready",
                    m_strDeviceName + " Ready for InBody Test",
                    m_nState, -1, "");
        }

        m_bCondition = true;

        CheckCondition(4, resultParams);

        m_bCondition = false;
    }

    // Appends the received bytes to the buffer, cuts out every complete frame (STX ... ETX)
    // and handles it by its two command bytes.
    private void ReceiveData(byte[] buff, int nbyte)
    {
    	// A chunk that does not fit after the buffered bytes discards all of them first. A chunk
    	// larger than the whole buffer is dropped as well.
    	if (nbyte > resultString.length - offset) {
    		offset = 0;

    		if (nbyte > resultString.length) {
    			return;
    		}
    	}

    	System.arraycopy(buff, 0, resultString, offset, nbyte);

        offset += nbyte;

        // Moves the first 0x02 to index 0, so frame parsing starts at the buffer head.
        Trim();

        int nPacketSize = 0;

        // Each pass removes at most one complete frame and handles it, then the loop tries the
        // next. break loop leaves the rest buffered until more bytes arrive.
        loop:while (true) {
            nPacketSize = 0;
        	// Arry is as long as all buffered bytes but is filled only up to the frame's end.
        	// Tests on Arry.length below therefore measure the buffer, not the frame.
        	byte[] Arry = new byte[offset];

        	int i;

        	for (i = 0; i < offset; i++) {
        		Arry[i] = resultString[i];

                // Once four bytes are in, the frame length is decoded from bytes 2 and 3.
                // nPacketSize is the frame size minus 2, so the first 0x03 at index nPacketSize +
                // 1 or later ends the frame. An empty-payload frame gives 6 and ends at index 7.
                if (Arry[0] == 0x02 && i > 2) {
                    if (nPacketSize == 0) {
                        nPacketSize = (((Arry[2] - (byte) 0x0a) & (byte) 0x3f) + (((Arry[3] - (byte) 0x0a) & (byte) 0x3f) << 6)) + 4;
                    }

                    if (i > nPacketSize && resultString[i] == (byte) 0x03) {
                        break;
                    }
                }
            }

        	// If the scan reached offset, no end was found: the frame is incomplete or the buffer
        	// does not start with 0x02, and parsing waits for more bytes.
        	if (offset != i) {
        		// Shift the remaining bytes to the front of the buffer
        		for (int a = 0; a < resultString.length; a++) {
        			if (a + i + 1 < resultString.length) {
        				resultString[a] = resultString[a + i + 1];
        			} else {
        				resultString[a] = (byte) 0x00;
        			}
        		}

                // offset drops by the frame length, i + 1.
                offset -= (i + 1);

                // Any complete frame counts as an answer: the watchdog restarts from zero and the
                // pending resend is dropped. Handlers that send a new request store it in lastBuf
                // again.
                waitCnt = 0;
                lastBuf = null;

                if (Arry[4] == 0x41 && Arry[5] == 0x4b) {
                	// Only the first handshake frame per connection is handled. A repeat stops
                	// parsing and leaves any later frames buffered.
                	if (SDK_bReceviedAK == true) {
                        break loop;
                    } else {
                    	SDK_bReceviedAK = true;
                    }

                    // A handshake with a payload (nPacketSize over 8) carries the serial number as
                    // text from byte 6 up to a 0x1B separator. The battery value is the byte two
                    // before the checksum.
                    if (nPacketSize > 8) {
                        m_strSerialNumber = new StringBuilder();

                        for (int n = 6; n < i && Arry[n] != 0x1b; n++) {
                        	m_strSerialNumber.append((char) Arry[n]);
                        }

                        m_nBattery = (int) Arry[i - 3];
                    }

                    // An unknown device is resolved from the stored address and saved, and
                    // SetPairedDevice then makes it ready because the state is not 0. A remembered
                    // device becomes ready at once.
                    if (m_BluetoothDevice == null) {
                    	m_BluetoothDevice = m_BluetoothAdapter.getRemoteDevice(m_strDeviceAddress);

                    	SetPairedDevice(m_BluetoothDevice, m_strDeviceAddress, m_strDeviceName);
                    } else {
                        ReadyForComm();
                    }

                    // For "InBodyon" the handshake also starts the test sequence. This clock frame
                    // carries the language, unit and sound values stored by
                    // SetInBodyONWithCallback, and each reply handled below sends the next
                    // request.
                    if ("InBodyon".equals(m_strDeviceName)) {
                        byte[] data = new byte[11];

                        Calendar calendar = Calendar.getInstance();

                        int nYear   = calendar.get(Calendar.YEAR);
                        int nMonth  = calendar.get(Calendar.MONTH) + 1;
                        int nDay    = calendar.get(Calendar.DAY_OF_MONTH);
                        int nHour   = calendar.get(Calendar.HOUR_OF_DAY);
                        int nMinute = calendar.get(Calendar.MINUTE);
                        int nSecond = calendar.get(Calendar.SECOND);

                        data[0] = (byte) (nYear - 2000);
                        data[1] = (byte) nMonth;
                        data[2] = (byte) nDay;
                        data[3] = (byte) nHour; 
                        data[4] = (byte) nMinute;
                        data[5] = (byte) nSecond;
                        data[6] = (byte) m_nONLanguage;
                        data[7] = (byte) m_nONUnit;
                        data[8] = (byte) m_nONSound;
                        data[9] = (byte) 0x00;
                        data[10] = (byte) 0xf0;

                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'O', data);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    }
                } else {
                	// The "InBodyon" branches come before the generic ones, so its frames are
                	// handled here even when their bytes match a band frame further down.
                	if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x4f) {
                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'P', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x50) {
                    	// A first payload byte of 0x31 moves on to the 'H','W' request. Any other
                    	// value repeats 'H','P', so the device is polled until it answers 0x31.
                    	if (Arry[6] == 0x31) {
                    		byte[] Command = MakeSendCommand((byte) 'H', (byte) 'W', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        } else {
                        	byte[] Command = MakeSendCommand((byte) 'H', (byte) 'P', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x57) {
                        // Weight is big-endian in tenths: bytes 0x02 and 0xBC give 700, reported
                        // as 70.0.
                        double tWeight = ((Arry[6]  << 8) & 0xff00) | (Arry[7]  & 0x00ff);

                        tWeight /= 10;

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");
                        // Numbers in JsonData use Locale.US so the decimal point is always '.',
                        // while the log text uses the default locale.
                        JsonDatas.append(String.format(Locale.US, "\"Weight\":%.1f", tWeight));
                        JsonDatas.append(", \"IsComplete\":0}");

                        JSONObject CallbackObject = MakeCallbackValue(1, -10, String.format(Locale.getDefault(), "%s Weight %.1fkg", m_strDeviceName, tWeight),
                        															  "",
                        															  m_nState,
                        															  -1,
                        															  JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;

                        // The 'H','W' request is repeated after every interim weight.
                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'W', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x53) {
                        double tWeight = ((Arry[6]  << 8) & 0xff00) | (Arry[7]  & 0x00ff);

                        tWeight /= 10;

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");
                        JsonDatas.append(String.format(Locale.US, "\"Weight\":%.1f, \"IsComplete\":1}", tWeight));

                        JSONObject CallbackObject = MakeCallbackValue(1, -10, String.format(Locale.getDefault(), "%s Weight %.1fkg", m_strDeviceName, tWeight),
                        															  String.format(Locale.getDefault(), "%s Weight %.1fkg", m_strDeviceName, tWeight),
                        															  m_nState,
                        															  -1,
                        															  JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;

                        // After the final weight, the profile goes out: gender, age, then height
                        // in tenths as high byte and low byte.
                        byte[] data = new byte[4];

                        if ("M".equals(m_strGender) == true) {
                            data[0] = 0x01;
                        } else {
                            data[0] = 0x00;
                        }

                        data[1] = (byte) m_nAge;

                        int nHeight = (int) (m_dHeight * 10);

                        data[2] = (byte) ((nHeight) / 256);
                        data[3] = (byte) ((nHeight) % 256);

                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'I', data);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x49) {
                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'M', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x4d) {
                        String strJsonDatas = "{" + String.format(Locale.getDefault(), "\"Progress\":%d, \"IsComplete\":0}", Arry[6]);

                        // At 100, the result request 'H','R' is sent after 2 s through mHandler.
                        // Below 100, progress is polled again with 'H','M'.
                        if (Arry[6] == 100) {
                        	mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
					                lastBuf = MakeSendCommand((byte) 'H', (byte) 'R', null);
									_BleManager.SendData(lastBuf, lastBuf.length);
				                }
                            }, 2000);
                        } else {
                            byte[] Command = MakeSendCommand((byte) 'H', (byte) 'M', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format(Locale.getDefault(), "%s Test %d%%", m_strDeviceName, Arry[6]),
                        															"",
                        															m_nState,
                        															-1,
                        															strJsonDatas);

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x52) {
                    	// Only ReadOnData's first five fields are used: height, weight, body fat
                    	// percent, a score and a whole-number value.
                    	String strValue = ReadOnData(Arry);

    					String [] List = strValue.split(",");

    					double dHeight              = Double.parseDouble(List[0]);
    					double dWeight              = Double.parseDouble(List[1]);
    					double dFat                 = Double.parseDouble(List[2]);
    					double dScore               = Double.parseDouble(List[3]);
    					int    nWholeBodyPhasic     = (int) Double.parseDouble(List[4]);
    					// BMI and fat mass are truncated to one decimal. Height 170 and weight 70
    					// give 24.22, kept as 24.2. Fat 20 with weight 70 gives 140, then 14.0.
    					double dBMI                 = dWeight / ((dHeight / 100) * (dHeight / 100));
    					double dBFM                 = ((int) (dFat * dWeight / 10)) / 10.0;
    					double dVisceralFatLevel    = 0;

    					dBMI                        = ((int) (dBMI * 10)) / 10.0;

    					// The arguments do not line up by name: the score goes in as smm, the
    					// fifth field as vfl, and 0 as whr.
    					String strJsonDatas = GetMinMaxValue(m_nAge, m_strGender, dHeight, dWeight,
    																				  dBFM,
    																				  dScore,
    																				  dFat,
    																				  dBMI,
    																				  dVisceralFatLevel,
    																				  nWholeBodyPhasic);
                        // Reported on command 19 with code 0 and the GetMinMaxValue string as
                        // JsonData.
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format("%s Test Complete", m_strDeviceName),
                        		                                              String.format("%s Test Complete", m_strDeviceName),
                        		                                              m_nState,
                        		                                              -1,
                        		                                              strJsonDatas);

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;
                    } else if ("InBodyon".equals(m_strDeviceName) == true && Arry[4] == 0x48 && Arry[5] == 0x45) {
                        // An error frame is reported as a failure with code 0 on command 19.
                        JSONObject CallbackObject = MakeCallbackValue(0, 0, String.format("%s Error Reveived", m_strDeviceName),
                        		                                            String.format("%s Error Reveived", m_strDeviceName),
                        		                                            m_nState,
                        		                                            -1,
                        		                                            "");

                        m_bCondition = true;
                        CheckCondition(19, CallbackObject);
                        m_bCondition = false;
                    } else if (m_strDeviceName.contains("InBodyH20") == true && Arry[4] == 0x48 && Arry[5] == 0x41) {
                    	JSONObject CallbackObject = MakeCallbackValue(0, -7, String.format("%s Test Canceled", m_strDeviceName),
        		                                                          String.format("%s Pushed Dial or Change Height", m_strDeviceName),
                        												          m_nState,
                        												          -1,
                        												          "");

                        m_bCondition = true;
                        CheckCondition(20, CallbackObject);
                        m_bCondition = false;
                    } else if (m_strDeviceName.contains("InBodyH20") == true && Arry[4] == 0x48 &&
                    		   (Arry[5] == 0x43 || Arry[5] == 0x52)) {
                        // When the buffered bytes are no longer than an empty frame, the frame
                        // counts as the H20 handshake. Longer data is a measurement result.
                        if (Arry.length <= 8)  {
                            SDK_bReceviedAK = true;

                            if (m_BluetoothDevice == null) {
                                m_BluetoothDevice = m_BluetoothAdapter.getRemoteDevice(m_strDeviceAddress);

                                SetPairedDevice(m_BluetoothDevice, m_strDeviceAddress, m_strDeviceName);
                            } else {
                                ReadyForComm();
                            }
                        } else {
                        	// H20 results go through the same calculation as the "InBodyon" ones,
                        	// but are reported with code -8 on command 20.
                        	String strValue = ReadH20Data(Arry);

        					String [] List = strValue.split(",");

        					double dHeight              = Double.parseDouble(List[0]);
        					double dWeight              = Double.parseDouble(List[1]);
        					double dFat                 = Double.parseDouble(List[2]);
        					double dScore               = Double.parseDouble(List[3]);
        					int    nWholeBodyPhasic     = (int) Double.parseDouble(List[4]);
        					double dBMI                 = dWeight / ((dHeight / 100) * (dHeight / 100));
        					double dBFM                 = ((int) (dFat * dWeight / 10)) / 10.0;
        					double dVisceralFatLevel    = 0;

        					dBMI                        = ((int) (dBMI * 10)) / 10.0;

        					String strJsonDatas = GetMinMaxValue(m_nAge, m_strGender, dHeight, dWeight,
        																				  dBFM,
        																				  dScore,
        																				  dFat,
        																				  dBMI,
        																				  dVisceralFatLevel,
        																				  nWholeBodyPhasic);

                            JSONObject CallbackObject = MakeCallbackValue(1, -8, String.format("%s Test Complete", m_strDeviceName),
                            		                                             String.format("%s InBody Test Complete", m_strDeviceName),
                            		                                             m_nState,
                            		                                             -1,
                            		                                             strJsonDatas);

                            m_bCondition = true;
                            CheckCondition(20, CallbackObject);
                            m_bCondition = false;
                        }
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x49) {
                    	// Answer to the profile frame of either SetSyncWithCallback or
                    	// SetProfileSyncWithCallback, which share command bytes. The phone
                    	// vibrates for 100 ms, and the firmware text from byte 6 up to 0x1B is
                    	// kept when the payload is long enough.
                    	Vibrator Vibe = (Vibrator) m_Context.getSystemService(Context.VIBRATOR_SERVICE);

                    	Vibe.vibrate(100);

                        m_strFirmVer = new StringBuilder();

                        if (nPacketSize > 18) {
                            for (int n = 6; n < i && Arry[n] != 0x1b; n++) {
                            	m_strFirmVer.append((char) Arry[n]);
                            }
                        }

                        // JsonData is the fixed {"IsComplete":1}. The version text is kept only in
                        // m_strFirmVer.
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;

                        // m_bSetSync sends one reply to command 5 and is then cleared. Otherwise
                        // the reply goes to command 12.
                        if (m_bSetSync == true) {
                            m_bSetSync = false;

                            CheckCondition(5, CallbackObject);
                        } else {
                            CheckCondition(12, CallbackObject);
                        }

                        m_bCondition = false;
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x53) {
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(15, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x45) {
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(16, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x41) {
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(17, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x47) {
                    	// A retry request from the device gives it 46 watchdog ticks instead of 6
                    	// and is reported as a failure with code -2 on command 10.
                    	waitCnt = -40;

                    	JSONObject CallbackObject = MakeCallbackValue(0, -2, m_strDeviceName + " Try Again", m_strDeviceName + " Try Again", m_nState, -1, "{\"IsComplete\":0}");

                        m_bCondition = true;
                        CheckCondition(10, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x48 && (Arry[5] == 0x43 || Arry[5] == 0x42 || Arry[5] == 0x55)) {
                    	StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");

                        if(Arry.length > 8) {
                            // For the exact name "InBodyBand", date and time come from the phone
                            // clock, and height, weight, age and sex from the stored profile.
                            // Other bands carry them in bytes 16 to 27.
                            if ("InBodyBand".equals(m_strDeviceName) == true) {
                            	Calendar calendar = Calendar.getInstance();

                                int nYear   = calendar.get(Calendar.YEAR);
                                int nMonth  = calendar.get(Calendar.MONTH) + 1;
                                int nDay    = calendar.get(Calendar.DAY_OF_MONTH);
                                int nHour   = calendar.get(Calendar.HOUR_OF_DAY);
                                int nMinute = calendar.get(Calendar.MINUTE);
                                int nSecond = calendar.get(Calendar.SECOND);

                                double tSMM    = 0.0;

                                tSMM     = (((Arry[15] << 8) & 0xff00) | (Arry[14]  & 0x00ff)) / 10.0;

                                // A muscle value under 1 is replaced by fat-free mass times
                                // 0.5717.
                                if (tSMM < 1) {
                                    tSMM = (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0;

                                    tSMM *= 0.5717;
                                }

                                JsonDatas.append(String.format(Locale.getDefault(), "\"Date\":\"%04d-%02d-%02d\"", nYear, nMonth, nDay));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"", nHour, nMinute, nSecond));
                                JsonDatas.append(String.format(Locale.US, ", \"PBF\":%.1f", (((Arry[7] << 8) & 0xff00) | (Arry[6] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"FFM\":%.1f", (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"TBW\":%.1f", (((Arry[11] << 8) & 0xff00) | (Arry[10] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"IMP\":%.1f", (((Arry[13] << 8) & 0xff00) | (Arry[12] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"SMM\":%.1f", tSMM));
                                // BFM is the profile weight minus fat-free mass. Other bands
                                // subtract from the weight in the frame.
                                JsonDatas.append(String.format(Locale.US, ", \"BFM\":%.1f", m_dWeight - (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"HEIGHT\":%.1f", m_dHeight));
                                JsonDatas.append(String.format(Locale.US, ", \"WEIGHT\":%.1f", m_dWeight));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"AGE\":%d", m_nAge));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"SEX\":%d", "M".equals(m_strGender) == true ? 1 : 0));
                            } else {
                                // Other bands stamp each record with bytes 22 to 27: year minus
                                // 2000, month, day, hour, minute and second.
                                JsonDatas.append(String.format(Locale .getDefault(), "\"Date\":\"%04d-%02d-%02d\"", Arry[22] + 2000, (int) Arry[23], (int) Arry[24]));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"" , (int) Arry[25], (int) Arry[26], (int) Arry[27]));
                                JsonDatas.append(String.format(Locale.US, ", \"PBF\":%.1f", (((Arry[7] << 8) & 0xff00) | (Arry[6] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"FFM\":%.1f", (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"TBW\":%.1f", (((Arry[11] << 8) & 0xff00) | (Arry[10] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"IMP\":%.1f", (((Arry[13] << 8) & 0xff00) | (Arry[12] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"SMM\":%.1f", (((Arry[15] << 8) & 0xff00) | (Arry[14] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"BFM\":%.1f", (((Arry[19] << 8) & 0xff00) | (Arry[18] & 0x00ff)) / 10.0 - (((Arry[9] << 8) & 0xff00) | (Arry[8] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"HEIGHT\":%.1f", (((Arry[17] << 8) & 0xff00) | (Arry[16] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.US, ", \"WEIGHT\":%.1f", (((Arry[19] << 8) & 0xff00) | (Arry[18] & 0x00ff)) / 10.0));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"AGE\":%d", (int) Arry[20]));
                                JsonDatas.append(String.format(Locale.getDefault(), ", \"SEX\":%d", (int) Arry[21]));
                            }
                        }

                        if (Arry[5] == 0x42) {
                        	// IsGuest comes from byte 28 when more than 28 bytes are buffered, and
                        	// is 0 otherwise.
                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"IsGuest\":%d", (Arry.length > 28) ? (int) Arry[28] : 0));
                        	JsonDatas.append(", \"IsComplete\":1}");

                            JSONObject CallbackObject = MakeCallbackValue(1, -8, m_strDeviceName + " Test Completed", "", m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(10, CallbackObject);
                            m_bCondition = false;

                            // Parsing moves on to the next buffered frame, which skips the record
                            // report and follow-up request below.
                            continue loop;
                        } else if (Arry[5] == 0x55) {
                        	// Readiness gives the band 46 watchdog ticks and is reported with code
                        	// -6 on command 10.
                        	waitCnt = -40;

                        	JsonDatas.append("\"IsComplete\":0}");

                            JSONObject CallbackObject = MakeCallbackValue(1, -6, m_strDeviceName + " BCA Ready", m_strDeviceName + " Connected", m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(10, CallbackObject);
                            m_bCondition = false;

                            continue loop;
                        }

                        JsonDatas.append(String.format(Locale.getDefault(), ", \"IsGuest\":%d", 0x00));

                        if("InBodyBand".equals(m_strDeviceName) == true) {
                        	JsonDatas.append(", \"IsComplete\":0}");
                        } else {
                        	// Byte 28 counts the records left, and the first count seen becomes
                        	// the total. Percent is 100 - (left - 1) / total * 100: with a total
                        	// of 10, left 10 gives 10 and left 1 gives 100.
                        	if (Arry.length > 28) {
                        		if (m_nDataCnt == 0) {
                        			m_nDataCnt = Arry[28];
                        		}

                        		JsonDatas.append(String.format(Locale.getDefault(), ", \"Percent\":%d", 100 - (int) ((Arry[28] - 1) / m_nDataCnt * 100)));
                        		JsonDatas.append(String.format(Locale.getDefault(), ", \"RemainData\":%d", Arry[28]));
                        	}

                        	JsonDatas.append(", \"IsComplete\":0}");
                        }

                        // Each record is reported on command 6 with IsComplete 0.
                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(6, CallbackObject);
                        m_bCondition = false;

                        // Every band except "InBodyBand" is asked for the next record with the
                        // same request.
                        if ("InBodyBand".equals(m_strDeviceName) == false) {
                    		byte[] Command = MakeSendCommand((byte) 'H', (byte) 'C', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }
                    } else if ("BE".equals(m_strLastCommand) == true && Arry[4] == 0x42 && Arry[5] == 0x45) {
                        m_strLastCommand = "";

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(6, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x42 && Arry[5] == 0x45) {
                        // End of the record transfer. With m_bDataClear set, an erase request is
                        // sent and remembered as "BE"; otherwise the transfer is reported
                        // complete.
                        if (m_bDataClear == true) {
                            m_strLastCommand = "BE";

                            byte[] Command = MakeSendCommand((byte) 'B', (byte) 'E', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        } else {
                            JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                            m_bCondition = true;
                            CheckCondition(6, CallbackObject);
                            m_bCondition = false;
                        }
                    } else if (Arry[4] == 0x48 && (Arry[5] == 0x53 || Arry[5] == 0x48 || Arry[5] == 0x52)) {
                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");

                        if(Arry.length > 8) {
                            // Records carry date and time in bytes 13 to 18 and the heart rate in
                            // byte 6.
                            JsonDatas.append(String.format(Locale.getDefault(), "\"Date\":\"%04d-%02d-%02d\"", Arry[13] + 2000, (int) Arry[14], (int) Arry[15]));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"" , (int) Arry[16], (int)Arry[17], (int) Arry[18]));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"HR\":%d", (int) Arry[6]));
                            JsonDatas.append(String.format(Locale.US, ", \"HEIGHT\":%.1f", (((Arry[8] << 8) & 0xff00) | (Arry[7] & 0x00ff)) / 10.0));
                            JsonDatas.append(String.format(Locale.US, ", \"WEIGHT\":%.1f", (((Arry[10] << 8) & 0xff00) | (Arry[9] & 0x00ff)) / 10.0));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"AGE\":%d", (int) Arry[11]));
                            JsonDatas.append(String.format(Locale.getDefault(), ", \"SEX\":%d", (int) Arry[12]));
                        }

                        if (Arry[5] == 0x48) {
                        	JsonDatas.append(", \"IsComplete\":1}");

                            JSONObject CallbackObject = MakeCallbackValue(1, -8, m_strDeviceName + " Test Completed", "", m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(11, CallbackObject);
                            m_bCondition = false;

                            continue loop;
                        } else if (Arry[5] == 0x52) {
                        	// HR readiness gives 36 watchdog ticks.
                        	waitCnt = -30;

                        	JsonDatas.append("\"IsComplete\":0}");

                            JSONObject CallbackObject = MakeCallbackValue(1, -6, m_strDeviceName + " HR Ready", m_strDeviceName + " Connected", m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(11, CallbackObject);
                            m_bCondition = false;

                            continue loop;
                        }

                        // Byte 19 counts the records left, and progress uses the same formula as
                        // the body-composition records.
                        if (m_nDataCnt == 0) {
                            m_nDataCnt = Arry[19];
                        }

                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Percent\":%d", 100 - (int) ((Arry[19] - 1) / m_nDataCnt * 100)));
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RemainData\":%d", Arry[19]));
                        JsonDatas.append(", \"IsComplete\":0}");

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(7, CallbackObject);
                        m_bCondition = false;

                        // Asks for the next heart-rate record.
                        byte[] Command = MakeSendCommand((byte) 'H', (byte) 'S', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if ("HE".equals(m_strLastCommand) == true && Arry[4] == 0x48 && Arry[5] == 0x45) {
                        m_strLastCommand = "";

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(7, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x48 && Arry[5] == 0x45) {
                        if (m_bDataClear == true) {
                            m_strLastCommand = "HE";

                            byte[] Command = MakeSendCommand((byte) 'H', (byte) 'E', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        } else {
                            JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                            m_bCondition = true;
                            CheckCondition(7, CallbackObject);
                            m_bCondition = false;
                        }
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x43) {
                    	// Activity records are stamped with bytes 6 to 10 (year minus 2000, month
                    	// 1 to 12, day, hour, minute), moved back 30 minutes. Step counts,
                    	// calories and distances are big-endian.
                    	Calendar calendar = Calendar.getInstance();
                    	calendar.set(Calendar.YEAR       , Arry[6] + 2000);
                    	calendar.set(Calendar.MONTH      , Arry[7] - 1);
                    	calendar.set(Calendar.DATE       , Arry[8]);
                    	calendar.set(Calendar.HOUR_OF_DAY, Arry[9]);
                    	calendar.set(Calendar.MINUTE     , Arry[10]);
                    	calendar.set(Calendar.SECOND     , 0);

                    	calendar.add(Calendar.MINUTE     , -30);

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");
                        JsonDatas.append(String.format(Locale.getDefault(), "\"Date\":\"%04d-%02d-%02d\"", calendar.get(Calendar.YEAR)     , calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Walk\":%d", ((Arry[11] << 8) & 0xff00) | (Arry[12] & 0x00ff))); // 걸음수
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkTime\":%d", (int) Arry[15])); // 걷기 시간
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkCalories\":%d", ((Arry[17] << 8) & 0xff00) | (Arry[18] & 0x00ff))); // 걷기 칼로리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkDistance\":%d", ((Arry[21] << 8) & 0xff00) | (Arry[22] & 0x00ff))); // 걷기 거리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Run\":%d", ((Arry[13] << 8) & 0xff00) | (Arry[14] & 0x00ff))); // 뛴 걸음수
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunTime\":%d", (int) Arry[16])); // 뛴 시간
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunCalories\":%d", ((Arry[19] << 8) & 0xff00) | (Arry[20] & 0x00ff))); // 뛴 칼로리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunDistance\":%d", ((Arry[23] << 8) & 0xff00) | (Arry[24] & 0x00ff))); // 뛴 거리

                        // Bytes 25 and 26 count the records left, and the total is that count plus
                        // one, so the first frame already shows progress. Left 9 gives a total of
                        // 10 and shows 10.
                        if (m_nDataCnt == 0) {
                            m_nDataCnt = (((Arry[25] << 8) & 0xff00) | (Arry[26] & 0x00ff)) + 1;
                        }

                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Percent\":%d", 100 - (int) ((((Arry[25] << 8) & 0xff00) | (Arry[26] & 0x00ff)) / m_nDataCnt * 100))); // 진행률
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RemainData\":%d",((Arry[25] << 8) & 0xff00) | (Arry[26] & 0x00ff)));

                        if (!"InBodyBand".equals(m_strDeviceName) == true) {
                        	// Bands other than "InBodyBand" add a one-character level from byte 27
                        	// when more than 29 bytes are buffered, and '-' otherwise.
                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"Level\":\"%c\"", (Arry.length > 29) ? (char) Arry[27] : '-'));
                        }

                        JsonDatas.append(", \"IsComplete\":0}");

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(8, CallbackObject);
                        m_bCondition = false;

                        // Asks for the next activity record.
                        byte[] Command = MakeSendCommand((byte) 'A', (byte) 'C', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x45) {
                        // The closing activity frame supplies date and hour, while minute and
                        // second come from the phone clock. With m_bDataClear set, an erase
                        // request goes out before the final report.
                        Calendar calendar = Calendar.getInstance();

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");
                        JsonDatas.append(String.format(Locale.getDefault(), "\"Date\":\"%04d-%02d-%02d\"", Arry[6] + 2000, (int) Arry[7], (int) Arry[8]));// 년, 월, 일
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Time\":\"%02d:%02d:%02d\"" , (int) Arry[9], calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Walk\":%d", ((Arry[10] << 8) & 0xff00) | (Arry[11] & 0x00ff))); // 걸음수
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkTime\":%d", ((Arry[14] << 8) & 0xff00) | (Arry[15] & 0x00ff))); // 걷기 시간
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkCalories\":%d", ((Arry[18] << 8) & 0xff00) | (Arry[19] & 0x00ff))); // 걷기 칼로리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"WalkDistance\":%d", ((Arry[22] << 8) & 0xff00) | (Arry[23] & 0x00ff))); // 걷기 거리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"Run\":%d", ((Arry[12] << 8) & 0xff00) | (Arry[13] & 0x00ff))); // 뛴 걸음수
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunTime\":%d", ((Arry[16] << 8) & 0xff00) | (Arry[17] & 0x00ff))); // 뛴 시간
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunCalories\":%d", ((Arry[20] << 8) & 0xff00) | (Arry[21] & 0x00ff))); // 뛴 칼로리
                        JsonDatas.append(String.format(Locale.getDefault(), ", \"RunDistance\":%d", ((Arry[24] << 8) & 0xff00) | (Arry[25] & 0x00ff))); // 뛴 거리

                        if("InBodyBand".equals(m_strDeviceName) == false) {
                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"Level\":\"%c\"", (Arry.length > 28) ? (char) Arry[26] : '-'));
                        }

                        JsonDatas.append(", \"Percent\":100, \"IsComplete\":1}");

                        if(m_bDataClear == true) {
                        	byte[] Command = MakeSendCommand((byte) 'M', (byte) 'E', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(8, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x53) {
                    	String strDateTimeData    = "";

                        // ReadSleepData may lower the data bytes by 100 in place, so the hex dump
                        // built next shows the adjusted values.
                        String strSleepResult = ReadSleepData(Arry, strDateTimeData);

                        StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");

                        // Hex dump of the whole frame
                        StringBuilder strBulString = new StringBuilder();

                        for (int n = 0; n < Arry.length; n++) {
                        	strBulString.append(String.format(Locale.getDefault(), "%02X ", Arry[n]));
                        }

                        // No usable sleep data ends the transfer at 100, with an erase request
                        // sent first when m_bDataClear is set.
                        if ("NoSleepData".equals(strSleepResult)) {
                        	JsonDatas.append("\"Percent\":100");
                        	JsonDatas.append(", \"IsComplete\":1}");

                        	if(m_bDataClear == true) {
                        		byte[] Command = MakeSendCommand((byte) 'M', (byte) 'E', null);
                                lastBuf = Command;

                                _BleManager.SendData(Command, Command.length);
                            }

                        	// The hex dump goes in DetailLog, and the result goes in JsonData.
                        	JSONObject CallbackObject = MakeCallbackValue(1, 0, "", strBulString.toString(), m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(9, CallbackObject);
                            m_bCondition = false;
                        } else {
                        	JsonDatas.append(String.format(Locale.getDefault(), "\"Sleep\":\"%s\"", strSleepResult));

                        	if (m_nDataCnt == 0) {
                                // The records-left count is read from the two bytes before the
                                // last two of the buffer, which for a lone frame are the last data
                                // bytes.
                                m_nDataCnt = (((Arry[Arry.length - 4] << 8) & 0xff00) | (Arry[Arry.length - 3] & 0x00ff));
                            }

                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"RemainData\":%d", ((Arry[Arry.length - 4] << 8) & 0xff00) | (Arry[Arry.length - 3] &0x00ff)));
                        	JsonDatas.append(String.format(Locale.getDefault(), ", \"Percent\":%d", 100 - (int) (((((Arry[Arry.length - 4] << 8) & 0xff00) | (Arry[Arry.length - 3] & 0x00ff)) - 1) / m_nDataCnt * 100)));
                        	JsonDatas.append(", \"IsComplete\":0}");

                        	JSONObject CallbackObject = MakeCallbackValue(1, 0, "", strBulString.toString(), m_nState, -1, JsonDatas.toString());

                            m_bCondition = true;
                            CheckCondition(9, CallbackObject);
                            m_bCondition = false;

                            // Asks for the next sleep record.
                            byte[] Command = MakeSendCommand((byte) 'A', (byte) 'S', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x57) {
                    	// Answer to SetWaitWithCallback (65, 87), reported on command 14.
                    	JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, "{\"IsComplete\":1}");

                        m_bCondition = true;
                        CheckCondition(14, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x45 && Arry[5] == 0x54) {// EZTraining
                    	// EZ training frames give the band 306 watchdog ticks. The three payload
                    	// bytes are reported as EZTraining, Action and Count.
                    	waitCnt = -300;

                    	StringBuilder JsonDatas = new StringBuilder();

                        JsonDatas.append("{");

                        if(Arry.length > 8) {
                        	JsonDatas.append(String.format(Locale.getDefault(), "\"EZTraining\":%d", (int) Arry[6]));
                            JsonDatas.append(String.format(Locale.getDefault(), ",\"Action\":%d", (int) Arry[7]));
                            JsonDatas.append(String.format(Locale.getDefault(), ",\"Count\":%d,", (int) Arry[8]));
                        }

                        JsonDatas.append("\"IsComplete\":0}");

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, "", "", m_nState, -1, JsonDatas.toString());

                        m_bCondition = true;
                        CheckCondition(18, CallbackObject);
                        m_bCondition = false;
                    } else if (Arry[4] == 0x55 && Arry[5] == 0x45) {
                        // The device asks to disconnect: the handshake flag is cleared, and reason
                        // 1 makes CallbackStopConnect report code -3. The BLE manager is stopped
                        // directly, without the handler clearing that Disconnect does.
                        SDK_bReceviedAK = false;
                        isAbnormal = 1;
                        _BleManager.SetConnectCallback(CallbackBleConnManager);
                        _BleManager.StopConnectWithCallback();
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x56) {
                        // The answer to StartFirmwareUpgradeWithCallback (83, 86) only ends
                        // parsing of this buffer.
                        break loop;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x30) {
                        // Upgrade start: the firmware text is read, ReadFile loads the image, and
                        // if the image has chunks the first request 'A','1' is sent. If no image
                        // is found, parsing ends without sending.
                        m_strFirmVer = new StringBuilder();

                        if (nPacketSize > 18) {
                            for (int n = 6; n < i && Arry[n] != 0x1b; n++) {
                            	m_strFirmVer.append((char) Arry[n]);
                            }
                        }

                        try {
                            if (ReadFile() == false) {
                                break loop;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            break loop;
                        }

                        m_nFileLoopIndex = 0;

                        if (m_nFileLoop > 0) {
                            byte[] Command = MakeSendCommand((byte) 'A', (byte) '1', null);
                            lastBuf = Command;

                            _BleManager.SendData(Command, Command.length);
                        }

                        break loop;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x31) {
                        // Answers 0x41 0x31 with the image size as decimal text followed by 0x1B,
                        // for example "12345" and then the separator.
                        String strFileSize = "" + m_nFileSize;
                        String strHeader = strFileSize + Character.toString((char) 0x1b);

                        byte[] byteHeaderBuff = strHeader.getBytes();

                        byte[] Command = MakeSendCommand((byte) 'A', (byte) '2', byteHeaderBuff);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);
                        break loop;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x32) {
                        // Sends chunk 0 and reports progress on command 4 with BleState 5. With
                        // 300 chunks the first report is 0, since 1 / 300 * 100 truncates.
                        byte[] byteFile = GetStringByte();

                        byte[] Command = MakeSendCommand((byte) 'A', (byte) '3', byteFile);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);

                        m_nFileLoopIndex++;

                        int nPercent = (int) (((m_nFileLoopIndex * 1.0) / m_nFileLoop) * 100);

                        JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format(Locale.getDefault(), "%s Upgrade %d%%", m_strDeviceName, nPercent),
                        															"",
                        															5,
                        															-1, String.format(Locale.getDefault(), "{\"Percent\":%d, \"IsComplete\":0}", nPercent));

                        m_bCondition = true;
                        CheckCondition(4, CallbackObject);
                        m_bCondition = false;
                        break loop;
                    } else if (Arry[4] == 0x41 && Arry[5] == 0x33) {
                        // Each acknowledgment sends the next chunk until m_nFileLoopIndex reaches
                        // m_nFileLoop, then reports completion with BleState 6. A first payload
                        // byte of 0x45, or an index still at 0, restarts the upload at 'A','1'
                        // from chunk 0.
                        if (Arry[6] != 0x45) {
                            if (m_nFileLoopIndex >= 1) {
                                if (m_nFileLoopIndex < m_nFileLoop) {
                                    byte[] byteFile = GetStringByte();

                                    byte[] Command = MakeSendCommand((byte) 'A', (byte) '3', byteFile);
                                    lastBuf = Command;

                                    _BleManager.SendData(Command, Command.length);

                                    m_nFileLoopIndex++;

                                    int nPercent = (int) (((m_nFileLoopIndex * 1.0) / m_nFileLoop) * 100);

                                    JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format(Locale.getDefault(), "%s Upgrade %d%%", m_strDeviceName, nPercent),
                                                                                        "",
                                                                                        5,
                                                                                        -1, String.format(Locale.getDefault(), "{\"Percent\":%d, \"IsComplete\":0}", nPercent));
                                    m_bCondition = true;
                                    CheckCondition(4, CallbackObject);
                                    m_bCondition = false;
                                } else {
                                    JSONObject CallbackObject = MakeCallbackValue(1, 0, String.format(Locale.getDefault(), "%s Upgrade Complete", m_strDeviceName),
                                    															String.format(Locale.getDefault(), "%s Firmware Upgrade Done", m_strDeviceName),
                                    															6,
                                    															-1, String.format(Locale.getDefault(), "{\"Percent\":%d, \"IsComplete\":1}", 100));
                                    m_bCondition = true;
                                    CheckCondition(4, CallbackObject);
                                    m_bCondition = false;
                                }
                                break loop;
                            }
                        }

                        m_nFileLoopIndex = 0;

                        byte[] Command = MakeSendCommand((byte) 'A', (byte) '1', null);
                        lastBuf = Command;

                        _BleManager.SendData(Command, Command.length);

                        break loop;
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x43) {
                        // Answers echoing SendIncommingCall (83, 67), SendSMS (83, 77) and SendSNS
                        // (83, 78), as well as the 0x53 0x58 frame, all end the link through
                        // Disconnect.
                        Disconnect();
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x4d) {
                        Disconnect();
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x4e) {
                        Disconnect();
                    } else if (Arry[4] == 0x53 && Arry[5] == 0x58) {
                        Disconnect();
                    }
                }
            } else {
                // No complete frame is left, so parsing stops and the partial bytes stay buffered.
                break loop;
            }
        }
    }

    /**
     * Creates the instance on first use under a class lock; later calls return the same one.
     */
    public static IB_BleManager getInstance() {
        if(InBodyBLEInstance == null) {
            synchronized (IB_BleManager.class) {
                if(InBodyBLEInstance == null) {
                    InBodyBLEInstance = new IB_BleManager();
                }
            }
        }
        return InBodyBLEInstance;
    }

    /**
     * Connects at once when the adapter is on or not yet resolved.
     */
    private void SDK_Connect(final BluetoothDevice _Device) {
        // With the adapter off, a set callback only sets state 0 and nothing connects; otherwise
        // the adapter is enabled and Connect retried after 1000 ms.
        if(m_BluetoothAdapter != null && !m_BluetoothAdapter.isEnabled()) {
            if(m_NotiCallback != null)
                m_nState = 0;
            else {
                m_BluetoothAdapter.enable();
                // The retry is posted on mHandlerComm, so a Disconnect or service discovery within
                // that second cancels it.
                mHandlerComm.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Connect(_Device);
                    }
                }, 1000);
            }
        }
        else
            Connect(_Device);
    }

    /**
     * The device info is saved before the state check, so it is written to file even when state is
     * 0.
     */
    private void SetPairedDevice(BluetoothDevice device, String macaddress, String broadcastID) {
        IB_BTDeviceInfo _device = new IB_BTDeviceInfo();
        _device.setDeviceId(broadcastID);
        _device.setMacaddress(macaddress);
        _device.setBroadcastID(macaddress);
        _device.setBluetoothDevice(device);
        _device.setNotiType(64759);
        IB_PairedDeviceInfo.savePairedDeviceInfoToFile(m_Context, _device);

        if (m_nState == 0)
            return;

        if (m_bIsPairMode) {
            // Bonding gets two extra watchdog ticks before a silent link is dropped.
            waitCnt = -2;
            // The receiver is registered before createBond so no bond state change is missed.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            m_Context.registerReceiver(mReceiver, filter);
            try {
                // createBond is invoked by reflection
                Method method = device.getClass().getMethod("createBond", (Class[]) null);
                method.invoke(device, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // ReadyForComm runs after 1000 ms whether or not bonding succeeded.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReadyForComm();
                }
            }, 1000);
        } else
            ReadyForComm();
    }

    /**
     * Shifts the buffer so it starts at the first 0x02. With offset 5 and 0x02 at index 2, bytes
     * 2..4 move to 0..2, the rest are zeroed and offset becomes 3. If no 0x02 lies within offset,
     * sp stays 0 and only bytes past offset are zeroed.
     */
    private void Trim() // remove unnecessary bytes ahead of the first <ASCII 0x02>
    {
        if (resultString[0] == 0x02)
            return;

        int sp = 0;
        for (int i = 0; i < offset; i++) {
            if (resultString[i] == 0x02) {
                sp = i;
                break;
            }
        }

        // Bytes past the new offset are set to 0.
        for (int i = 0; i < resultString.length; i++) {
            if (i < offset - sp) {
                resultString[i] = resultString[i + sp];
            } else {
                resultString[i] = 0;
            }
        }
        offset -= sp;
    }

    /**
     * Calls removeBond by reflection on the remembered device, so m_BluetoothDevice must be
     * non-null, which RemoveDeviceWithCallback checks before calling.
     */
    private void UnPairDevice() {
        try {
            Method m = m_BluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(m_BluetoothDevice, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored pairing info is deleted even if removeBond failed.
        IB_PairedDeviceInfo.deletePairedDeviceInfo(m_Context, m_BluetoothDevice.getAddress());
    }

    /**
     * Reads 4096-byte chunks until read returns no data; any IOException gives null and drops what
     * was read.
     */
    private byte[] downloadUrl(URL url) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            byte[] byteChunk = new byte[4096];
            int n;

            is = url.openStream();
            while ((n = is.read(byteChunk)) > 0) {
                baos.write(byteChunk, 0, n);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return baos.toByteArray();
    }

    /**
     * Maps an interpretation key to its display text for the given locale tag.
     * Placeholder keys resolve the same for every locale; unknown keys give "".
     */
    private String getLocalizedString(String s_key, String s_local) {
        String text = "";

        // Every check is an independent if, not else-if, so each match overwrites text and the
        // last matching check wins. A null s_key throws NullPointerException here, before any
        // locale is looked at.
        if (s_key.equals("interpretation_percent")) {
            text = "%";
        }

        if (s_key.equals("interpretation_percent")) {
            text = "%";
        }

        if (s_key.equals("interpretation_genter")) {
            text = "M";
        }

        if (s_key.equals("interpretation_agecode0")) {
            text = "age0";
        }

        if (s_key.equals("interpretation_agecode1")) {
            text = "age1";
        }

        if (s_key.equals("interpretation_agecode2")) {
            text = "age2";
        }

        if (s_key.equals("interpretation_agecode3")) {
            text = "age3";
        }


        // Each placeholder value is the key suffix wrapped in '#', the same token that appears
        // inside the sentence templates below. For example, interpretation_WT gives "#WT#", which
        // ment_1 contains.
        if (s_key.equals("interpretation_x1")) {
            text = "#X1#";
        }

        if (s_key.equals("interpretation_x2")) {
            text = "#X2#";
        }

        if (s_key.equals("interpretation_x3")) {
            text = "#X3#";
        }

        if (s_key.equals("interpretation_x4")) {
            text = "#X4#";
        }

        if (s_key.equals("interpretation_x5")) {
            text = "#X5#";
        }

        if (s_key.equals("interpretation_x6")) {
            text = "#X6#";
        }

        if (s_key.equals("interpretation_x7")) {
            text = "#X7#";
        }

        if (s_key.equals("interpretation_SMMMENT")) {
            text = "#SMMMENT#";
        }

        if (s_key.equals("interpretation_BFMMENT")) {
            text = "#BFMMENT#";
        }

        if (s_key.equals("interpretation_WT")) {
            text = "#WT#";
        }

        if (s_key.equals("interpretation_IWT")) {
            text = "#IWT#";
        }

        if (s_key.equals("interpretation_CBFM")) {
            text = "#CBFM#";
        }

        if (s_key.equals("interpretation_CSMM")) {
            text = "#CSMM#";
        }

        if (s_key.equals("interpretation_SMM")) {
            text = "#SMM#";
        }

        if (s_key.equals("interpretation_ISMM")) {
            text = "#ISMM#";
        }

        if (s_key.equals("interpretation_BFM")) {
            text = "#BFM#";
        }

        if (s_key.equals("interpretation_IBFM")) {
            text = "#IBFM#";
        }

        if (s_key.equals("interpretation_PBF")) {
            text = "#PBF#";
        }

        if (s_key.equals("interpretation_PBF_MIN")) {
            text = "#PBF_MIN#";
        }

        if (s_key.equals("interpretation_PBF_MAX")) {
            text = "#PBF_MAX#";
        }

        if (s_key.equals("interpretation_DSMM")) {
            text = "#DSMM#";
        }

        if (s_key.equals("interpretation_DBFM")) {
            text = "#DBFM#";
        }

        // Placeholder keys are resolved without looking at the locale
        if (!text.isEmpty()) {
            return text;
        }

        // Branch order matters because matching is a case-sensitive substring test anywhere in the
        // tag, and the first branch that matches wins. A tag matching none of ko, ja, Hant, zh or
        // en, including upper-case forms such as "KO", takes the final else. s_local is first read
        // here, so a null locale throws only for non-placeholder keys.
        if (s_local.contains("ko")) {

            if (s_key.equals("interpretation_title")) {
                text = "결과해설";
            }

            if (s_key.equals("interpretation_ment_1")) {
                // Returned templates keep their #NAME# tokens. This method never substitutes them.
                text = "회원님의 체중은 #WT#kg이며, 회원님의 신장에 적합한 표준 체중은 #IWT#kg입니다. ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "체지방을 #X1# 근육을 #X2# 균형적인 체성분 상태를 만들 수 있습니다.\n\n";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "근육량은 #SMM#kg으로 표준(#ISMM#kg)#X3##X4#\n\n";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "체지방량은 #BFM#kg이며, 표준(#IBFM#kg)#X5##X6#, ";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "체지방률(#PBF##PERCENT#)은 표준 범위(#PBF_MIN#~#PBF_MAX##PERCENT#)#X7#";
            }

            if (s_key.equals("interpretation_ment_6")) {
                // In the ko, ja and Chinese branches ment_6 and ment_7 begin with "\n\n ", but the
                // English strings have no leading line breaks.
                text = "\n\n 세포외수분비는 몸의 50~70%는 수분으로 이루어져 있고 이 수분은 세포 안쪽의 수분과 바깥쪽의 수분으로 나뉩니다. 세포외수분비는 전체 체수분에 비한 세포외수분의 비율입니다. 건강한 사람은 세포외수분비가 일정하지만, 심장, 신장, 간 질환이 있거나 혹은 피로로 인해 신체의 리듬이 깨진 사람의 경우에는 세포외수분비가 증가하여 흔히 말하는 몸이 부은 상태가 될 수 있습니다.";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "\n\n 다리근육량은 몸을 지탱하고 있는 다리근육의 무게입니다. 몸의 큰 근육 중 하나에 해당하기 때문에 다리근육량이 감소하면 전체 근육량에도 영향이 큽니다. 다리근육량은 나이가 들수록 감소하는 경향을 보이므로 규칙적인 운동을 통한 관리가 필요합니다.";

            }

            // The CBFM and CSMM texts carry #CBFM# or #CSMM#, which GetInterpretationMent later
            // fills with a magnitude.
            if (s_key.equals("interpretation_CBFM_1")) {
                text = "#CBFM#kg 줄이고";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "#CBFM#kg 늘리고";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "그대로 유지하고";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "그대로 유지하면";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "#CSMM#kg 늘리면";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "그대로 유지하면";
            }

            // In this locale _1 and _2 return identical text, so the word for higher or lower is
            // not carried here. Only the Chinese branches put the direction (高/低) inside the DSMM
            // and DBFM text.
            if (s_key.equals("interpretation_DSMM_1")) {
                text = "보다 #DSMM#kg ";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "보다 #DSMM#kg ";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "과 같아";
            }

            // The nine codes are not in magnitude order. 1 to 3 are below standard, 4 is slightly
            // above standard, 5 is slightly below standard, 6 is standard and 7 to 9 are above.
            // The English strings follow the same layout, with 4 as "bit higher than" and 5 as
            // "lower end of the normal range".
            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "월등히 적으므로 근육을 늘리는 것이 매우 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "적으므로 근육을 늘리는 것이 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "조금 적으므로 근육을 늘리는 것이 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "조금 많은 표준이므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "조금 적은 표준이므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "표준이므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "조금 많으므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "많으므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "월등히 많으므로 근육의 유지가 중요합니다.";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "보다 #DBFM#kg ";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "보다 #DBFM#kg ";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "과 같아";
            }

            // Type_minus uses the same nine-code layout as Type_plus, with 4 above 5. Its Korean
            // forms end in a connective so the sentence continues.
            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "월등히 적으며";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "적으며";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "조금 적으며";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "조금 많은 표준이며";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "조금 적은 표준이며";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "표준이며";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "조금 많으며";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "많으며";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "월등히 많으며";
            }

            // This key yields "" here, which the caller cannot tell apart from an unknown key.
            // Only the Chinese branches give it non-empty text.
            if (s_key.equals("interpretation_PBF_replace")) {
                text = "";
            }

            // PBF_1 to PBF_3 are the within, below and above endings for the #X7# slot, chosen in
            // GetInterpretationMent from fPMin and fPMax.
            if (s_key.equals("interpretation_PBF_1")) {
                text = "에 속합니다.";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "보다 낮습니다.";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "보다 높습니다.";
            }

            // Korean assigns no text to this key, so "" is returned. GetInterpretationMent asks
            // for it only on its English path.
            if (s_key.equals("interpretation_smm_us")) {

            }

        } else if (s_local.contains("ja")) {

            // Reached only when the tag contains "ja" but not "ko".
            if (s_key.equals("interpretation_title")) {
                text = "結果解説";
            }

            if (s_key.equals("interpretation_ment_1")) {
                // The Japanese templates use the same #NAME# tokens as the Korean ones, so
                // GetInterpretationMent fills both in one shared branch.
                text = "あなたの体重は#WT#kgで、あなたの身長に適切な標準体重は#IWT#kgです。";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "体脂肪量を#X1#、筋肉量を#X2#均衡の取れた体成分状態になります。\n\n";
            }

            if (s_key.equals("interpretation_ment_3")) {
                // Unlike the Korean ment_3 and ment_4, these Japanese templates end without
                // "\n\n", so any paragraph break after them is not supplied here.
                text = "骨格筋量は#SMM#kgで、標準(#ISMM#kg)#X3##X4#";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "体脂肪量は#BFM#kgで、標準(#IBFM#kg)#X5##X6#";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "体脂肪率(#PBF##PERCENT#)は標準範囲(#PBF_MIN#~#PBF_MAX##PERCENT#)#X7#";
            }

            if (s_key.equals("interpretation_ment_6")) {
                text = "\n\n 体の50~70%は水分で構成されており、この水分は細胞内と細胞外の水分に分かれます。細胞外水分比は全体体水分に対する細胞外水分の割合です。健常人は細胞外水分比が一定ですが、心・腎・肝疾患を持っていたり、栄養状態が悪い場合、細胞外水分比が増加して体がむくむことがあります。";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "\n\n 下半身筋肉量は体を支えている脚の筋肉量の重さです。体の大きい筋肉の一つでもあるため、下半身筋肉量が減少すると全体の筋肉量にも影響を及ぼします。下半身筋肉量は加齢によって減少する傾向があるため、定期的な運動による管理が必要です。";

            }

            // As in Korean, these texts carry the #CBFM# and #CSMM# tokens that are filled with
            // magnitudes later.
            if (s_key.equals("interpretation_CBFM_1")) {
                text = "#CBFM#kg減らし";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "#CBFM#kg増やし";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "このまま維持し";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "このまま維持すると、";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "#CSMM#kg増やすと、";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "このまま維持すると、";
            }

            if (s_key.equals("interpretation_DSMM_1")) {
                text = "より#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "より#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "と同じ";
            }

            // The Japanese Type_plus and Type_minus entries are identical code for code and use
            // the same 1 to 9 layout as the Korean ones.
            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "とても少なく、";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "少なく、";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "やや少なく、";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "僅かに多く、";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "僅かに少なく、";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "値で、";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "やや多く、";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "多く、";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "とても多く、";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "より#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "より#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "と同じ";
            }


            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "とても少なく、";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "少なく、";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "やや少なく、";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "僅かに多く、";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "僅かに少なく、";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "値で、";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "やや多く、";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "多く、";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "とても多く、";
            }


            if (s_key.equals("interpretation_PBF_replace")) {
                text = "";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "に該当します。";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "より低いです。";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "より高いです。";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "骨格筋量";
            }
        } else if (s_local.contains("Hant")) {

            // This branch must stay before the zh branch, because a tag such as "zh-Hant-TW"
            // contains both substrings and would otherwise be caught by zh.
            if (s_key.equals("interpretation_title")) {
                text = "结果项目解析";
            }

            if (s_key.equals("interpretation_ment_1")) {
                text = "您的体重是#WT#kg。您的理想体重是#IWT#kg。 ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                // The #Xn# slots sit in different sentences per locale. #X1# is in ment_5 here, in
                // ment_2 for Korean and in ment_1 for English, and #X3# is alone in ment_2 here. A
                // slot must therefore be filled by its number, not by sentence position.
                text = "肌肉量是#SMM#kg。#X3#。\n";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "您的体脂肪含量是#BFM#kg。";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "#X5#。体脂百分比是#PBF##PERCENT#, #X7#正常范围(#PBF_MIN#~#PBF_MAX##PERCENT#)。\n";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "为了达到您的理想值, 应#X1#体脂肪含量, #X2#肌肉量。";
            }

            if (s_key.equals("interpretation_ment_6")) {
                text = "\n\n 身体的50~70%由水分构成， 水分又分为细胞内水分和细胞外水分。细胞外水分比率是身体总水分中细胞外水分所占的比例。  健康的人细胞外水分比率一般相对固定,但是有心脏、肾脏、肝脏疾病的患者则容易因为疲劳，身体规律紊乱而造成的细胞外水分比率增加，即我们常说的浮肿状态。";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "\n\n 下肢肌肉量是支撑身体的腿部肌肉的重量。下肢肌肉属于身体大肌肉中的一项，因此下肢肌肉减少的话对整体肌肉量的影响也比较大。下肢肌肉量随着年龄的增长，有减少的趋势，因此需要通过有规律的运动进行管理。";

            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "减少#CBFM#kg的";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "增加#CBFM#kg的";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "增加#CSMM#kg的";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "维持";
            }

            // These entries embed #ISMM# or #IBFM# and state the direction themselves, so _1 and
            // _2 differ in both Chinese branches.
            if (s_key.equals("interpretation_DSMM_1")) {
                text = "比您的理想肌肉量(#ISMM#kg)高#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "比您的理想肌肉量(#ISMM#kg)低#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "与您的理想肌肉量(#ISMM#kg)相同";
            }

            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "特别低";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "低";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "偏低";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "高于正常标准";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "低于正常范围";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "标准";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "偏高";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "高";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "特别高";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "比您的理想脂肪量(#IBFM#kg)高#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "比您的理想脂肪量(#IBFM#kg)低#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "与您的理想脂肪量(#IBFM#kg)相同";
            }

            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "特别低";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "低";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "偏低";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "高于正常标准";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "低于正常标准";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "标准";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "偏高";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "高";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "非常高";
            }


            if (s_key.equals("interpretation_PBF_replace")) {
                text = "正常范围";
            }

            // In the within case, PBF_1 replaces #X7# together with the PBF_replace phrase that
            // follows it. PBF_2 and PBF_3 replace #X7# alone, so that phrase stays after them.
            if (s_key.equals("interpretation_PBF_1")) {
                text = "在正常范围内";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "低于";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "高于";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "骨骼肌质量";
            }
        } else if (s_local.contains("zh")) {
            // Reached for tags containing "zh" but not "Hant". Every string here matches the Hant
            // branch, so a text change made in one branch must be repeated in the other.
            if (s_key.equals("interpretation_title")) {
                text = "结果项目解析";
            }

            if (s_key.equals("interpretation_ment_1")) {
                text = "您的体重是#WT#kg。您的理想体重是#IWT#kg。 ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "肌肉量是#SMM#kg。#X3#。\n";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "您的体脂肪含量是#BFM#kg。";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "#X5#。体脂百分比是#PBF##PERCENT#, #X7#正常范围(#PBF_MIN#~#PBF_MAX##PERCENT#)。\n";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "为了达到您的理想值, 应#X1#体脂肪含量, #X2#肌肉量。";
            }

            if (s_key.equals("interpretation_ment_6")) {
                text = "\n\n 身体的50~70%由水分构成， 水分又分为细胞内水分和细胞外水分。细胞外水分比率是身体总水分中细胞外水分所占的比例。  健康的人细胞外水分比率一般相对固定,但是有心脏、肾脏、肝脏疾病的患者则容易因为疲劳，身体规律紊乱而造成的细胞外水分比率增加，即我们常说的浮肿状态。";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "\n\n 下肢肌肉量是支撑身体的腿部肌肉的重量。下肢肌肉属于身体大肌肉中的一项，因此下肢肌肉减少的话对整体肌肉量的影响也比较大。下肢肌肉量随着年龄的增长，有减少的趋势，因此需要通过有规律的运动进行管理。";

            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "减少#CBFM#kg的";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "增加#CBFM#kg的";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "增加#CSMM#kg的";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "维持";
            }

            if (s_key.equals("interpretation_DSMM_1")) {
                text = "比您的理想肌肉量(#ISMM#kg)高#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "比您的理想肌肉量(#ISMM#kg)低#DSMM#kg";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "与您的理想肌肉量(#ISMM#kg)相同";
            }

            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "特别低";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "低";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "偏低";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "高于正常标准";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "低于正常范围";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "标准";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "偏高";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "高";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "特别高";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "比您的理想脂肪量(#IBFM#kg)高#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "比您的理想脂肪量(#IBFM#kg)低#DBFM#kg";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "与您的理想脂肪量(#IBFM#kg)相同";
            }

            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "特别低";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "低";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "偏低";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "高于正常标准";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "低于正常标准";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "标准";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "偏高";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "高";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "非常高";
            }


            if (s_key.equals("interpretation_PBF_replace")) {
                text = "正常范围";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "在正常范围内";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "低于";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "高于";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "骨骼肌质量";
            }
        } else if (s_local.contains("en")) {


            // The final else returns the same English strings, so English text results both for
            // tags containing "en" and for tags that match no branch. A change here has to be
            // copied there to keep them aligned.
            if (s_key.equals("interpretation_title")) {
                text = "Interpretation";
            }

            if (s_key.equals("interpretation_ment_1")) {
                // In the English templates the #X1# to #X5# slots are followed by the words "the
                // normal range". The range phrases from Type_ and PBF_ entries (for example "lower
                // than" or "belong to") are worded to be placed before that phrase.
                text = "Your weight is #WT#kg, which is #X1# the normal range for someone of your height and gender. ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "Your Muscle Mass (#SMM#kg) is #X2# the normal range and ";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "your Body Fat Mass (#BFM#kg) is #X3##X4# the normal range.\n ";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "Your Percent Body Fat (#PBF##PERCENT#) is #X5# the normal range (#PBF_MIN#~#PBF_MAX##PERCENT#). ";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "Based on your results, InBody Clinical Team recommends that you ";
            }

            // On US units, GetInterpretationMent replaces every "Muscle Mass" with this text,
            // including those in the inserted advice sentences.
            if (s_key.equals("interpretation_smm_us")) {
                text = "Skeletal Muscle Mass";
            }


            if (s_key.equals("interpretation_ment_6")) {
                text = "Human body is made 50~70% of water and this can be divided into water inside the cell and outside the celll. ECW ratio is the rate of extracellular water to total body water. Healthy people have a consistent ECW ratio. However, people with heart, kidney,";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "Leg muscle mass if the weight of the muscle that supports the body. Leg muscle takes up a big part of the muscle, so decrease in leg muscle can influences the whole body muscle mass. Leg muscle tends to decrease by aging, so mangement by exercise is neede";
            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "Decrease #CBFM#kg";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "Increase #CBFM#kg";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "Maintain";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "If you maintain";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "If you increase #CSMM#kg";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "If you maintain";
            }

            if (s_key.equals("interpretation_DSMM_1")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "equal to";
            }

            // Type_plus ends with "than" in some codes and not in others ("higher" in code 8), so
            // the template wording around the slot is not the same for every code.
            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "exceptionally lower than";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "lower than";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "bit lower than";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "bit higher than";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "lower end of the normal range";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "normal";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "bit higher than";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "higher";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "exceptionally higher";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "equal to";
            }

            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "exceptionally low";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "low";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "a bit low";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "higher end of the normal range";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "lower end of the normal range";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "normal";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "a bit higher";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "higher";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "exceptionally high";
            }


            if (s_key.equals("interpretation_PBF_replace")) {
                text = "";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "belong to";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "lower than";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "higher than";
            }
        } else {
            // Default for every tag that matches none of the substrings above. The key set and
            // texts match the en branch.
            if (s_key.equals("interpretation_title")) {
                text = "Interpretation";
            }

            if (s_key.equals("interpretation_ment_1")) {
                text = "Your weight is #WT#kg, which is #X1# the normal range for someone of your height and gender. ";
            }

            if (s_key.equals("interpretation_ment_2")) {
                text = "Your Muscle Mass (#SMM#kg) is #X2# the normal range and ";
            }

            if (s_key.equals("interpretation_ment_3")) {
                text = "your Body Fat Mass (#BFM#kg) is #X3##X4# the normal range.\n ";
            }

            if (s_key.equals("interpretation_ment_4")) {
                text = "Your Percent Body Fat (#PBF##PERCENT#) is #X5# the normal range (#PBF_MIN#~#PBF_MAX##PERCENT#). ";
            }

            if (s_key.equals("interpretation_ment_5")) {
                text = "Based on your results, InBody Clinical Team recommends that you ";
            }

            if (s_key.equals("interpretation_smm_us")) {
                text = "Skeletal Muscle Mass";
            }


            if (s_key.equals("interpretation_ment_6")) {
                text = "Human body is made 50~70% of water and this can be divided into water inside the cell and outside the celll. ECW ratio is the rate of extracellular water to total body water. Healthy people have a consistent ECW ratio. However, people with heart, kidney,";
            }

            if (s_key.equals("interpretation_ment_7")) {
                text = "Leg muscle mass if the weight of the muscle that supports the body. Leg muscle takes up a big part of the muscle, so decrease in leg muscle can influences the whole body muscle mass. Leg muscle tends to decrease by aging, so mangement by exercise is neede";
            }

            if (s_key.equals("interpretation_CBFM_1")) {
                text = "Decrease #CBFM#kg";
            }

            if (s_key.equals("interpretation_CBFM_2")) {
                text = "Increase #CBFM#kg";
            }

            if (s_key.equals("interpretation_CBFM_3")) {
                text = "Maintain";
            }

            if (s_key.equals("interpretation_CSMM_1")) {
                text = "If you maintain";
            }

            if (s_key.equals("interpretation_CSMM_2")) {
                text = "If you increase #CSMM#kg";
            }

            if (s_key.equals("interpretation_CSMM_3")) {
                text = "If you maintain";
            }

            if (s_key.equals("interpretation_DSMM_1")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DSMM_2")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DSMM_3")) {
                text = "equal to";
            }

            if (s_key.equals("interpretation_Type_plus_1")) {
                text = "exceptionally lower than";
            }

            if (s_key.equals("interpretation_Type_plus_2")) {
                text = "lower than";
            }

            if (s_key.equals("interpretation_Type_plus_3")) {
                text = "bit lower than";
            }

            if (s_key.equals("interpretation_Type_plus_4")) {
                text = "bit higher than";
            }

            if (s_key.equals("interpretation_Type_plus_5")) {
                text = "lower end of the normal range";
            }

            if (s_key.equals("interpretation_Type_plus_6")) {
                text = "normal";
            }

            if (s_key.equals("interpretation_Type_plus_7")) {
                text = "bit higher than";
            }

            if (s_key.equals("interpretation_Type_plus_8")) {
                text = "higher";
            }

            if (s_key.equals("interpretation_Type_plus_9")) {
                text = "exceptionally higher";
            }

            if (s_key.equals("interpretation_DBFM_1")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DBFM_2")) {
                text = "#DSMM#kg than";
            }

            if (s_key.equals("interpretation_DBFM_3")) {
                text = "equal to";
            }

            if (s_key.equals("interpretation_Type_minus_1")) {
                text = "exceptionally low";
            }

            if (s_key.equals("interpretation_Type_minus_2")) {
                text = "low";
            }

            if (s_key.equals("interpretation_Type_minus_3")) {
                text = "a bit low";
            }

            if (s_key.equals("interpretation_Type_minus_4")) {
                text = "higher end of the normal range";
            }

            if (s_key.equals("interpretation_Type_minus_5")) {
                text = "lower end of the normal range";
            }

            if (s_key.equals("interpretation_Type_minus_6")) {
                text = "normal";
            }

            if (s_key.equals("interpretation_Type_minus_7")) {
                text = "a bit higher";
            }

            if (s_key.equals("interpretation_Type_minus_8")) {
                text = "higher";
            }

            if (s_key.equals("interpretation_Type_minus_9")) {
                text = "exceptionally high";
            }

            if (s_key.equals("interpretation_PBF_1")) {
                text = "belong to";
            }

            if (s_key.equals("interpretation_PBF_2")) {
                text = "lower than";
            }

            if (s_key.equals("interpretation_PBF_3")) {
                text = "higher than";
            }

            if (s_key.equals("interpretation_PBF_replace")) {
                text = "";
            }
        }


        // The result is never null, since text starts as "" and is only ever assigned string
        // literals. It is "" for an unknown key, and for a key whose text in the chosen locale is
        // empty, such as interpretation_PBF_replace outside the Chinese branches.
        return text;


    }

    // Resolves the Bluetooth adapter; returns 0 when ready, a negative code otherwise.
    private int isReady(){
        // Return codes: -1 without a context, -2 without a BluetoothManager, -3 without an
        // adapter, -4 after an enable request on a disabled adapter, and 0 otherwise.
        Context context = this.m_Context;
        if(context == null){
            m_bReady = false;
            return -1;
        }

        // Cleared first so an early failure never leaves a previous adapter in place.
        m_BluetoothAdapter = null;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager == null){
            m_bReady = false;
            return -2;
        }

        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        m_BluetoothAdapter = adapter;
        if(adapter == null){
            m_bReady = false;
            return -3;
        }

        m_bReady = true;
        // m_bReady is already true here, so CheckBluetoothState reports ready even while the
        // adapter is off. With a notify callback set, a disabled adapter still returns 0 and
        // enable() is not requested.
        if(!adapter.isEnabled()){
            if(m_NotiCallback != null){
                return 0;
            }
            // Only asks the adapter to turn on; the caller gets -4 and must check again later.
            m_BluetoothAdapter.enable();
            return -4;
        }
        return 0;
    }

    /**
     * Returns the flag from the last isReady run, which is true as soon as an adapter exists.
     */
    public boolean CheckBluetoothState() {
        return m_bReady;
    }

    public void ConnectDisconnectWithCallback(){

        // State 0 is idle: a known device goes straight to connecting (3), otherwise scanning (1)
        // starts. States 2 and 3 disconnect, and 1 stops the scan.
        if(m_nState == 0) {

            if(m_BluetoothDevice != null){
                m_nState = 3;
                SDK_Connect(m_BluetoothDevice);
            }
            else{
                m_nState = 1;
                // The sixth value 3 marks that no device is remembered.
                JSONObject callback = MakeCallbackValue(
                        1,
                        0,
                        "Scanning...",
                        "Scanning " + m_strDeviceName + "...",
                        m_nState,
                        3,
                        ""
                );
                // The flag is true only for the duration of this CheckCondition call.
                m_bCondition = true;
                CheckCondition(4, callback);
                m_bCondition = false;

                // The scan callback carries the flow on: a found address connects, and a failure
                // reports back and returns to state 0.
                _ScanManager.SetScanCallback(CallbackInBodyScanManager);
                _ScanManager.StartScanWithCallback(m_strDeviceName, m_Context, m_BluetoothAdapter);
            }
        }
        else if(m_nState == 2 || m_nState == 3){
            Disconnect();
        }
        else if(m_nState == 1){
            _ScanManager.SetScanCallback(CallbackInBodyScanManager);
            _ScanManager.StopScanWithCallback();
        }
    }

    /**
     * Starts an activity record transfer. Each 0x41 0x43 reply is reported on command 8 and
     * answered with the same request, and a 0x41 0x45 frame reports completion.
     */
    public void GetActivityDataWithCallback(Boolean _bDataClear){

        // Read when the closing frame arrives, to decide whether an erase request follows.
        m_bDataClear = _bDataClear;

        // The counter is reset before the request goes out, so each transfer counts from zero.
        m_nDataCnt = 0;

        byte[] sendBuf = MakeSendCommand((byte)0x41, (byte)0x43, null);
        // The last command sent is kept in lastBuf.
        lastBuf = sendBuf;
        _BleManager.SendData(sendBuf,sendBuf.length);
    }

    /**
     * Starts a body-composition record transfer. The 0x48 0x43 replies go to command 6, and for
     * every band except "InBodyBand" each reply asks for the next record.
     */
    public void GetBcaDataWithCallback(Boolean _bDataClear){

        m_bDataClear = _bDataClear;

        m_nDataCnt = 0;

        byte[] sendBuf = MakeSendCommand((byte)0x48, (byte)0x43, null);
        lastBuf = sendBuf;
        _BleManager.SendData(sendBuf,sendBuf.length);
    }

    /**
     * Returns the raw m_nState. The BleState values 5 and 6 used in upgrade reports are passed
     * only inside callbacks and are not stored here by this class.
     */
    public int GetConnectionState(){
        return m_nState;
    }

    /**
     * Battery reads 0 until a handshake frame with a payload has been parsed.
     */
    public JSONObject GetDeviceInfo(){
        JSONObject jsonObject = new JSONObject();

        try {
            // Since org.json drops a key whose value is null, fields not yet read are left out of
            // the result.
            jsonObject.put("Firmware",m_strFirmVer);
            jsonObject.put("SerialNumber",m_strSerialNumber);
            jsonObject.put("Battery",m_nBattery);
            jsonObject.put("UUID",m_strDeviceAddress);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Starts a heart-rate record transfer. Replies arrive as 0x48 0x53 frames and are reported on
     * command 7.
     */
    public void GetHRDataWithCallback(Boolean _bDataClear){

        m_bDataClear = _bDataClear;

        m_nDataCnt = 0;

        byte[] sendBuf = MakeSendCommand((byte)0x48, (byte)0x53, null);
        lastBuf = sendBuf;
        _BleManager.SendData(sendBuf,sendBuf.length);
    }

    /**
     * Returns a JSON-shaped string of measured values, ideal values and ranges. Height is in cm,
     * since it is divided by 100 and squared as metres. Age is in years. Any gender other than "M"
     * takes the female values. The fitness score, though, also requires "F" explicitly. A null
     * gender throws on the first equals call.
     */
    public String GetMinMaxValue(double age, String gender, double height,
                                 double weight, double bfm, double smm, double pbf, double bmi, double whr,
                                 int vfl) {
        // Dereferences m_Context, so it must be set before this call. The string is
        // Locale.toString(), for example "en_US".
        String strLocale = m_Context.getResources().getConfiguration().locale.toString();
        // Ideal BMI kept as text. Every path assigns it, and all ideal-weight figures below parse
        // it back, so they use the rounded one-decimal value.
        String _indTemp;
        // 기초대사량
        String strBMR = String.format(Locale.getDefault(),"%.0f", 370 + 21.6
                * (weight - bfm));

        double dGeneral;
        // Lean fraction, equal to 1 minus the adult ideal body fat (15% or 23%) set later. The two
        // pairs have to change together.
        if (gender.equals("M")) {
            dGeneral = 0.85;
        } else {
            dGeneral = 0.77;
        }

        // 기초대사량 Range
        double dHeightSq = (height / 100) * (height / 100);
        // Ideal BMR uses a fixed BMI of 22 and the lean fraction, not the ideal BMI above. At 170
        // cm: 2.89 × 22 × 0.85 = 54.04. Then 54.04 × 21.6 + 370 = 1537.3, so MIN is "1384" and MAX
        // is "1691".
        double dBMR_Base = dHeightSq * 22 * dGeneral * 21.6 + 370;
        String strBMR_MIN = String.format(Locale.getDefault(),"%.0f", 0.9 * dBMR_Base);
        String strBMR_MAX = String.format(Locale.getDefault(),"%.0f", dBMR_Base * 1.1);


        // 적정 WHR
        double dWHR;
        if (gender.equals("M")) {
            dWHR = 0.85;
        } else {
            dWHR = 0.80;
        }

        // Ideal waist-hip ratio plus or minus 0.05. Male gives "0.80" to "0.90", female "0.75" to
        // "0.85".
        String strWHR = String.format(Locale.getDefault(),"%.2f", dWHR);
        String strWHR_MIN = String.format(Locale.getDefault(),"%.2f", (dWHR - 0.05));
        String strWHR_MAX = String.format(Locale.getDefault(),"%.2f", (dWHR + 0.05));


        double dPBF;
        // Body fat range is the ideal plus or minus 5 points. An adult male gets "10.0" to "20.0".
        int iRange = 5;
        // For girls the ideal dips to 16 between ages 5 and 9, then climbs one point a year up to
        // 23. For boys it drops from 17 to 15 by age 5.6.
        if (age < 18) {
            if (gender.equals("M")) {
                if (age < 5) {
                    dPBF = 17;
                } else if (age < 5.6) {
                    dPBF = 16;
                } else {
                    dPBF = 15;
                }
            } else {
                if (age < 4) {
                    dPBF = 18;
                } else if (age < 5) {
                    dPBF = 17;
                } else if (age < 9) {
                    dPBF = 16;
                } else if (age < 10) {
                    dPBF = 17;
                } else if (age < 11) {
                    dPBF = 18;
                } else if (age < 12) {
                    dPBF = 19;
                } else if (age < 13) {
                    dPBF = 20;
                } else if (age < 14) {
                    dPBF = 21;
                } else if (age < 15) {
                    dPBF = 22;
                } else {
                    dPBF = 23;
                }
            }
        } else {// 성인
            if (gender.equals("M")) {
                dPBF = 15;
            } else {
                dPBF = 23;
            }
        }
        // Formatted with Locale.US because these strings are parsed back with Double.parseDouble,
        // which expects '.' as the decimal point.
        String strPBF = String.format(Locale.US,"%.1f", dPBF);
        String strPBF_MIN = String.format(Locale.US, "%.1f", (dPBF - iRange));
        String strPBF_MAX = String.format(Locale.US,"%.1f", (dPBF + iRange));


        // Only filled for age under 18. For adults it stays 0.0 and is read only by the under-18
        // branch at the BMI range.
        double dBMI = 0.0;// 적정 BMI

        // Every height table below is keyed on height minus 1 cm. A height of 170 is looked up as
        // 169, which falls in the row below 171 and gives a child ideal BMI of 21.9.
        double dHT = height - 1.0;
        // Each table is one else-if chain, so upper bounds must stay ascending: the first bound
        // the value is below wins. Heights past the last bound take the final else value.
        if (age < 18) {
            if (dHT < 85.0) {
                dBMI = 23.4;
            } else if (dHT < 86.0) {
                dBMI = 22.7;
            } else if (dHT < 87.0) {
                dBMI = 22.0;
            } else if (dHT < 88.0) {
                dBMI = 21.3;
            } else if (dHT < 89.0) {
                dBMI = 20.7;
            } else if (dHT < 90.0)
                dBMI = 20.2;
            else if (dHT < 91.0) {
                dBMI = 19.6;
            } else if (dHT < 92.0) {
                dBMI = 19.2;
            } else if (dHT < 93.0) {
                dBMI = 18.7;
            } else if (dHT < 94.0 || dHT < 94.1) {
                dBMI = 18.3;
            } else if (dHT < 95.0) {
                dBMI = 18.0;
            } else if (dHT < 95.7) {
                dBMI = 17.7;
            } else if (dHT < 96.0) {
                dBMI = 17.6;
            } else if (dHT < 97.0) {
                dBMI = 17.3;
            } else if (dHT < 98.0) {
                dBMI = 17.0;
            } else if (dHT < 99.0) {
                dBMI = 16.8;
            } else if (dHT < 100.0) {
                dBMI = 16.5;
            } else if (dHT < 101.0) {
                dBMI = 16.3;
            } else if (dHT < 102.0) {
                dBMI = 16.2;
            } else if (dHT < 102.2) {
                dBMI = 16.1;
            } else if (dHT < 103.0) {
                dBMI = 16.0;
            } else if (dHT < 103.7) {
                dBMI = 15.9;
            } else if (dHT < 105.0) {
                dBMI = 15.7;
            } else if (dHT < 106.0) {
                dBMI = 15.6;

            } else if (dHT < 108.0) {
                dBMI = 15.5;

            }  else if (dHT < 109.0) {
                dBMI = 15.4;
            } else if (dHT < 109.6) {
                dBMI = 15.4;

            } else if (dHT < 116.0) {
                dBMI = 15.5;

            } else if (dHT < 118.0) {
                dBMI = 15.6;

            } else if (dHT < 120.0) {
                dBMI = 15.7;

            } else if (dHT < 121.0) {
                dBMI = 15.8;

            } else if (dHT < 122.4) {
                dBMI = 15.9;

            } else if (dHT < 123.0) {
                dBMI = 16.0;

            } else if (dHT < 124.0) {
                dBMI = 16.1;

            } else if (dHT < 125.0) {
                dBMI = 16.2;

            } else if (dHT < 126.0) {
                dBMI = 16.3;

            } else if (dHT < 127.0) {
                dBMI = 16.4;

            } else if (dHT < 127.6) {
                dBMI = 16.5;

            } else if (dHT < 129.0) {
                dBMI = 16.6;

            } else if (dHT < 130.0) {
                dBMI = 16.8;

            } else if (dHT < 131.0) {
                dBMI = 16.9;

            } else if (dHT < 132.0) {
                dBMI = 17.0;

            } else if (dHT < 132.3) {
                dBMI = 17.1;

            } else if (dHT < 133.0) {
                dBMI = 17.2;

            } else if (dHT < 134.0) {
                dBMI = 17.3;

            } else if (dHT < 135.0) {
                dBMI = 17.5;

            } else if (dHT < 136.0) {
                dBMI = 17.6;

            } else if (dHT < 137.0) {
                dBMI = 17.7;

            } else if (dHT < 137.7) {
                dBMI = 17.9;

            } else if (dHT < 139.0) {
                dBMI = 18.0;

            } else if (dHT < 140.0) {
                dBMI = 18.2;

            } else if (dHT < 141.0) {
                dBMI = 18.3;

            } else if (dHT < 142.0) {
                dBMI = 18.5;

            } else if (dHT < 143.0) {
                dBMI = 18.6;

            } else if (dHT < 143.2) {
                dBMI = 18.7;

            } else if (dHT < 144.0) {
                dBMI = 18.8;

            } else if (dHT < 145.0) {
                dBMI = 18.9;

            } else if (dHT < 146.0) {
                dBMI = 19.1;

            } else if (dHT < 147.0) {
                dBMI = 19.2;

            } else if (dHT < 148.0) {
                dBMI = 19.4;

            } else if (dHT < 149.0) {
                dBMI = 19.5;

            } else if (dHT < 150.0) {
                dBMI = 19.6;

            } else if (dHT < 151.0) {
                dBMI = 19.8;

            } else if (dHT < 151.7) {
                dBMI = 19.9;

            } else if (dHT < 153.0) {
                dBMI = 20.1;

            } else if (dHT < 154.0) {
                dBMI = 20.2;

            } else if (dHT < 155.0) {
                dBMI = 20.3;

            } else if (dHT < 155.3) {
                dBMI = 20.4;

            } else if (dHT < 157.0) {
                dBMI = 20.6;

            } else if (dHT < 157.8) {
                dBMI = 20.7;

            } else if (dHT < 159.0) {
                dBMI = 20.8;

            } else if (dHT < 160.0) {
                dBMI = 20.9;

            } else if (dHT < 160.5) {
                dBMI = 21.0;

            } else if (dHT < 162.0) {
                dBMI = 21.1;

            } else if (dHT < 163.0) {
                dBMI = 21.2;

            } else if (dHT < 163.6) {
                dBMI = 21.3;

            } else if (dHT < 165.0) {
                dBMI = 21.4;

            } else if (dHT < 166.0) {
                dBMI = 21.5;

            } else if (dHT < 167.0) {
                dBMI = 21.6;

            } else if (dHT < 168.0) {
                dBMI = 21.7;

            } else if (dHT < 169.0) {
                dBMI = 21.8;

            } else if (dHT < 171.0) {
                dBMI = 21.9;

            } else {
                dBMI = 22.0;
            }

            _indTemp = String.format(Locale.US, "%.1f", dBMI);

        } else {// 성인
            if (gender.equals("M")) {
                _indTemp = "22.0";
            } else {
                // 영어 로케일이면 21.5
                if (strLocale.contains("en")) {
                    _indTemp = "21.5";
                } else {
                    _indTemp = "21.0";
                }
            }
        }

        String strBMI_MIN;
        String strBMI_MAX;

        if (age < 18) {
            // A child's BMI range is the table value plus or minus 3. Adults get the fixed range
            // 18.5 to 23.0.
            double dBMI_Max = dBMI + 3;
            double dBMI_Min = dBMI - 3;
            strBMI_MIN = String.format(Locale.getDefault(), "%.1f", dBMI_Min);
            strBMI_MAX = String.format(Locale.getDefault(), "%.1f", dBMI_Max);
        } else {
            strBMI_MIN = "18.5";
            strBMI_MAX = "23.0";
        }

        // 비만 적정 체지방 허용범위
        double dBFM_Min = Double.parseDouble(_indTemp)
                * dHeightSq
                * (Double.parseDouble(strPBF) / 100) * 0.8;
        // Ideal fat mass is ideal weight times ideal body-fat fraction, with a range of 80% to
        // 160% of that. Adult male at 170 cm: 22 × 2.89 × 0.15 = 9.54, giving "7.6" to "15.3".
        double dBFM_Max = Double.parseDouble(_indTemp)
                * dHeightSq
                * (Double.parseDouble(strPBF) / 100) * 1.6;
        String strBFM_MIN = String.format(Locale.getDefault(),"%.1f", dBFM_Min);
        String strBFM_MAX = String.format(Locale.getDefault(),"%.1f", dBFM_Max);

        // 적정 근육
        double dSMM;
        // Ideal skeletal muscle comes from height tables split by sex and age under 18. Child
        // tables start at 100, adult tables at 123.
        if (gender.equals("M"))// 남자
        {
            if (age < 18)// 18세 미만
            {
                if (dHT < 100)
                    dSMM = 6.28;
                else if (dHT < 101)
                    dSMM = 6.35;
                else if (dHT < 102)
                    dSMM = 6.42;
                else if (dHT < 103)
                    dSMM = 6.62;
                else if (dHT < 104)
                    dSMM = 6.72;
                else if (dHT < 105)
                    dSMM = 6.82;
                else if (dHT < 106)
                    dSMM = 6.92;
                else if (dHT < 107)
                    dSMM = 7.04;
                else if (dHT < 108)
                    dSMM = 7.16;
                else if (dHT < 109)
                    dSMM = 7.3;
                else if (dHT < 110)
                    dSMM = 7.52;
                else if (dHT < 111)
                    dSMM = 7.67;
                else if (dHT < 112)
                    dSMM = 7.83;
                else if (dHT < 113)
                    dSMM = 8;
                else if (dHT < 114)
                    dSMM = 8.18;
                else if (dHT < 115)
                    dSMM = 8.36;
                else if (dHT < 116)
                    dSMM = 8.55;
                else if (dHT < 117)
                    dSMM = 8.76;
                else if (dHT < 118)
                    dSMM = 8.97;
                else if (dHT < 119)
                    dSMM = 9.18;
                else if (dHT < 120)
                    dSMM = 9.41;
                else if (dHT < 121)
                    dSMM = 9.65;
                else if (dHT < 122)
                    dSMM = 9.89;
                else if (dHT < 123)
                    dSMM = 10.14;
                else if (dHT < 124)
                    dSMM = 10.41;
                else if (dHT < 125)
                    dSMM = 10.68;
                else if (dHT < 126)
                    dSMM = 10.95;
                else if (dHT < 127)
                    dSMM = 11.24;
                else if (dHT < 128)
                    dSMM = 11.54;
                else if (dHT < 129)
                    dSMM = 11.84;
                else if (dHT < 130)
                    dSMM = 12.16;
                else if (dHT < 131)
                    dSMM = 12.48;
                else if (dHT < 132)
                    dSMM = 12.81;
                else if (dHT < 133)
                    dSMM = 13.14;
                else if (dHT < 134)
                    dSMM = 13.49;
                else if (dHT < 135)
                    dSMM = 13.85;
                else if (dHT < 136)
                    dSMM = 14.21;
                else if (dHT < 137)
                    dSMM = 14.58;
                else if (dHT < 138)
                    dSMM = 14.96;
                else if (dHT < 139)
                    dSMM = 15.34;
                else if (dHT < 140)
                    dSMM = 15.74;
                else if (dHT < 141)
                    dSMM = 16.14;
                else if (dHT < 142)
                    dSMM = 16.55;
                else if (dHT < 143)
                    dSMM = 16.96;
                else if (dHT < 144)
                    dSMM = 17.39;
                else if (dHT < 145)
                    dSMM = 17.82;
                else if (dHT < 146)
                    dSMM = 18.25;
                else if (dHT < 147)
                    dSMM = 18.7;
                else if (dHT < 148)
                    dSMM = 19.15;
                else if (dHT < 149)
                    dSMM = 19.61;
                else if (dHT < 150)
                    dSMM = 20.07;
                else if (dHT < 151)
                    dSMM = 20.79;
                else if (dHT < 152)
                    dSMM = 21.26;
                else if (dHT < 153)
                    dSMM = 21.72;
                else if (dHT < 154)
                    dSMM = 22.19;
                else if (dHT < 155)
                    dSMM = 22.66;
                else if (dHT < 156)
                    dSMM = 23.14;
                else if (dHT < 157)
                    dSMM = 23.62;
                else if (dHT < 158)
                    dSMM = 24.1;
                else if (dHT < 159)
                    dSMM = 24.58;
                else if (dHT < 160)
                    dSMM = 25.06;
                else if (dHT < 161)
                    dSMM = 25.54;
                else if (dHT < 162)
                    dSMM = 26.03;
                else if (dHT < 163)
                    dSMM = 26.51;
                else if (dHT < 164)
                    dSMM = 27;
                else if (dHT < 165)
                    dSMM = 27.48;
                else if (dHT < 166)
                    dSMM = 27.97;
                else if (dHT < 167)
                    dSMM = 28.45;
                else if (dHT < 168)
                    dSMM = 28.93;
                else if (dHT < 169)
                    dSMM = 29.41;
                else if (dHT < 170)
                    dSMM = 29.89;
                else if (dHT < 171)
                    dSMM = 30.36;
                else if (dHT < 172)
                    dSMM = 30.83;
                else if (dHT < 173)
                    dSMM = 31.3;
                else if (dHT < 174)
                    dSMM = 31.76;
                else if (dHT < 175)
                    dSMM = 32.22;
                else if (dHT < 176)
                    dSMM = 32.67;
                else if (dHT < 177)
                    dSMM = 33.12;
                else if (dHT < 178)
                    dSMM = 33.56;
                else if (dHT < 179)
                    dSMM = 33.99;
                else
                    dSMM = 34.42;
            } // 18세 미만 종료
            else {// 성인
                if (dHT < 123)
                    dSMM = 14.82;
                else if (dHT < 124)
                    dSMM = 15.09;
                else if (dHT < 125)
                    dSMM = 15.37;
                else if (dHT < 126)
                    dSMM = 15.65;
                else if (dHT < 127)
                    dSMM = 15.93;
                else if (dHT < 128)
                    dSMM = 16.21;
                else if (dHT < 129)
                    dSMM = 16.5;
                else if (dHT < 130)
                    dSMM = 16.78;
                else if (dHT < 131)
                    dSMM = 17.07;
                else if (dHT < 132)
                    dSMM = 17.37;
                else if (dHT < 133)
                    dSMM = 17.66;
                else if (dHT < 134)
                    dSMM = 17.96;
                else if (dHT < 135)
                    dSMM = 18.26;
                else if (dHT < 136)
                    dSMM = 18.56;
                else if (dHT < 137)
                    dSMM = 18.86;
                else if (dHT < 138)
                    dSMM = 19.17;
                else if (dHT < 139)
                    dSMM = 19.47;
                else if (dHT < 140)
                    dSMM = 19.78;
                else if (dHT < 141)
                    dSMM = 20.1;
                else if (dHT < 142)
                    dSMM = 20.41;
                else if (dHT < 143)
                    dSMM = 20.73;
                else if (dHT < 144)
                    dSMM = 21.05;
                else if (dHT < 145)
                    dSMM = 21.37;
                else if (dHT < 146)
                    dSMM = 21.69;
                else if (dHT < 147)
                    dSMM = 22.02;
                else if (dHT < 148)
                    dSMM = 22.34;
                else if (dHT < 149)
                    dSMM = 22.67;
                else if (dHT < 150)
                    dSMM = 23.01;
                else if (dHT < 151)
                    dSMM = 23.34;
                else if (dHT < 152)
                    dSMM = 23.68;
                else if (dHT < 153)
                    dSMM = 24.02;
                else if (dHT < 154)
                    dSMM = 24.36;
                else if (dHT < 155)
                    dSMM = 24.7;
                else if (dHT < 156)
                    dSMM = 25.05;
                else if (dHT < 157)
                    dSMM = 25.39;
                else if (dHT < 158)
                    dSMM = 25.74;
                else if (dHT < 159)
                    dSMM = 26.1;
                else if (dHT < 160)
                    dSMM = 26.45;
                else if (dHT < 161)
                    dSMM = 26.81;
                else if (dHT < 162)
                    dSMM = 27.17;
                else if (dHT < 163)
                    dSMM = 27.53;
                else if (dHT < 164)
                    dSMM = 27.89;
                else if (dHT < 165)
                    dSMM = 28.26;
                else if (dHT < 166)
                    dSMM = 28.62;
                else if (dHT < 167)
                    dSMM = 28.99;
                else if (dHT < 169)
                    dSMM = 29.74;
                else if (dHT < 170)
                    dSMM = 30.12;
                else if (dHT < 171)
                    dSMM = 30.5;
                else if (dHT < 172)
                    dSMM = 30.88;
                else if (dHT < 173)
                    dSMM = 31.26;
                else if (dHT < 174)
                    dSMM = 31.65;
                else if (dHT < 175)
                    dSMM = 32.03;
                else if (dHT < 176)
                    dSMM = 32.43;
                else if (dHT < 177)
                    dSMM = 32.82;
                else if (dHT < 178)
                    dSMM = 33.21;
                else if (dHT < 179)
                    dSMM = 33.61;
                else if (dHT < 180)
                    dSMM = 34.01;
                else if (dHT < 181)
                    dSMM = 34.41;
                else if (dHT < 182)
                    dSMM = 34.81;
                else if (dHT < 183)
                    dSMM = 35.22;
                else if (dHT < 184)
                    dSMM = 35.63;
                else if (dHT < 185)
                    dSMM = 36.04;
                else if (dHT < 186)
                    dSMM = 36.45;
                else if (dHT < 187)
                    dSMM = 36.86;
                else if (dHT < 188)
                    dSMM = 37.28;
                else if (dHT < 189)
                    dSMM = 37.7;
                else
                    dSMM = 38.12;
            }// 성인 종료
        }// 남
        else// 여자
        {
            if (age < 18)// 18세 미만
            {
                if (dHT < 100)
                    dSMM = 6.24;
                else if (dHT < 101)
                    dSMM = 6.31;
                else if (dHT < 102)
                    dSMM = 6.46;
                else if (dHT < 103)
                    dSMM = 6.54;
                else if (dHT < 104)
                    dSMM = 6.63;
                else if (dHT < 105)
                    dSMM = 6.73;
                else if (dHT < 106)
                    dSMM = 6.84;
                else if (dHT < 107)
                    dSMM = 6.95;
                else if (dHT < 108)
                    dSMM = 7.07;
                else if (dHT < 109)
                    dSMM = 7.2;
                else if (dHT < 110)
                    dSMM = 7.34;
                else if (dHT < 111)
                    dSMM = 7.49;
                else if (dHT < 112)
                    dSMM = 7.64;
                else if (dHT < 113)
                    dSMM = 7.81;
                else if (dHT < 114)
                    dSMM = 7.98;
                else if (dHT < 115)
                    dSMM = 8.16;
                else if (dHT < 116)
                    dSMM = 8.35;
                else if (dHT < 117)
                    dSMM = 8.54;
                else if (dHT < 118)
                    dSMM = 8.75;
                else if (dHT < 119)
                    dSMM = 8.96;
                else if (dHT < 120)
                    dSMM = 9.18;
                else if (dHT < 121)
                    dSMM = 9.41;
                else if (dHT < 122)
                    dSMM = 9.65;
                else if (dHT < 123)
                    dSMM = 9.9;
                else if (dHT < 124)
                    dSMM = 10.15;
                else if (dHT < 125)
                    dSMM = 10.42;
                else if (dHT < 126)
                    dSMM = 10.56;
                else if (dHT < 127)
                    dSMM = 10.84;
                else if (dHT < 128)
                    dSMM = 11.12;
                else if (dHT < 129)
                    dSMM = 11.42;
                else if (dHT < 130)
                    dSMM = 11.72;
                else if (dHT < 131)
                    dSMM = 12.03;
                else if (dHT < 132)
                    dSMM = 12.2;
                else if (dHT < 133)
                    dSMM = 12.52;
                else if (dHT < 134)
                    dSMM = 12.85;
                else if (dHT < 135)
                    dSMM = 13.19;
                else if (dHT < 136)
                    dSMM = 13.53;
                else if (dHT < 137)
                    dSMM = 13.89;
                else if (dHT < 138)
                    dSMM = 14.07;
                else if (dHT < 139)
                    dSMM = 14.44;
                else if (dHT < 140)
                    dSMM = 14.81;
                else if (dHT < 141)
                    dSMM = 15.18;
                else if (dHT < 142)
                    dSMM = 15.57;
                else if (dHT < 143)
                    dSMM = 15.96;
                else if (dHT < 144)
                    dSMM = 16.16;
                else if (dHT < 145)
                    dSMM = 16.56;
                else if (dHT < 146)
                    dSMM = 16.96;
                else if (dHT < 147)
                    dSMM = 17.38;
                else if (dHT < 148)
                    dSMM = 17.79;
                else if (dHT < 149)
                    dSMM = 18.22;
                else if (dHT < 150)
                    dSMM = 18.65;
                else if (dHT < 151)
                    dSMM = 19.18;
                else if (dHT < 152)
                    dSMM = 19.61;
                else if (dHT < 153)
                    dSMM = 20.05;
                else if (dHT < 154)
                    dSMM = 20.48;
                else if (dHT < 155)
                    dSMM = 20.63;
                else if (dHT < 156)
                    dSMM = 21.07;
                else if (dHT < 157)
                    dSMM = 21.51;
                else if (dHT < 158)
                    dSMM = 21.64;
                else if (dHT < 159)
                    dSMM = 22.08;
                else if (dHT < 160)
                    dSMM = 22.51;
                else if (dHT < 161)
                    dSMM = 22.95;
                else if (dHT < 162)
                    dSMM = 23.39;
                else if (dHT < 163)
                    dSMM = 23.83;
                else if (dHT < 164)
                    dSMM = 24.27;
                else if (dHT < 165)
                    dSMM = 24.71;
                else if (dHT < 166)
                    dSMM = 25.15;
                else if (dHT < 167)
                    dSMM = 25.58;
                else if (dHT < 168)
                    dSMM = 26.02;
                else if (dHT < 169)
                    dSMM = 26.45;
                else if (dHT < 170)
                    dSMM = 26.89;
                else if (dHT < 171)
                    dSMM = 27.32;
                else if (dHT < 172)
                    dSMM = 27.74;
                else if (dHT < 173)
                    dSMM = 28.16;
                else if (dHT < 174)
                    dSMM = 28.58;
                else if (dHT < 175)
                    dSMM = 29.0;
                else if (dHT < 176)
                    dSMM = 29.41;
                else if (dHT < 177)
                    dSMM = 29.81;
                else if (dHT < 178)
                    dSMM = 30.21;
                else if (dHT < 179)
                    dSMM = 30.6;
                else
                    dSMM = 30.99;
            }// 18세 미만 종료
            else {// 성인
                if (dHT < 123)
                    dSMM = 12.54;
                else if (dHT < 124)
                    dSMM = 12.78;
                else if (dHT < 125)
                    dSMM = 13.02;
                else if (dHT < 126)
                    dSMM = 13.26;
                else if (dHT < 127)
                    dSMM = 13.5;
                else if (dHT < 128)
                    dSMM = 13.75;
                else if (dHT < 129)
                    dSMM = 13.99;
                else if (dHT < 130)
                    dSMM = 14.24;
                else if (dHT < 131)
                    dSMM = 14.49;
                else if (dHT < 132)
                    dSMM = 14.75;
                else if (dHT < 133)
                    dSMM = 15;
                else if (dHT < 134)
                    dSMM = 15.26;
                else if (dHT < 135)
                    dSMM = 15.52;
                else if (dHT < 136)
                    dSMM = 15.78;
                else if (dHT < 137)
                    dSMM = 16.04;
                else if (dHT < 138)
                    dSMM = 16.3;
                else if (dHT < 139)
                    dSMM = 16.57;
                else if (dHT < 140)
                    dSMM = 16.84;
                else if (dHT < 141)
                    dSMM = 17.11;
                else if (dHT < 142)
                    dSMM = 17.38;
                else if (dHT < 143)
                    dSMM = 17.65;
                else if (dHT < 144)
                    dSMM = 17.93;
                else if (dHT < 145)
                    dSMM = 18.21;
                else if (dHT < 146)
                    dSMM = 18.49;
                else if (dHT < 147)
                    dSMM = 18.77;
                else if (dHT < 148)
                    dSMM = 19.05;
                else if (dHT < 149)
                    dSMM = 19.34;
                else if (dHT < 150)
                    dSMM = 19.62;
                else if (dHT < 151)
                    dSMM = 19.91;
                else if (dHT < 152)
                    dSMM = 20.2;
                else if (dHT < 153)
                    dSMM = 20.5;
                else if (dHT < 154)
                    dSMM = 20.79;
                else if (dHT < 155)
                    dSMM = 21.09;
                else if (dHT < 156)
                    dSMM = 21.39;
                else if (dHT < 157)
                    dSMM = 21.69;
                else if (dHT < 158)
                    dSMM = 21.99;
                else if (dHT < 159)
                    dSMM = 22.3;
                else if (dHT < 160)
                    dSMM = 22.6;
                else if (dHT < 161)
                    dSMM = 22.91;
                else if (dHT < 162)
                    dSMM = 23.22;
                else if (dHT < 163)
                    dSMM = 23.53;
                else if (dHT < 164)
                    dSMM = 23.85;
                else if (dHT < 165)
                    dSMM = 24.16;
                else if (dHT < 166)
                    dSMM = 24.48;
                else if (dHT < 167)
                    dSMM = 24.8;
                else if (dHT < 169)
                    dSMM = 25.45;
                else if (dHT < 170)
                    dSMM = 25.77;
                else if (dHT < 171)
                    dSMM = 26.1;
                else if (dHT < 172)
                    dSMM = 26.43;
                else if (dHT < 173)
                    dSMM = 26.76;
                else if (dHT < 174)
                    dSMM = 27.1;
                else if (dHT < 175)
                    dSMM = 27.43;
                else if (dHT < 176)
                    dSMM = 27.77;
                else if (dHT < 177)
                    dSMM = 28.11;
                else if (dHT < 178)
                    dSMM = 28.45;
                else if (dHT < 179)
                    dSMM = 28.79;
                else if (dHT < 180)
                    dSMM = 29.14;
                else if (dHT < 181)
                    dSMM = 29.48;
                else if (dHT < 182)
                    dSMM = 29.83;
                else if (dHT < 183)
                    dSMM = 30.18;
                else if (dHT < 184)
                    dSMM = 30.54;
                else if (dHT < 185)
                    dSMM = 30.89;
                else if (dHT < 186)
                    dSMM = 31.25;
                else if (dHT < 187)
                    dSMM = 31.6;
                else if (dHT < 188)
                    dSMM = 31.97;
                else if (dHT < 189)
                    dSMM = 32.33;
                else
                    dSMM = 32.69;
            }// 성인 종료
        }// 남 아닌쪽

        // Muscle range is plus or minus 10% of the table value.
        String strSMM_MIN = String.format(Locale.US,"%.1f", 0.9 * dSMM);
        String strSMM_MAX = String.format(Locale.US,"%.1f", 1.1 * dSMM);

        // 적정체중 범위
        double dWT_Min = Double.parseDouble(_indTemp) * dHeightSq * 0.85;
        // Weight range is plus or minus 15% of ideal BMI times height squared. An ideal of 63.58
        // gives "54.0" to "73.1".
        double dWT_Max = Double.parseDouble(_indTemp) * dHeightSq * 1.15;

        String strWT_MIN = String.format(Locale.US,"%.1f", dWT_Min);
        String strWT_MAX = String.format(Locale.US,"%.1f", dWT_Max);

        // 적정 제지방량과 적정 체지방량
        double dANS_FFM_Min = Double.parseDouble(_indTemp) * dHeightSq * 0.85;
        double dANS_BFM_Min2 = Double.parseDouble(_indTemp) * dHeightSq * 0.15;

        if (gender.equals("M") == false) // 여
        {
            // 남성과 다릅니다.
            dANS_FFM_Min = 0.77 * (Double.parseDouble(_indTemp) * dHeightSq);
            dANS_BFM_Min2 = Double.parseDouble(_indTemp) * dHeightSq * 0.23;
        }

        // Ideal weight is ideal BMI times height squared, for example 22 × 2.89 = 63.58 for a man
        // of 170 cm.
        double dANS_WT = Double.parseDouble(_indTemp) * dHeightSq;

        // 제지방량
        double dFFM = weight - bfm;

        // This is the default fat control: ideal fat mass minus measured fat mass. A negative
        // value means fat to lose. It stays in force whenever fat-free mass is below the ideal.
        String strFC = String.format(Locale.US,"%.1f", dANS_BFM_Min2 - bfm);
        // Example with lean mass below ideal: a man of 170 cm with weight 60, bfm 15 and smm 24.
        // FC stays 9.54 − 15 = "-5.5", MC is 3.58 + 5.5 = "9.1", and WC below is "3.6".
        String strMC;

        // Branches by whether fat-free mass reaches the ideal and whether weight is above the
        // ideal weight. When fat-free mass is below the ideal, FC keeps the value set above. When
        // weight exactly equals the ideal weight, the first branch wins and FC is "0.0".
        if ((dFFM >= dANS_FFM_Min) && (weight <= dANS_WT)) {
            // Lean mass is adequate and weight is at or under ideal, so the whole gap becomes fat
            // to gain. Weight 60 with bfm 5 gives 63.58 − 60, shown as "3.6".
            strFC = String.format(Locale.US,"%.1f", dANS_WT - weight);
        } else if ((dFFM >= dANS_FFM_Min) && (weight >= dANS_WT)) {
            // Compares against the rounded ideal for this age, so a child is held to the age table
            // rather than the adult 15 or 23. The formulas below still use the adult 15 and 23.
            if (pbf <= Double.parseDouble(strPBF))// 체지방률이 적정 체지방률 이하
                strFC = "0";
            else
            {
                // Gives the fat mass to lose, with fat-free mass held fixed, so that body fat
                // falls to 15% (or 23%). It solves (bfm - x) / (weight - x) = 0.15. Weight 80 and
                // bfm 20 give (2000 - 1200) / 85 = 9.41, which the next step turns into "-9.4".
                if (gender.equals("M"))
                    strFC = String.format(Locale.US,"%.1f",((100 * bfm) - (15 * weight)) / 85);
                else // 여
                    strFC = String.format(Locale.US,"%.1f",((100 * bfm) - (23 * weight)) / 77);


                // A negative value here means fat to lose, so a positive result is flipped.
                if (Double.parseDouble(strFC) > 0.0)// 양수가 나오면 음수로 바꾼다
                    strFC = String.format(Locale.US,"%.1f",Double.parseDouble(strFC) * -1);
            }
        }


        // Compares the unrounded table value with the measured smm. When measured muscle is at or
        // above the ideal, MC is "0".
        if (dSMM - smm > 0)// 적정 근육량보다 적으면 근육 조절량을 구한다
        {
            // Weight gap minus fat control. As a result, whenever MC is nonzero, WC below works
            // out to about ideal weight minus weight, apart from rounding.
            strMC = String.format(Locale.US,"%.1f", ((dANS_WT - weight)
                    - Double.parseDouble(strFC)));
        } else {
            strMC = "0";
        }


        // 피트니스 점수 계산
        String strWCR = "0";

        // Fat-free mass index in kg/m². The factor 10000 converts height from cm. Fat-free mass 56
        // at 170 cm gives 56 / 28900 × 10000 = 19.38.
        double ffmi = dFFM / (height * height) * 10000.0;
        if (gender.equals("M")) {
            // Male fitness score. BMI 24.2 and pbf 20 give (48.4 - 60) / 1.803 + 80 = 73.57, shown
            // as "74". The female formula adds 26 inside the numerator.
            strWCR = String.format(Locale.getDefault(),"%.0f", (2 * bmi - 3 * pbf) / 1.803 + 80);

            // Subtracts 2.5 points for each index unit below 18.7. It works on the already rounded
            // score and rounds again with half-up. So 74 with an index of 17.7 gives 71.5, shown
            // as "72".
            if (ffmi < 18.7) {
                strWCR = String.format(Locale.getDefault(),"%.0f",
                        Double.parseDouble(strWCR) + (ffmi - 18.7) * 2.5);
            }

        } else if (gender.equals("F")) {
            // Reached only for exactly "F". Any other non-"M" gender leaves the score at "0"
            // before the age steps.
            strWCR = String.format(Locale.getDefault(),"%.0f", (2 * bmi - 3 * pbf + 26) / 1.803 + 80);

            if (ffmi < 16.2) {
                strWCR = String.format(Locale.getDefault(),"%.0f",
                        Double.parseDouble(strWCR) + (ffmi - 16.2) * 2.5);
            }
        }

        // The age bonus is added before the floor check.
        double mAge = 0.0;
        // 50세를 넘으면 나이 가산점
        if (age > 50.0) {
            // Adds 0.1 point per year above 50; age 70 adds 2.0.
            mAge = (age - 50.0) * 0.1;
        }

        strWCR = String.format(Locale.getDefault(),"%.0f", Double.parseDouble(strWCR) + mAge);

        // The floor of 55 applies only above age 60. Between 50 and 60, scores below 55 stand.
        if (Double.parseDouble(strWCR) < 55 && age > 60.0) {

            // Stored as "55", without a decimal part.
            strWCR = String.valueOf(55);
        }

        // Total weight control is fat control plus muscle control, both parsed back from their
        // rounded text.
        String strWC = String
                .format(Locale.getDefault(),"%.1f", Double.parseDouble(strFC) + Double.parseDouble(strMC));
        // Ideal fat-free and fat mass, formatted with one decimal in the default locale.
        String strIFFM = String.format(Locale.getDefault(),"%.1f", dANS_FFM_Min);
        String strIBFM = String.format(Locale.getDefault(),"%.1f", dANS_BFM_Min2);

        // Receives the weight, muscle and body-fat ranges parsed back from their rounded strings,
        // while the ideal weight and ideal muscle go in unrounded.
        String strInterpretation = GetInterpretationMent(weight,

                Double.parseDouble(strWT_MIN), Double.parseDouble(strWT_MAX), dANS_WT,

                smm, Double.parseDouble(strSMM_MIN), Double.parseDouble(strSMM_MAX), dSMM,

                bfm, dANS_BFM_Min2,

                pbf, Double.parseDouble(strPBF_MIN), Double.parseDouble(strPBF_MAX),

                gender,

                age,

                strLocale);

        // The text is placed inside one quoted value of the result string, so line breaks become
        // <BR>.
        strInterpretation = strInterpretation.replaceAll("\n", "<BR>");

        // Builds the result as a JSON-shaped string by concatenation. Every value except
        // IsComplete is quoted text. Raw doubles print through Double.toString, so a height of 170
        // appears as "170.0". VFL_MIN and VFL_MAX are the constants 1 and 20. MAX_PBF and MIN_PBF
        // are sums of doubles, so an ideal of 15.0 gives "50.0" and "0.0". The MAX_ and MIN_
        // fields are display bounds scaled from the ideal values. With an ideal weight of 63.58,
        // MAX_WT is "130" and MIN_WT is "35".
        String strRst = "{\"IsComplete\":1,\"HT\":\"" + height + "\",\"WT\":\"" + weight
                + "\",\"BFM\":\"" + bfm + "\",\"SMM\":\"" + smm + "\",\"PBF\":\""
                + pbf + "\",\"BMI\":\"" + bmi + "\",\"WHR\":\""
                + whr + "\",\"GENDER\":\"" + gender + "\",\"VFL\":\"" + vfl
                + "\",\"WT_MIN\":\"" + strWT_MIN + "\",\"WT_MAX\":\"" + strWT_MAX
                + "\",\"SMM_MIN\":\"" + strSMM_MIN + "\",\"SMM_MAX\":\"" + strSMM_MAX
                + "\",\"BFM_MIN\":\"" + strBFM_MIN + "\",\"BFM_MAX\":\"" + strBFM_MAX
                + "\",\"VFL_MIN\":\"" + 1 + "\",\"VFL_MAX\":\"" + "20" + "\",\"IBMI\":\""
                + _indTemp + "\",\"BMI_MIN\":\"" + strBMI_MIN + "\",\"BMI_MAX\":\""
                + strBMI_MAX + "\",\"IPBF\":\"" + strPBF + "\",\"PBF_MIN\":\""
                + strPBF_MIN + "\",\"PBF_MAX\":\"" + strPBF_MAX + "\",\"IWHR\":\""
                + strWHR + "\",\"WHR_MIN\":\"" + strWHR_MIN
                + "\",\"WHR_MAX\":\"" + strWHR_MAX + "\",\"BMR\":\"" + strBMR
                + "\",\"BMR_MIN\":\"" + strBMR_MIN + "\",\"BMR_MAX\":\"" + strBMR_MAX
                + "\",\"WC\":\"" + strWC + "\",\"MC\":\"" + strMC
                + "\",\"FC\":\"" + strFC + "\",\"FS\":\"" + strWCR
                + "\",\"IBFM\":\"" + strIBFM + "\",\"IFFM\":\"" + strIFFM
                + "\",\"MAX_WT\":\""
                + String.format(Locale.getDefault(),"%.0f", dANS_WT * 2.05) + "\",\"MIN_WT\":\""
                + String.format(Locale.getDefault(),"%.0f", dANS_WT * 0.55) + "\",\"MAX_SMM\":\""
                + String.format(Locale.getDefault(),"%.0f", dSMM * 1.7) + "\",\"MIN_SMM\":\""
                + String.format(Locale.getDefault(),"%.0f", dSMM * 0.7) + "\",\"MAX_BFM\":\""
                + String.format(Locale.getDefault(),"%.0f", dANS_BFM_Min2 * 5.2) + "\",\"MIN_BFM\":\""
                + String.format(Locale.getDefault(),"%.0f", dANS_BFM_Min2 * 0.4) + "\",\"MAX_BMI\":\""
                + 55.0 + "\",\"MIN_BMI\":\""
                + 10.0 + "\",\"MAX_PBF\":\""
                + (Double.parseDouble(strPBF) + 35.0) + "\",\"MIN_PBF\":\""
                + (Double.parseDouble(strPBF) - 15.0) + "\",\"Interpretation\":\""
                + strInterpretation + "\"}";

        return strRst;
    }

	/**
	 * Result listener. CheckCondition calls one method per command number: 1 init, 2 select, 3
	 * remove, 4 connection and upgrade progress, 5 sync, 6 to 9 the BCA, HR, activity and sleep
	 * transfers, 10 and 11 band tests, 12 profile sync, 14 wait, 15 to 17 band settings, 18 EZ
	 * training, 19 "InBodyon", 20 H20.
	 */
	public static interface BLECallback {
		public void CallbackConnectDisconnect(JSONObject val);
		public void CallbackInitSDK(JSONObject val);
		public void CallbackSelectDevice(JSONObject val);
		public void CallbackRemoveDevice(JSONObject val);
		public void CallbackSetProfileSync(JSONObject val);
		public void CallbackSetSync(JSONObject val);
		public void CallbackStartBandInBodyTest(JSONObject val);
		public void CallbackStartBandHRTest(JSONObject val);
		public void CallbackGetBcaData(JSONObject val);
		public void CallbackGetHRData(JSONObject val);
		public void CallbackSetWait(JSONObject val);
		public void CallbackSetInBodyH20(JSONObject val);
		public void CallbackSetInBodyON(JSONObject val);
		public void CallbackSetEZtraining(JSONObject val);
		public void CallbackSetBand1Setting(JSONObject val);
		public void CallbackSetBand2Setting(JSONObject val);
		public void CallbackSetBandTimeAlarm(JSONObject val);
		public void CallbackGetActivityData(JSONObject val);
		public void CallbackGetSleepData(JSONObject val);
	}

	/**
	 * Takes effect only while no notify callback is set.
	 */
	public void SetCallback(BLECallback cb)
	{
		m_Callback = cb;
	}

	/**
	 * A non-null callback also stops isReady and SDK_Connect from turning the adapter on. Passing
	 * null restores delivery to m_Callback.
	 */
	public void SetNotiCallback(BLENoyiCallback cb)
	{
		m_NotiCallback = cb;
	}

	//Public Function


	public void GetSleepDataWithCallback(Boolean DataClear) {

		// The counter restarts at zero on each request.
		m_bDataClear = DataClear;
		m_nDataCnt = 0;

		// Replies arrive as 0x41 0x53 frames. Each is reported on command 9 and answered with the
		// same request until a frame with no sleep data ends the transfer.
		byte[] buf = MakeSendCommand((byte) 65, (byte) 83, null);	
		// Every sender stores its frame in lastBuf just before sending it.
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);
	}

	/**
	 * m_Context is set only by the InitSDKWithCallback methods, so call this after one of them.
	 */
	public boolean HasNotificationAccess()
	{
		String strEnabledListeners;
		String strPackageName;

		strEnabledListeners = Settings.Secure.getString(m_Context.getContentResolver(),
				"enabled_notification_listeners");
		// The package name is matched as a substring of the whole listener list.
		strPackageName = m_Context.getPackageName();

		// check to see if the enabledNotificationListeners String contains our
		// package name
		if (strEnabledListeners == null || !strEnabledListeners.contains(strPackageName)) {
			return false;
		}

		return true;
	}

	/**
	 * Init without a profile. It stores name and context, looks up the remembered device, resolves
	 * the adapter and reports on command 1. The report has success 1 only when ready, the isReady
	 * code as ErrorCode, and 2 or 3 for whether a device is remembered. Pair mode is left
	 * unchanged.
	 */
	public void InitSDKWithCallback(String DeviceName, Context context) {
		m_strDeviceName = DeviceName;
		m_Context=context;
		int res = 0;
		
		// Runs before isReady, which is why GetPairedDevice works through the default adapter.
		m_BluetoothDevice = GetPairedDevice(DeviceName);
		res = isReady();
		// The state follows m_bReady after isReady() runs, while res is passed to the callback
		// unchanged.
		boolean ret = m_bReady;
		if(ret)
			m_nState = 0;
        else
        	m_nState = -1;

		// Cleared so that the next connection's first handshake frame is handled.
		SDK_bReceviedAK = false;
		JSONObject jk;
		
		// Each init allocates a fresh 2048-byte buffer, so earlier contents are discarded.
		resultString = new byte[2048];
		
		if (m_BluetoothDevice != null)	    		
			jk=MakeCallbackValue((ret) ? 1 : 0, res, "", "", 0, 2, "");
    	    		
        else
			jk=MakeCallbackValue((ret) ? 1 : 0, res, "", "", 0, 3, ""); 
    	    		
		
		// m_bCondition is true only while CheckCondition runs and is cleared right after it
		// returns.
		m_bCondition = true;
		CheckCondition(1,jk);
		m_bCondition = false;

	}

	/**
	 * Unpairs and forgets the remembered device, then reports on command 3: success, or failure -4
	 * when no device was remembered.
	 */
	public void RemoveDeviceWithCallback(){
		JSONObject jk;
		if (m_BluetoothDevice != null) {
			UnPairDevice();
			jk=MakeCallbackValue(1, 0, "", "Previous " + m_strDeviceName + " removed", m_nState, -1, "");
		}
		else
			jk = MakeCallbackValue(0, -4, "", "No Previous " + m_strDeviceName, m_nState, -1, "");
		// The device is cleared whether or not one was stored before.
		m_BluetoothDevice = null;
		m_bCondition = true;
		CheckCondition(3, jk);
		m_bCondition = false;
	}

	/**
	 * Switches the device name and pair mode and reports on command 2 whether a paired device was
	 * found. The state and the adapter are left as they are.
	 */
	public void SelectDeviceWithCallback(String DeviceName, boolean IB5NBand) {
		m_strDeviceName = DeviceName;
		m_bIsPairMode = IB5NBand;
		JSONObject jk;
		m_BluetoothDevice = GetPairedDevice(DeviceName);
		// The first value is 1 whether or not a paired device was found; only the sixth argument,
		// 2 or 3, differs.
		if(m_BluetoothDevice != null)
			jk=MakeCallbackValue(1,0, "", "", 0, 2, "");
		else
			jk=MakeCallbackValue(1,0, "", "", 0, 3, "");

		m_bCondition = true;
		CheckCondition(2,jk);
		m_bCondition = false;

	}

	//Send functions   
	public void SendIncommingCall(String strCallNum, String strCallName) {
		// Sends an incoming-call notice: digits, 0x1B, the caller name in UTF-16BE, then 0x1B. A
		// null number sends no digits, and a missing name is sent as "CALL".
		if(strCallNum == null)
			strCallNum = "";
		if(strCallName == null || "".equals(strCallName))
			strCallName = "CALL";

		// Only digits remain, so "+1 (23)" becomes "123".
		strCallNum = strCallNum.replaceAll("[^0-9]", "");
		// A number of 15 or more digits keeps only its first 12, while 13 or 14 digits pass whole.
		if(strCallNum.length() > 14)
		{
			strCallNum = strCallNum.substring(0, 12);
			strCallNum = strCallNum.trim();
		}
		// Names over 14 chars are cut to 12 plus "..", so at most 14 chars (28 bytes in UTF-16BE)
		// are sent.
		if(strCallName.length() > 14)
		{
			strCallName = strCallName.substring(0, 12);
			strCallName = strCallName.trim() + "..";
		}

		byte[] byteData = null;

		try {

			byte [] byteName = null;
		    byteName = strCallName.getBytes("UTF-16BE");  //unicode로 변환 


		    char [] strNum = strCallNum.toCharArray();

			// Layout is the digits, 0x1B, the name in UTF-16BE, then 0x1B; number "12" with name
			// "AB" gives 2 + 4 + 2 = 8 bytes.
			byteData = new byte [strNum.length + byteName.length + 2]; //separator +2

            for(int i=0; i<strNum.length; i++)
            {
            	// After the digit filter each char is 0-9, so each byte holds the digit's value
            	// rather than its character code; "010" becomes 0, 1, 0.
            	byteData[i] = (byte) Integer.parseInt(strNum[i] + "");  
            }

            byteData[strNum.length] = 0x1B;  //separator
            for(int i=0; i<byteName.length; i++)
            {
                byteData[strNum.length+1+i] = byteName[i];   	
            }
            byteData[strNum.length + byteName.length + 1] = 0x1B;  //separator

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] buf = MakeSendCommand((byte) 83, (byte) 67, byteData);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}

	public void SendSMS(String strCallNum, String strCallName, String strMessage) {
		// Same layout as SendIncommingCall plus a message: digits, 0x1B, name, 0x1B, one length
		// byte counting UTF-16 units, then the message in UTF-16BE.
		if(strCallNum == null)
			strCallNum = "";
		if(strCallName == null || "".equals(strCallName))
			strCallName = "CALL";
		if(strMessage == null)
			strMessage = "";

		strCallNum = strCallNum.replaceAll("[^0-9]", "");

		if(strCallNum.length() > 14)
		{
			strCallNum = strCallNum.substring(0, 12);
			strCallNum = strCallNum.trim();
		}
		// Long names are cut to 12 characters plus ".." here without the trim the other senders
		// apply.
		if(strCallName.length() > 14)
		{
			strCallName = strCallName.substring(0, 12);
			strCallName = strCallName + "..";
		}

		byte [] byteData = null;

		try{

			char [] charMobile = strCallNum.toCharArray();
			byte [] byteName = null;
			byte [] byteMessage = null;

			byteName = strCallName.getBytes("UTF-16BE");  //unicode로 변환 
			byteMessage= strMessage.getBytes("UTF-16BE");

			// Layout is the digits, 0x1B, the name, 0x1B, one length byte, then the message in
			// UTF-16BE.
			byteData = new byte [charMobile.length + byteName.length + byteMessage.length + 3]; //separator +3

            for(int i=0; i<charMobile.length; i++)
            {
            	byteData[i] = (byte) Integer.parseInt(charMobile[i] + "");
            }

            byteData[charMobile.length] = 0x1B;  //separator
            for(int i=0; i<byteName.length; i++)
            {
                byteData[charMobile.length + 1+i] = byteName[i];   	
            }
            byteData[charMobile.length + byteName.length + 1] = 0x1B;  //separator
 
            // The cast keeps only the low 8 bits, so a 300-unit message is announced as 44.
            byteData[charMobile.length + byteName.length + 2] = (byte)(byteMessage.length/2);  //2byte로 들어가니. 전체 메시지 길이
            
            for(int i=0; i<byteMessage.length; i++)
            {
                byteData[charMobile.length + byteName.length + 3 + i] = byteMessage[i];   	
            }

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] buf = MakeSendCommand((byte) 83, (byte) 77, byteData);	
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}

	public void SendSNS(int strCallNum, String strCallName, String strMessage) {
		// Sends an app notification built from the packed flag bytes, a sender name and a message.
		// A null name or message is sent as empty.
		int nFlag=0;
		int nNoti=0;

		// The int packs the flag in bits 8-15 and the noti value in bits 0-7; 0x0203 gives flag 2,
		// noti 3, and higher bits are dropped.
		nFlag = (strCallNum & 0xff00) >> 8;
		nNoti = strCallNum & 0x00ff;
		
		if(strCallName == null)
			strCallName = "";
		
		if(strMessage == null)
			strMessage = "";		
		
		// Names over 14 characters become their first 12 characters, trimmed, plus "..".
		if(strCallName.length() > 14)
		{
			strCallName = strCallName.substring(0, 12);
			strCallName = strCallName.trim() + "..";
		}

		byte[] byteData = null;

		try {

			byte [] byteName = null;
			byte [] byteMessage = null;
		    byteName = strCallName.getBytes("UTF-16BE");
		    byteMessage= strMessage.getBytes("UTF-16BE");

			// Layout is flag, noti, the name, 0x1B, one length byte, then the message; unlike the
			// other senders there is no digit field.
			byteData = new byte [1 + 1 + byteName.length + byteMessage.length + 2 ]; //nFlag+nNoti+separator+length

            byteData[0] = (byte)nFlag;
            byteData[1] = (byte)nNoti;
            
            System.arraycopy(byteName, 0, byteData, 1+1, byteName.length);
            
            byteData[2 + byteName.length] = 0x1B;  //separator
            
            byteData[2 + byteName.length + 1] = (byte)(byteMessage.length /2 );  //2byte로 들어가니. 전체 메시지 길이
            
            for(int i=0; i<byteMessage.length; i++)
            {
                // The message starts at 4 + name length: the flag and noti bytes, the separator
                // and the length byte come first.
                byteData[4 + byteName.length + i] = byteMessage[i];   	
            }

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] buf = MakeSendCommand((byte) 83, (byte) 78, byteData);	
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}

	/**
	 * Sends the given settings bytes unchanged, and a null array goes out as an empty payload. The
	 * 0x53 0x53 answer is reported on command 15.
	 */
	public void SetBand1SettingWithCallback(byte[] BandSetting, int RemovePeiringData) {
		
		byte[] buf = MakeSendCommand((byte) 83, (byte) 83, BandSetting);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);


	}

	public void SetBand2SettingWithCallback(byte[] BandSetting, int RemovePeiringData) {

		// With no settings given, a default block is sent; any array passed in must hold at least
		// 18 bytes because indexes 16 and 17 are read below.
		if(BandSetting == null)
			BandSetting = new byte[] {0x27,0x10,0x01,0,0,0,0,0,0,0x01,0x09,0x00,0x11,0x00,0x01,-91,-4,-9,0x00,0x00,0x14,0x00,0x08,0x00,0x01,0,0,0x05,0x03,0x01,0x01,0x01,0x01,0x12,0x21,0x33,0x44,0x55,0x01,0x50};

		// Bytes 16 and 17 of the settings are handed to IB_SDKConst.SetNotiTYPE together with the
		// context before the frame goes out. The 0x53 0x45 answer is reported on command 16.
		IB_SDKConst.SetNotiTYPE(BandSetting[16], BandSetting[17], m_Context, "InBodyBand2");
		
		byte[] buf = MakeSendCommand((byte) 83, (byte) 69, BandSetting);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);


	}

	public void SetBandFactoryReset() {
		
		// The reset frame goes out first and the link is dropped 100 ms later, so the command has
		// time to be sent.
		byte[] buf = MakeSendCommand((byte) 85, (byte) 66, null);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);


		// disconnect shortly after sending the reset command
		mHandler.postDelayed(new Runnable(){
			public void run(){
				Disconnect();
			}
		}, 100);
	}

    /**
     * Sends the alarm bytes unchanged, and a null array goes out empty. The 0x53 0x41 answer is
     * reported on command 17.
     */
    public void SetBandTimeAlarmWithCallback(byte[] TimeAlarm, int RemovePeiringData) {
		
		byte[] buf = MakeSendCommand((byte) 83, (byte) 65, TimeAlarm);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);


	}

	/**
	 * Each value is sent as a single byte, so only its low 8 bits reach the band.
	 */
	public void SetEZtrainingWithCallback(int intell, int hour, int min) { //1바이트씩 넣어야함. 
		
		byte[] UserData = new byte[3];
		
		UserData[0] = (byte) intell;
		UserData[1] = (byte) hour;	
		UserData[2] = (byte) min;


		// The device's 0x45 0x54 frames are reported on command 18, and each one extends the
		// watchdog.
		byte[] bf = MakeSendCommand((byte) 69, (byte) 84, UserData);
		lastBuf = bf;
		_BleManager.SendData(bf, bf.length);
				
	}

	public void SetH20WithCallback() {
	}

	/**
	 * Stores the values only; no command is sent here.
	 */
	public void SetInBodyONWithCallback(int Language, int Unit, int Sound) {
		
		
		// Read by the clock frame ReceiveData sends after the "InBodyon" handshake, so these must
		// be set before connecting.
		m_nONLanguage = Language;
		m_nONUnit = Unit;
		m_nONSound = Sound;
	}

	public void SetProfileSyncWithCallback()
	{
		// Sends the 14-byte clock and profile payload. The 0x41 0x49 answer goes to command 12
		// unless m_bSetSync is still set.
		byte[] buf = MakeSendCommand((byte) 65, (byte) 73, MakeAI(false));

		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}

	/**
	 * Stores the profile only and sends nothing; the band tests read these values later. Always
	 * returns true.
	 */
	public boolean SetProfileWithoutSync(double dHeight, double dWeight, int nAge, String strGender, boolean bTimeFormat)
	{
		m_dHeight = dHeight;
		m_dWeight = dWeight;
		// Gender must be non-null before MakeAI or MakeHC runs, since both call equals on it.
		m_strGender = strGender;
		m_nAge = nAge;
		m_bTimeFormat = bTimeFormat;
		return true;
	}

	/**
	 * Same frame as SetProfileSyncWithCallback except MakeAI gets true, and m_bSetSync is raised
	 * first.
	 */
	public void SetSyncWithCallback()
	{
		m_bSetSync = true;
		// MakeAI(true) leaves out age and time format unless m_bTimeFormat is set, giving 12 bytes
		// instead of 14.
		byte[] buf = MakeSendCommand((byte) 65, (byte) 73, MakeAI(true));
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}

	public void SetWaitWithCallback()
	{
		// The 0x41 0x57 answer is reported on command 14.
		byte[] buf = MakeSendCommand((byte) 65, (byte) 87, null);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}

	/**
	 * Uses the profile stored by SetProfileWithoutSync or InitSDKWithCallback; nothing is checked,
	 * so with no profile stored zeros are sent.
	 */
	public void StartBandHRTestWithCallback(Boolean meas){
		byte[] bf = new byte[7];
		int nHeight;
		int nWeight;
		
		// Height and weight go out in tenths, truncated, as two big-endian bytes; 170.56 cm gives
		// 1705, sent as 6 and 169.
		nHeight = (int) (m_dHeight * 10);
		nWeight = (int) (m_dWeight * 10);
		
		// Only the exact string "M" gives 1; null, "m" or anything else gives 0.
		if("M".equals(m_strGender))
			bf[0] = (byte) 0x01;
		else
			bf[0] = (byte) 0x00;
		
		bf[1] = (byte)m_nAge;
		bf[2] = (byte)( nHeight / 256);		
		bf[3] = (byte)(nHeight % 256);
		bf[4] = (byte)(nWeight / 256);
		bf[5] = (byte)(nWeight % 256);
		
		if(meas == true)
			bf[6] = (byte) 0x01;
		else
			bf[6] = (byte) 0x00;


		
		// The device answers 0x48 0x52 when ready and 0x48 0x48 when done, both reported on
		// command 11.
		byte[] buf = MakeSendCommand((byte) 72, (byte) 82, bf);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

			
	}

	/**
	 * Starts a band body-composition test. The 12-byte payload holds gender, age, profile height
	 * and weight, two flag bytes, then the given Weight and BodyFat in tenths. The device answers
	 * 0x48 0x55 when ready and 0x48 0x42 with the result, both on command 10.
	 */
	public void StartBandInBodyTestWithCallback(double Weight, double BodyFat, Boolean IsForeign, Boolean IsIB22bMF){
		
		byte[] bf = new byte[12];
		
		int nHeight;
		int nWeight;
		int nBFWeight;
		int nBF;		
		
		nHeight = (int) (m_dHeight * 10);
		nWeight = (int) (m_dWeight * 10);
		
		if("M".equals(m_strGender))
			bf[0] = (byte) 0x01;
		else
			bf[0] = (byte) 0x00;
		
		bf[1] = (byte)m_nAge;
		bf[2] = (byte)( nHeight / 256);		
		bf[3] = (byte)(nHeight % 256);
		bf[4] = (byte)(nWeight / 256);
		bf[5] = (byte)(nWeight % 256);
		
		// The IsForeign flag is sent as 1 or 0 in byte 6.
		if(IsForeign)
			bf[6] = (byte) 0x01;
		else
			bf[6] = (byte) 0x00;
		
		if(IsIB22bMF)
			bf[7] = (byte) 0x50;
		else
			bf[7] = (byte) 0x4d;
		
		
		// The test weight and body fat are scaled the same way as the profile: tenths, truncated,
		// high byte first.
		nBFWeight = (int) (Weight * 10);
		bf[8] = (byte)( nBFWeight / 256);		
		bf[9] = (byte)(nBFWeight % 256);
		
		nBF = (int) (BodyFat * 10);
		bf[10] = (byte)( nBF / 256);
		bf[11] = (byte)( nBF % 256);
		
		byte[] buf = MakeSendCommand((byte) 72, (byte) 85, bf);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

			
	}

	public void StartFirmwareUpgradeWithCallback(String FilePath) {
		
		// A null or empty path makes ReadFile use a server or bundled image instead. The upload
		// itself is driven by the device's 0x41 0x30 to 0x41 0x33 frames.
		m_strOTAFilePath = FilePath;
		
		byte[] bf = MakeSendCommand((byte) 83, (byte) 86, null);
		lastBuf = bf;
		_BleManager.SendData(bf, bf.length);

				
	}

	/**
	 * Only a positive height, weight or age and a non-empty gender replace the stored profile;
	 * zero, negative or empty values keep the previous ones.
	 */
	public void InitSDKWithCallback(double dHeight, double dWeight, int nAge, String strGender, String DeviceName, Boolean IsPairMode, Context context) {
		if(dHeight > 0)
			m_dHeight = dHeight;

		if(dWeight > 0)
			m_dWeight = dWeight;

		if(strGender != null && !"".equals(strGender))
			m_strGender = strGender;

		if(nAge > 0)
			m_nAge = nAge;
		
		// From here on, the same steps as the two-argument InitSDKWithCallback, with pair mode
		// also set.
		m_strDeviceName = DeviceName;
		m_bIsPairMode = IsPairMode;
		m_Context=context;
		int res = 0;
		
		m_BluetoothDevice = GetPairedDevice(DeviceName);
		res = isReady();
		boolean ret = m_bReady;
		if(ret)
			m_nState = 0;
        else
        	m_nState = -1;

		SDK_bReceviedAK = false;
		JSONObject jk;
		
		resultString = new byte[2048];
		
		if (m_BluetoothDevice != null)	    		
			jk=MakeCallbackValue((ret) ? 1 : 0, res, "", "", 0, 2, "");
    	    		
        else
			jk=MakeCallbackValue((ret) ? 1 : 0, res, "", "", 0, 3, ""); 
    	    		
		
		m_bCondition = true;
		CheckCondition(1,jk);
		m_bCondition = false;

	}
}
