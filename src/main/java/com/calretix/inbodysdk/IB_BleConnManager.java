/*
 * Manages one Bluetooth LE GATT connection and reports each stage to an
 * IB_BleManager.ConnectCallback that must be set first. StartConnectWithCallback calls Connect,
 * which reports the start and schedules connectGatt on a main-looper handler. The GATT callbacks
 * on this object then discover services, enable notifications on the TX characteristic and pass
 * received bytes to the callback. Outgoing data goes to the RX characteristic, split into 20-byte
 * packets when longer, with each later packet sent from onCharacteristicWrite. All connection
 * state sits in static fields behind the getInstance singleton, and at most one automatic
 * reconnect happens after a start before a failure is reported through CallbackStopConnect.
 */
package com.calretix.inbodysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * connectGatt is passed this object, so every on* override below handles events for the connection
 * held in m_Gatt.
 */
public class IB_BleConnManager extends BluetoothGattCallback {
    private final static String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    private final static String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    private final static String ACTION_GATT_CANNOT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CANNOT_CONNECTED";
    private final static String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    private final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * Standard client characteristic configuration descriptor; EnableTXNotification writes
     * ENABLE_NOTIFICATION_VALUE to it so the peripheral begins sending TX notifications.
     */
    private final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Both characteristics live in this one service: RX is written by writeRXCharacteristic, TX
     * delivers incoming data through notifications.
     */
    private final static UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private final static UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private final static UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private static BluetoothDevice m_Device;
    private static IB_BleManager.ConnectCallback m_Callback = null;
    private static BluetoothGatt m_Gatt;
    private static IB_BleConnManager InBodyConnectInstance = null;
    /**
     * Set true by StartConnectWithCallback and cleared by ReConnect or by the first received data;
     * while true, a failure in broadcastUpdate schedules a retry instead of a stop report.
     */
    private static boolean isReConnected;
    /**
     * Outgoing packet queue: m_nPacketIndex is the next packet to send and m_nPacketCount the
     * total; CloseGatt and a drained queue reset all three.
     */
    private static byte[][] m_ArrBytes;
    private static int m_nPacketCount;
    private static int m_nPacketIndex;
    /**
     * Set by StopConnectWithCallback so SendData writes nothing more; cleared again on the next
     * start.
     */
    private static boolean m_bDisconnect;
    /**
     * Set to 3 when connecting, 2 once connected and 0 on disconnect, but only reported to the
     * callback from Connect.
     */
    private static int mState;
    /**
     * Counts status-133 disconnects and status-133 retries; CheckBluetooth acts once it exceeds 1
     * and then resets it.
     */
    private static int m_nFailCount;
    /**
     * All delayed work runs on the main thread through this handler, and CloseGatt cancels
     * everything pending on it.
     */
    private static Handler mHandler;

    private Context m_Context = null;
    private BluetoothAdapter mAdapter = null;

    /**
     * Runs once through getInstance and resets the shared static state.
     */
    private IB_BleConnManager() {
        m_Callback = null;
        m_Device = null;
        mState = 0;
        m_nFailCount = 0;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Discovery is cancelled before connecting; autoConnect false asks for a direct attempt, and
     * TRANSPORT_LE forces an LE link. The returned GATT replaces m_Gatt.
     */
    private void ActualConnect() {
        mAdapter.cancelDiscovery();
        m_Gatt = m_Device.connectGatt(m_Context, false, this, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Acts only after two or more failures. If a headset, A2DP or health profile is not
     * disconnected, it only resets the counter. Otherwise, when enable() returns true, the adapter
     * is switched off and, 3000 ms later, back on if it is still off.
     */
    private void CheckBluetooth() {
        if (m_nFailCount > 1) {
            if (isBluetoothConnected()) {
                m_nFailCount = 0;
            } else {
                if (mAdapter.enable()) {
                    mAdapter.disable();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mAdapter.isEnabled())
                                mAdapter.enable();
                        }
                    }, 3000);
                }
                m_nFailCount = 0;
            }
        }
    }

    /**
     * Removing every handler task first stops queued reconnects, write retries and stop tasks from
     * running on a closed GATT; with m_Gatt already null it only clears the queue and tasks.
     */
    private void CloseGatt() {
        mHandler.removeCallbacksAndMessages(null);

        m_nPacketIndex = 0;
        m_nPacketCount = 0;
        m_ArrBytes = null;

        if (m_Gatt != null) {
            RefreshDeviceCache();
            m_Gatt.close();
            m_Gatt = null;
        }
    }

    /**
     * m_Callback must already be set. The callback gets {"BleState":3} at once, and the real
     * connect follows 100 ms later on the handler.
     */
    private void Connect() {
        mState = 3;
        JSONObject returnVal = new JSONObject();

        try {
            returnVal.put("BleState", mState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        m_Callback.CallbackStartConnect(returnVal);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActualConnect();
            }
        }, 100);
    }

    /**
     * Only asks the link to drop; closing happens later through CloseGatt.
     */
    private void DisconnectDevice() {
        if (m_Gatt != null)
            m_Gatt.disconnect();
    }

    /**
     * Runs after successful discovery. A missing service or characteristic goes through
     * broadcastUpdate, so it can still cause a retry before a stop report with Status 1.
     * CallbackServicesDiscovered fires once the descriptor write is queued, not when it completes.
     */
    private void EnableTXNotification() {
        BluetoothGattCharacteristic TxChar;
        BluetoothGattService RxService = m_Gatt.getService(RX_SERVICE_UUID);

        if (RxService == null) {
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART, 0, 0);
            return;
        }

        TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
        if (TxChar == null) {
            broadcastUpdate(DEVICE_DOES_NOT_SUPPORT_UART, 0, 0);
            return;
        }

        m_Gatt.setCharacteristicNotification(TxChar, true);

        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

        m_Gatt.writeDescriptor(descriptor);

        m_Callback.CallbackServicesDiscovered(false);
    }

    /**
     * isReConnected is cleared before the new attempt, so a second failure goes straight to
     * StopConnect.
     */
    private void ReConnect() {
        m_Callback.CallbackReconnect(false);
        isReConnected = false;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActualConnect();
            }
        }, 100);
    }

    /**
     * Calls BluetoothGatt's non-public refresh method by reflection to drop cached services; any
     * exception, including a missing method, is ignored.
     */
    private void RefreshDeviceCache() {
        try {
            Method refreshMethod = m_Gatt.getClass().getMethod("refresh");

            if (refreshMethod != null)
                ((Boolean) refreshMethod.invoke(m_Gatt)).booleanValue();
        } catch (Exception ignored) {
        }
    }

    /**
     * Each of the three actions closes the GATT, runs CheckBluetooth and sends
     * {"Status","NewState"} to CallbackStopConnect; a missing UART service forces Status to 1. Any
     * other action, such as ACTION_GATT_CONNECTED, does nothing here.
     */
    private void StopConnect(final String action, int nStatus, int nNewState) {
        JSONObject returnVal = new JSONObject();

        try {
            returnVal.put("Status", nStatus);
            returnVal.put("NewState", nNewState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ACTION_GATT_DISCONNECTED.equals(action)) {
            CloseGatt();
            CheckBluetooth();
            m_Callback.CallbackStopConnect(returnVal);
        } else if (ACTION_GATT_CANNOT_CONNECTED.equals(action)) {
            CloseGatt();
            CheckBluetooth();
            m_Callback.CallbackStopConnect(returnVal);
        } else if (DEVICE_DOES_NOT_SUPPORT_UART.equals(action)) {
            try {
                returnVal.put("Status", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CloseGatt();
            CheckBluetooth();
            m_Callback.CallbackStopConnect(returnVal);
        }
    }

    /**
     * Only TX characteristic values go to the callback, and the first data ends the reconnect
     * window.
     */
    private void broadcastUpdate(final String action, BluetoothGattCharacteristic characteristic) {
        if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
            isReConnected = false;

            m_Callback.CallbackDataReceived(characteristic.getValue(), characteristic.getValue().length);
        }
    }

    /**
     * While the reconnect window is open, a non-success status or a missing UART service closes
     * the GATT and retries instead of stopping. For example, status 8: ReConnect after 500 ms.
     * Status 133: discovery runs for 3000 ms, m_nFailCount rises, discovery stops, and ReConnect
     * follows 100 ms later. A successful connect reaches StopConnect, which ignores it.
     */
    private void broadcastUpdate(final String action, final int nStatus, final int nNewState) {
        if (isReConnected && (nStatus != BluetoothGatt.GATT_SUCCESS || DEVICE_DOES_NOT_SUPPORT_UART.equals(action))) {
            CloseGatt();

            if (nStatus != 133) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReConnect();
                    }
                }, 500);
            } else {
                mAdapter.startDiscovery();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        m_nFailCount++;
                        mAdapter.cancelDiscovery();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ReConnect();
                            }
                        }, 100);
                    }
                }, 3000);
            }

            return;
        }

        StopConnect(action, nStatus, nNewState);
    }

    /**
     * A profile that is connecting, not only connected, also counts as in use, because the check
     * is for anything other than STATE_DISCONNECTED.
     */
    private boolean isBluetoothConnected() {
        if (!mAdapter.isEnabled())
            return false;

        if (mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED
                || (mAdapter.getProfileConnectionState(BluetoothProfile.A2DP) != BluetoothProfile.STATE_DISCONNECTED)
                || (mAdapter.getProfileConnectionState(BluetoothProfile.HEALTH) != BluetoothProfile.STATE_DISCONNECTED))
            return true;

        return false;
    }

    /**
     * Needs a connected GATT with discovered services. The write is without response; if
     * writeCharacteristic returns false, the same characteristic is written once more after 100
     * ms, and that result is not checked.
     */
    private void writeRXCharacteristic(byte[] byteArr) {
        BluetoothGattService RxService = m_Gatt.getService(RX_SERVICE_UUID);

        final BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
        RxChar.setValue(byteArr);
        RxChar.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        if (!m_Gatt.writeCharacteristic(RxChar)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_Gatt.writeCharacteristic(RxChar);
                }
            }, 100);
        }
    }

    /**
     * Creates the single shared instance the first time it is asked for and returns it afterwards.
     */
    public static IB_BleConnManager getInstance() {
        if (InBodyConnectInstance == null) {
            synchronized (IB_BleConnManager.class) {
                if (InBodyConnectInstance == null) {
                    InBodyConnectInstance = new IB_BleConnManager();
                }
            }
        }

        return InBodyConnectInstance;
    }

    /**
     * With length 20 or less, the whole sndData array is written as one packet.
     */
    public void SendData(byte[] sndData, int length) {
        if (m_bDisconnect) {
            return;
        }

        if (length <= 20) {
            writeRXCharacteristic(sndData);
        } else {
            // Split into 20-byte packets; the rest are sent from onCharacteristicWrite
            byte[][] arrBytes = new byte[(int) Math.ceil((double) length / 20.0)][20];
            // Example: length 45 gives ceil(2.25) = 3 packets covering bytes 0–20, 20–40 and
            // 40–45; copyOfRange replaces each preallocated row, so the last packet is 5 bytes
            // long.
            Integer offset = 0;

            for (int i = 0; i < arrBytes.length; i++) {
                int toIndex = offset + 20;
                if (toIndex > length)
                    toIndex = length;

                arrBytes[i] = Arrays.copyOfRange(sndData, offset, toIndex);
                offset += 20;
            }

            m_ArrBytes = arrBytes;
            m_nPacketCount = m_ArrBytes.length;
            m_nPacketIndex = 0;
            // The index now points at packet 1, since packet 0 is written just below.
            m_nPacketIndex++;
            writeRXCharacteristic(m_ArrBytes[0]);
        }
    }

    public void SetConnectCallback(IB_BleManager.ConnectCallback callback) {
        m_Callback = callback;
    }

    /**
     * Sets the adapter, context and device used by ActualConnect, and reopens the one-retry
     * window.
     */
    public void StartConnectWithCallback(String macAddr, Context mContext, BluetoothAdapter ba, BluetoothDevice device) {
        m_Context = mContext;
        mAdapter = ba;

        m_Device = device;

        mState = 0;
        isReConnected = true;
        m_bDisconnect = false;

        Connect();
    }

    /**
     * Disconnects after 500 ms, then at 1000 ms closes the GATT and reports
     * {"Status":0,"NewState":0}. If a clean disconnect callback arrives first, its CloseGatt
     * removes the 1000 ms task, so the stop is reported once, from that path.
     */
    public void StopConnectWithCallback() {
        m_bDisconnect = true;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisconnectDevice();
            }
        }, 500);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CloseGatt();
                JSONObject returnVal = new JSONObject();

                try {
                    returnVal.put("Status", 0);
                    returnVal.put("NewState", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CheckBluetooth();
                m_Callback.CallbackStopConnect(returnVal);
            }
        }, 1000);
    }

    /**
     * Notifications from the peripheral arrive here.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }
    }

    /**
     * Fires after each write. If packets are still queued, the next one is sent; otherwise the
     * queue is reset, and a single-packet send only takes this reset path.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (m_nPacketIndex < m_nPacketCount) {
            byte[] bytArr = m_ArrBytes[m_nPacketIndex];
            m_nPacketIndex++;

            writeRXCharacteristic(bytArr);
        } else {

            m_nPacketIndex = 0;
            m_nPacketCount = 0;
            m_ArrBytes = null;
        }
    }

    /**
     * Status 133 with a disconnect adds to the fail count, and a clean connect clears it.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (status == 133 && newState == BluetoothProfile.STATE_DISCONNECTED) {
            m_nFailCount++;
        } else if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            m_nFailCount = 0;
        }

        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            mState = 2;
            broadcastUpdate(ACTION_GATT_CONNECTED, status, newState);
            // Reporting the connection is a no-op in StopConnect; discovery then leads to
            // onServicesDiscovered.
            m_Gatt.discoverServices();
        } else if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_DISCONNECTED) {
            mState = 0;
            broadcastUpdate(ACTION_GATT_DISCONNECTED, status, newState);
        } else {
            broadcastUpdate(ACTION_GATT_CANNOT_CONNECTED, status, newState);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            EnableTXNotification();
        } else {
            broadcastUpdate(ACTION_GATT_CANNOT_CONNECTED, status, 0);
        }
    }

}
