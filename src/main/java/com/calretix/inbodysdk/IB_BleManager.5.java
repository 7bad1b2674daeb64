package com.calretix.inbodysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

public class IB_BleManager {
    private static int m_nState;

    private static boolean m_bIsPairMode;	//if Pairing Mode Select is Executed
    private static BluetoothDevice m_BluetoothDevice;

    private static BluetoothAdapter m_BluetoothAdapter;

    private static byte []resultString;
    private static int offset; // length of data stored
    private static int waitCnt;
    private static Handler mHandlerComm, mHandler;
    private static BLENoyiCallback m_NotiCallback;
    private Context m_Context;
    private static IB_BleManager InBodyBLEInstance;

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

    private void SDK_Connect(final BluetoothDevice _Device) {
        // With the adapter off, a set callback only sets state 0 and nothing connects; otherwise
        // the adapter is enabled and Connect retried after 1000 ms.
        if(m_BluetoothAdapter != null && !m_BluetoothAdapter.isEnabled()) {
            if(m_NotiCallback != null)
                m_nState = 0;
            else {
                m_BluetoothAdapter.enable();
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

        for (int i = 0; i < resultString.length; i++) {
            if (i < offset - sp) {
                resultString[i] = resultString[i + sp];
            } else {
                resultString[i] = 0;
            }
        }
        offset -= sp;
    }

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


        return baos.toByteArray();
    }
}
