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

public class IB_BleManager {
    private static boolean m_bCondition = false;
    private static IB_BleManager InBodyBLEInstance;
    private static BluetoothAdapter m_BluetoothAdapter;
    private static BluetoothDevice m_BluetoothDevice;
    private static BLECallback m_Callback = null;
    private static BLENoyiCallback m_NotiCallback;
    private static byte[] resultString;
    private static int offset, isAbnormal = 0;
    private static boolean SDK_bReceviedAK;
    private static int m_nONUnit, m_nONSound, m_nONLanguage, m_nFileSize, m_nFileLoopIndex, m_nFileLoop, waitCnt, m_nState, m_nAge, m_nBattery;
    private static double m_dWeight, m_dHeight;
    private static String m_strDeviceAddress, m_strDeviceName, m_strOTAFilePath, m_strLastCommand, m_strGender;
    private static byte[] m_FileBytes, lastBuf;
    private Context m_Context;
    private static StringBuilder m_strFirmVer, m_strSerialNumber;
    private static float m_nDataCnt;
    private static Handler mHandler;
    private static Handler mHandlerComm;
    private static boolean m_bSetSync = false, m_bReady, m_bIsPairMode, m_bDataClear, m_bTimeFormat;
    private final IB_ScanManager _ScanManager = IB_ScanManager.getInstance();
    private final IB_BTConnManager _BTManager = IB_BTConnManager.getInstance();
    private final IB_BleConnManager _BleManager = IB_BleConnManager.getInstance();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent paramIntent) {
            String str = paramIntent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(str)) {
                int i = paramIntent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                if (i == BluetoothDevice.BOND_BONDED) {
                    m_Context.unregisterReceiver(mReceiver);
                }
            }
        }
    };

    private IB_BleManager() {
        m_bCondition = false;
        m_Callback = null;
        isAbnormal = 0;
        m_bSetSync = false;
        mHandler = new Handler(Looper.getMainLooper());
        mHandlerComm = new Handler(Looper.getMainLooper());
    }

    IB_ScanManager.ScanBleCallback CallbackInBodyScanManager = new IB_ScanManager.ScanBleCallback() {
        @Override
        public void CallbackStartScan(JSONObject _jsonValue) {
            JSONObject arg = null;
            boolean bSuccess = false;
            int nErrorCode = 0;
            String strDevice = "";
            try {
                bSuccess = _jsonValue.getInt("IsSuccess") == 1;
                nErrorCode = _jsonValue.getInt("ErrorCode");
                strDevice = _jsonValue.get("EXTRA_DEVICE").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bSuccess) {
                m_nState = 3;
                m_strDeviceAddress = strDevice;
                BluetoothDevice localBluetoothDevice = m_BluetoothAdapter.getRemoteDevice(m_strDeviceAddress);
                SDK_Connect(localBluetoothDevice);
            } else {
                String reason = "";
                String detail = "";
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
                m_nState = 0;
            }
        }

        @Override
        public void CallbackStopScan(JSONObject _jsonValue) {
            m_nState = 4;
            JSONObject arg = MakeCallbackValue(1, -7, "Stop " + m_strDeviceName + " Scan", "Stoped " + m_strDeviceName + " scanning from user", m_nState, -1, "");
            m_bCondition = true;
            CheckCondition(4, arg);
            m_bCondition = false;
            m_nState = 0;
        }
    };

    IB_BleManager.ConnectCallback CallbackBleConnManager = new IB_BleManager.ConnectCallback() {

        @Override
        public void CallbackDataReceived(byte[] data, int size) {
            ReceiveData(data, size);
        }

        @Override
        public void CallbackServicesDiscovered(final boolean isConnect) {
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

            mHandlerComm.removeCallbacksAndMessages(null);
            waitCnt = 0;
            CheckComm();
        }


        @Override
        public void CallbackStartConnect(JSONObject _jsonValue) {
            JSONObject arg = _jsonValue;
            try {
                m_nState = _jsonValue.getInt("BleState");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (m_nState == 3) {
                if (m_BluetoothDevice != null) {
                    arg = MakeCallbackValue(1, 0, "Connecting...", "Connecting Previous " + m_strDeviceName + "...", m_nState, 2, "");
                } else {
                    arg = MakeCallbackValue(1, 0, "Connecting...", m_strDeviceName + " Connecting...", m_nState, -1, "");
                }
            }
            SDK_bReceviedAK = false;
            m_bCondition = true;
            CheckCondition(4, arg);
            m_bCondition = false;
        }

        @Override
        public void CallbackStopConnect(JSONObject _jsonValue) {
            mHandlerComm.removeCallbacksAndMessages(null);
            JSONObject arg = null;
            int errorCode = 0;
            try {
                errorCode = _jsonValue.getInt("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            m_nState = 0;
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
            if (m_NotiCallback != null) m_NotiCallback.CallbackNoti(arg);
        }

        @Override
        public void CallbackReconnect(boolean _bFlag) {
            waitCnt = 0;
            mHandler.removeCallbacksAndMessages(null);
            mHandlerComm.removeCallbacksAndMessages(null);
        }
    };

    private void CheckComm() {
        mHandlerComm.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_nState == 2 || m_nState == 3) {
                    waitCnt++;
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

    public interface BLENoyiCallback {
        void CallbackNoti(JSONObject callback);
    }

    public interface ConnectCallback {
        void CallbackDataReceived(byte[] data, int lenght);

        void CallbackServicesDiscovered(boolean isConnect);

        void CallbackStartConnect(JSONObject callback);

        void CallbackStopConnect(JSONObject callback);

        void CallbackReconnect(boolean _bFlag);
    }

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
            jsonObject.put("FirmwareVersion", "000");

            if (m_strFirmVer != null && m_strDeviceName.contains("InBodyBand2") && m_strFirmVer.toString().contains("-A")) {
                jsonObject.put("Type", "A");
            } else if (m_strFirmVer != null && m_strDeviceName.contains("InBodyBand2") && m_strFirmVer.toString().contains("-B")) {
                jsonObject.put("Type", "B");
            } else {
                return false;
            }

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

            jsonObject = new JSONObject(sb.toString());
            if (jsonObject.getBoolean("IsSuccess")) {
                JSONObject object = new JSONObject(jsonObject.getString("Data"));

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
}
