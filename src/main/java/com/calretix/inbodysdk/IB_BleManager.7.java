package com.calretix.inbodysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class IB_BleManager {

    private final IB_ScanManager _ScanManager = IB_ScanManager.getInstance();
    private final IB_BleConnManager _BleManager = IB_BleConnManager.getInstance();

    private Context m_Context;

    private static BluetoothAdapter m_BluetoothAdapter;
    private static BluetoothDevice m_BluetoothDevice;

    private static byte[] lastBuf;

    private static BLENoyiCallback m_NotiCallback;

    private static String m_strDeviceName;
    private static String m_strDeviceAddress;

    private static StringBuilder m_strFirmVer;
    private static StringBuilder m_strSerialNumber;
    private static float m_nDataCnt;

    private static boolean m_bCondition;
    private static boolean m_bReady;
    private static boolean m_bDataClear;
    private static int m_nBattery;

    private static int m_nState;

    // Resolves the Bluetooth adapter; returns 0 when ready, a negative code otherwise.
    private int isReady(){
        Context context = this.m_Context;
        if(context == null){
            m_bReady = false;
            return -1;
        }

        // Cleared first so an early failure never leaves a previous adapter in place.
        m_BluetoothAdapter = null;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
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

    public void GetActivityDataWithCallback(Boolean _bDataClear){

        m_bDataClear = _bDataClear;

        // The counter is reset before the request goes out, so each transfer counts from zero.
        m_nDataCnt = 0;

        byte[] sendBuf = MakeSendCommand((byte)0x41, (byte)0x43, null);
        // The last command sent is kept in lastBuf.
        lastBuf = sendBuf;
        _BleManager.SendData(sendBuf,sendBuf.length);
    }

    public void GetBcaDataWithCallback(Boolean _bDataClear){

        m_bDataClear = _bDataClear;

        m_nDataCnt = 0;

        byte[] sendBuf = MakeSendCommand((byte)0x48, (byte)0x43, null);
        lastBuf = sendBuf;
        _BleManager.SendData(sendBuf,sendBuf.length);
    }

    public int GetConnectionState(){
        return m_nState;
    }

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

    public void GetHRDataWithCallback(Boolean _bDataClear){

        m_bDataClear = _bDataClear;

        m_nDataCnt = 0;

        byte[] sendBuf = MakeSendCommand((byte)0x48, (byte)0x53, null);
        lastBuf = sendBuf;
        _BleManager.SendData(sendBuf,sendBuf.length);
    }

}
