/*
 * Keeps one shared scheduler that holds, per device address, the current GattConnection and its
 * latest BluetoothGatt. Connect and close requests are posted to the main looper as ReconnectTask
 * and DisconnectTask objects, which carry this controller, the address and a gatt. reconnect and
 * disconnect take that same address and gatt. Each connect builds a fresh ConnectionCallback. It
 * forwards the platform's GATT callbacks to the connection's worker and drives the connection
 * itself: a successful connect leads to service discovery, and discovery cancels the connect
 * timeout.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.calrovia.plugin.ble.link.BluetoothLinkManager;
import com.calrovia.plugin.ble.link.log.BaseFileHandler;
import com.calrovia.plugin.ble.link.log.LogCategory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 连接调度: connect requests run one after another on the main looper; each
 * BluetoothGatt's callbacks are handed to its GattConnection and that connection's worker.
 */
public class GattController extends BaseFileHandler {
    /**
     * Created lazily. getInstance is synchronized, so two threads cannot create two instances.
     */
    private static GattController instance;

    /**
     * One connection per address; a new addConnectRequest for the same address replaces the
     * earlier entry.
     */
    private final Map<String, GattConnection> connections = new ConcurrentHashMap<>();
    /**
     * Latest gatt per address, kept so that a later connect or close can reach the gatt left by an
     * earlier attempt.
     */
    private final Map<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized GattController getInstance() {
        if (instance == null) {
            instance = new GattController();
        }
        return instance;
    }

    /**
     * 加入连接队列
     */
    public void addConnectRequest(String address, GattConnection connection) {
        // The connection is stored before the task is posted. The gatt currently mapped for the
        // address, possibly null, travels with the task as the old gatt.
        connections.put(address, connection);
        handler.post(new ReconnectTask(this, address, gatts.get(address)));
    }

    /**
     * Connects the device again; a gatt left from an earlier attempt is closed first.
     */
    void reconnect(String address, BluetoothGatt oldGatt) {
        // The entry is gone after clearConnectionCache, and a cancelled connection must not be
        // connected again, so both cases return at once.
        GattConnection connection = connections.get(address);
        if (connection == null || connection.isUserCancelled()) {
            return;
        }
        // The previous gatt is closed before a new connectGatt, so one address never keeps two
        // open clients from this path.
        if (oldGatt != null) {
            oldGatt.close();
        }
        BluetoothDevice device = connection.getBluetoothDevice();
        // Without a device no connect is attempted and no timeout is armed; the connection is told
        // it failed.
        if (device == null) {
            connection.onConnectionFailed();
            return;
        }
        // The callback is set on the connection, and the timeout is armed, before connectGatt. A
        // device that never answers still ends the attempt; onServicesDiscovered cancels the
        // timeout.
        BluetoothGattCallback callback = new ConnectionCallback(connection);
        connection.setGattCallback(callback);
        connection.scheduleTimeout(connection.getConfig().getConnectionTimeout());
        printLog(createLog(address, "connect gatt, count=" + connection.getRetryCount(), LogCategory.Operating_Msg, null, true));
        // autoConnect is false, so this is a direct connection attempt, not a background wait.
        BluetoothGatt gatt = device.connectGatt(BluetoothLinkManager.getInstance().getContext(), false, callback);
        if (gatt != null) {
            gatts.put(address, gatt);
        }
    }

    /**
     * 断开并关闭连接
     */
    public void closeConnection(BluetoothGatt gatt, String address, boolean refresh) {
        // A null gatt argument falls back to the one stored for the address.
        handler.post(new DisconnectTask(this, address, gatt != null ? gatt : gatts.get(address)));
    }

    void disconnect(String address, BluetoothGatt gatt) {
        // The map entry is removed first, so a later connect request carries no gatt that is
        // already closed.
        gatts.remove(address);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * 清除连接缓存
     */
    public void clearConnectionCache(String address, BluetoothGatt gatt, boolean refresh) {
        // Only the connection entry is dropped. A reconnect still queued for this address then
        // finds none and returns.
        connections.remove(address);
    }

    /**
     * Hands one BluetoothGatt's callbacks to its connection and the connection's worker.
     */
    private static class ConnectionCallback extends BluetoothGattCallback {
        /**
         * Bound at creation, so every callback of one connectGatt call reaches the same
         * connection.
         */
        private final GattConnection connection;

        ConnectionCallback(GattConnection connection) {
            this.connection = connection;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The worker sees each state change first, before the connection's own handling below.
            GattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattConnectionStateChange(gatt, status, newState);
            }
            // Discovery starts only on a successful connect. Any transition to STATE_DISCONNECTED
            // is reported as Disconnected whatever the status, while a connect with a failed
            // status matches neither branch.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                connection.onConnectionStateChanged(connection.getDeviceAddress(), gatt, ConnectStateConverter.Connecting);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connection.onConnectionStateChanged(connection.getDeviceAddress(), gatt, ConnectStateConverter.Disconnected);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The timeout ends here whether or not discovery succeeded. serviceReady records the
            // outcome, and GattDeviceInfo is built from the gatt and the status.
            connection.cancelTimeout();
            connection.setServiceReady(status == BluetoothGatt.GATT_SUCCESS);
            connection.onServicesDiscovered(connection.getDeviceAddress(), gatt, new GattDeviceInfo(gatt, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The data callbacks go only to the worker; they are dropped while the connection has
            // no worker.
            GattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattCharacteristicChanged(characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattCharacteristicRead(characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattCharacteristicWrite(characteristic, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            GattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattDescriptorWrite(descriptor, status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            GattHandler worker = connection.getWorker();
            if (worker != null) {
                worker.onGattMtuChanged(mtu, status);
            }
        }
    }
}
