package com.calretix.inbodysdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds one classic Bluetooth RFCOMM link. All state is static, and at most one
 * ConnectThread and one ConnectedThread exist at a time. mState is set to 2 in connect, 3 in
 * connected, 1 after a failure, loss or start(), and 0 in stop().
 */
public class IB_BTConnManager {
    private static BluetoothAdapter mAdapter = null;
    private static ConnectThread mConnectThread = null;
    private static ConnectedThread mConnectedThread;
    private static int mState;
    private static IB_BTConnManager InBodyConnectInstance = null;
    private static IB_BleManager.ConnectCallback m_Callback = null;

    private IB_BTConnManager() {
        m_Callback = null;
    }

    /**
     * 블루투투로 연결한다.
     *
     * @param device     the device
     * @param deviceName the device name
     */
    private synchronized void connect(BluetoothDevice device, String deviceName) {
        // Any pending connect and any connected thread are closed, so only one connect and one
        // reader run.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mConnectThread = new ConnectThread(device, deviceName);
        mConnectThread.start();

        setState(2);
    }

    /**
     * 블루투투 연결이 성공되었을때 처리하는 함수
     *
     * @param socket     the socket
     * @param device     the device
     * @param deviceName the device name
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device, String deviceName) {
        // ConnectThread clears mConnectThread before calling this. Without that, the cancel here
        // would close the socket being handed over.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        final Message msg = mHandler.obtainMessage(4);
        final Bundle bundle = new Bundle();
        // The bundle key is the deviceName argument. The handler's case 4 does not read the
        // bundle.
        bundle.putString(deviceName, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        // SendData writes only once this state is 3, which happens after the data thread has
        // started.
        setState(3);

    }

    /**
     * Connection failed.
     */
    private void connectionFailed() {
        // setState(1) posts a message with arg1 1, which the handler ignores. The caller is told
        // only through message 5.
        setState(1);

        final Message msg = mHandler.obtainMessage(5);
        final Bundle bundle = new Bundle();
        bundle.putString("toast", "Unable to connect device");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Connection lost.
     */
    private void connectionLost() {
        setState(1);

        final Message msg = mHandler.obtainMessage(5);
        final Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Gets the single ton.
     *
     * @return IB_BTConnManager single ton
     */
    public static IB_BTConnManager getInstance() {
        if (InBodyConnectInstance == null) {
            synchronized (IB_BTConnManager.class) {
                if (InBodyConnectInstance == null) {
                    InBodyConnectInstance = new IB_BTConnManager();
                }
            }
        }
        return InBodyConnectInstance;
    }

    /**
     * State 설정
     *
     * @param state the state
     */
    private synchronized void setState(int state) {
        mState = state;
        // Every state change is posted to the main looper, but the handler acts only on state 0.
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * 연결 스레드를 정리하고 상태를 1로 되돌린다.
     */
    private synchronized void start() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        setState(1);
    }

    /**
     * 블루투스 연결을 종료한다.
     */
    private synchronized void stop() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        setState(0);
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 0) {
                        mState = 0;
                        JSONObject root = new JSONObject();
                        try {
                            root.put("Status", 0);
                            root.put("NewState", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        m_Callback.CallbackStopConnect(root);
                    }
                    break;
                case 2:
                    byte[] readBuf = (byte[]) msg.obj;
                    m_Callback.CallbackDataReceived(readBuf, msg.arg1);
                    break;
                case 4:
                    m_Callback.CallbackServicesDiscovered(true);
                    break;
                case 5:
                    final String errorStr = "Unable to connect device";
                    final String disconnectionStr = "Device connection was lost";

                    // The branch is chosen by the "toast" text, so these strings must match
                    // connectionFailed and connectionLost exactly. Nothing is reported if mState
                    // is 0 when the message is handled.
                    if (errorStr.equals(msg.getData().getString("toast"))) {//연결에러
                        if (mState == 0) {
                            return;
                        }

                        JSONObject root = new JSONObject();
                        try {
                            // Connect failure reports Status -999 and loss reports Status 8. Both
                            // report NewState 0.
                            root.put("Status", -999);
                            root.put("NewState", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        m_Callback.CallbackStopConnect(root);
                    } else if (disconnectionStr.equals(msg.getData().getString("toast"))) {//연결중 연결 끊어짐
                        if (mState == 0)
                            return;

                        JSONObject root = new JSONObject();
                        try {
                            root.put("Status", 8);
                            root.put("NewState", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        m_Callback.CallbackStopConnect(root);
                    }
            }
        }
    };

    /**
     * SendData byte [ ].
     *
     * @param data the data
     */
    public void SendData(byte[] data) {
        // Create temporary object
        ConnectedThread r;
        // Synchronize a copy of the ConnectedThread
        synchronized (this) {
            // Writes are dropped silently unless the state is 3. The thread reference is copied
            // under the lock so that the write itself runs outside it.
            if (mState != 3)
                return;
            r = mConnectedThread;
        }
        // Perform the write unsynchronized
        r.write(data);
    }


    /**
     * 블루투스 연결 콜백을 설정한다.
     *
     * @param CallBack the CallBack
     */
    public void SetConnectCallback(IB_BleManager.ConnectCallback CallBack) {
        m_Callback = CallBack;
    }


    /**
     * Start connect with callback.
     *
     * @param deviceName the device name
     * @param context    the context
     * @param adapter    the adapter
     * @param device     the device info
     */
    public void StartConnectWithCallback(String deviceName, Context context, BluetoothAdapter adapter, BluetoothDevice device) {
        mAdapter = adapter;
        // mState is set to 3 directly, with no message, so CallbackStartConnect receives BleState
        // 3. connect() then changes it to 2.
        mState = 3;
        JSONObject root = new JSONObject();
        try {
            root.put("BleState", mState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        m_Callback.CallbackStartConnect(root);
        connect(device, deviceName);
    }

    /**
     * 블루투스 연결을 종료한다.
     */
    public void StopConnectWithCallback() {
        stop();
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * The Class ConnectThread.
     */
    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        private String _DEVICE_NAME;

        /**
         * Instantiates a new connect thread.
         *
         * @param device     the device
         * @param deviceName the device name
         */
        @SuppressLint("NewApi")
        public ConnectThread(BluetoothDevice device, String deviceName) {
            BluetoothSocket tmp = null;
            _DEVICE_NAME = deviceName;
            mmDevice = device;

            try {
                // If socket creation throws, mmSocket stays null.
                tmp = device.createInsecureRfcommSocketToServiceRecord(IB_SDKConst.MY_UUID);
            } catch (IOException e) {

            }
            mmSocket = tmp;
        }


        /**
         * Cancel.
         */
        public void cancel() {
            try {
                if (mmSocket != null)
                    mmSocket.close();
            } catch (IOException e) {
            }
        }


        @Override
        public void run() {
            setName("ConnectThread");

            // Discovery is stopped first because an ongoing discovery slows down a connection
            // attempt.
            mAdapter.cancelDiscovery();
            try {
                // A socket that could not be created fails like a failed connect.
                if (mmSocket == null)
                    throw new IOException("no socket");
                mmSocket.connect();
            } catch (IOException e) {
                // A connect that a newer connect or stop() cancelled ends here and leaves their
                // state alone.
                synchronized (IB_BTConnManager.this) {
                    if (mConnectThread != this)
                        return;
                }
                // On failure the error is reported, the socket is closed, and start() resets both
                // threads and sets the state to 1.
                connectionFailed();

                try {
                    if (mmSocket != null)
                        mmSocket.close();
                } catch (IOException e2) {
                }
                IB_BTConnManager.this.start();
                return;
            }

            synchronized (IB_BTConnManager.this) {
                if (mConnectThread != this)
                    return;
                mConnectThread = null;
            }

            connected(mmSocket, mmDevice, _DEVICE_NAME);
        }

    }

    /**
     * The Class ConnectedThread.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final OutputStream mmOutStream;
        private final InputStream mmInStream;

        /**
         * Instantiates a new connected thread.
         *
         * @param socket the socket
         */
        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = mmSocket.getInputStream();
                tmpOut = mmSocket.getOutputStream();
            } catch (IOException e) {
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }


        /**
         * Cancel.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
            }
        }


        @Override
        public void run() {
            // Each read is posted as a copy of the 1024-byte array, since the next read refills it
            // before the main thread may have handled the message. arg1 gives how many leading
            // bytes are valid.
            final byte[] buffer = new byte[1024];
            int bytes;

            while (true) {
                try {
                    bytes = mmInStream.read(buffer);
                    // End of stream is a lost connection, as a read error is.
                    if (bytes < 1) {
                        connectionLost();
                        break;
                    }
                    mHandler.obtainMessage(2, bytes, -1, buffer.clone()).sendToTarget();
                } catch (IOException e) {
                    connectionLost();
                    e.printStackTrace();
                    break;
                }
            }
        }


        /**
         * Write.
         *
         * @param buffer the buffer
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                mHandler.obtainMessage(3, -1, -1, buffer).sendToTarget();
            } catch (IOException e) {
            }
        }
    }

}
