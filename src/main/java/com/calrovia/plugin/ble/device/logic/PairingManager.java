/*
 * Runs device pairing. startPairing stores a per-device listener, opens a Pair-mode GATT
 * connection through ConnectionManager with itself as the callback, and arms a timeout. GATT
 * responses arrive in onResponse and are re-posted to a handler on ConnectionManager's handler
 * thread. There, handlePairMessage passes progress messages to the listener; for a final result it
 * removes the listener, drops the connection on a nonzero code and reports that code. onFailure
 * removes the listener and the connection and reports -1. ConnectionManager.init must have run
 * before the first getInstance, because the handler field reads that manager's looper.
 */
package com.calrovia.plugin.ble.device.logic;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.DeviceStateListener;
import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.other.BleScanResults;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.link.log.BaseFileHandler;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.BluetoothLinkManager;
import com.calrovia.plugin.ble.link.LinkOperation;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperationCallback;
import com.calrovia.plugin.ble.utils.AddressUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * <p>设备配对流程管理</p>
 * 1.设置配对过程中的设备相关信息<br>
 */
public class PairingManager extends BaseFileHandler implements GattOperationCallback
{
    /** 配对消息处理器 **/
    private Handler handler = new PairingHandler(this, ConnectionManager.getInstance().getHandlerThread().getLooper());

    /***
     * 客户端配对结果通知
     */
    private ConcurrentSkipListMap<String, DeviceStateListener> pairListeners = new ConcurrentSkipListMap<>();

    /*****
     * 单例接口
     */
    private static PairingManager instance;

    /**
     * The private constructor forces all callers through getInstance, so there is one listener map
     * and one handler.
     */
    private PairingManager()
    {

    }

    public static synchronized PairingManager getInstance()
    {
        if (instance == null)
        {
            return instance = new PairingManager();
        }
        return instance;
    }

    /**
     * 保存配对监听器
     *
     * @param mac
     * @param deviceStateListener
     */
    private void putListener(String mac, DeviceStateListener deviceStateListener)
    {
        mac = AddressUtils.formatMacAddress(mac);
        if (mac != null && pairListeners != null)
        {
            // Keys keep the formatted address minus its colons, and getListener and removeListener
            // build keys the same way.
            mac = mac.replace(":", "");
            if (pairListeners.containsKey(mac))
            {
                // Any earlier listener for the same device is replaced, so only the latest caller
                // receives results.
                pairListeners.remove(mac);
            }
            pairListeners.put(mac, deviceStateListener);
        }
    }

    /**
     * 获取配对监听器
     *
     * @param mac
     * @return
     */
    private DeviceStateListener getListener(String mac)
    {
        mac = AddressUtils.formatMacAddress(mac);
        if (mac != null && pairListeners != null)
        {
            mac = mac.replace(":", "");
            return pairListeners.get(mac);
        }
        return null;
    }

    /**
     * 输出设备蓝牙连接信息
     */
    private void logConnectedDevices()
    {
        // This only logs: each connected device, then each bonded device, with its name and
        // address. Null entries and entries without an address are skipped.
        List<BluetoothDevice> deviceList = BluetoothLinkManager.getInstance().getConnectedDevices();
        if (deviceList != null && !deviceList.isEmpty())
        {
            for (BluetoothDevice item : deviceList)
            {
                if (item != null && item.getAddress() != null)
                {
                    BleScanResults scanResults = new BleScanResults();
                    scanResults.setDevice(item);
                    scanResults.setAddress(item.getAddress());
                    scanResults.setName(item.getName());
                    //输出配对流程记录
                    printLog(createLog(null, "#Connected Device={" + item.getName() + "[" + item.getAddress() + "]}", LogCategory.Check_Connected, null, true));
                }
            }
        }
        Set<BluetoothDevice> bondedList = BluetoothLinkManager.getInstance().getBondedDevices();
        if (bondedList != null && !bondedList.isEmpty())
        {
            for (BluetoothDevice item : bondedList)
            {
                if (item != null && item.getAddress() != null)
                {
                    BleScanResults scanResults = new BleScanResults();
                    scanResults.setDevice(item);
                    scanResults.setAddress(item.getAddress());
                    scanResults.setName(item.getName());
                    //输出配对流程记录
                    printLog(createLog(null, "#Bonded Device={" + item.getName() + "[" + item.getAddress() + "]}", LogCategory.Check_Connected, null, true));
                }
            }
        }
    }

    /**
     * 移除设备配对监听
     *
     * @param mac
     * @return
     */
    private DeviceStateListener removeListener(String mac)
    {
        mac = AddressUtils.formatMacAddress(mac);
        if (mac != null && pairListeners != null)
        {
            mac = mac.replace(":", "");
            // Removing and returning the listener in one step means a listener fetched this way is
            // handed out only once.
            return pairListeners.remove(mac);
        }
        return null;
    }

    /***
     * 立即停止设备配对过程
     *
     * @param ble_mac
     */
    public void cancelPairing(String ble_mac)
    {
        printLog(createLog(ble_mac, "cancel device's pairing by app = " + ble_mac, LogCategory.Warning_Message, null, true));
        // Nothing happens when no connection is registered. Otherwise removeGattClient both
        // unregisters the connection and calls failConnection on it.
        GattConnection connection = ConnectionManager.getInstance().getGattClient(ble_mac);
        if (connection != null)
        {
            //停止设备配对流程，释放连接通道
            ConnectionManager.getInstance().removeGattClient(ble_mac);
        }
    }

    /*****
     * 执行设备配对环节
     * @param deviceInfo
     * @param listener
     */
    public boolean startPairing(LSDeviceInfo deviceInfo, DeviceStateListener listener)
    {
        // Without a listener there is no way to report anything, so false is returned silently.
        // For bad device data, the listener gets state -1 with a null device.
        if (listener == null)
        {
            return false;
        }
        if (deviceInfo == null || deviceInfo.getDeviceId() == null || deviceInfo.getPairingCode() == null)
        {
            String preMsg = "failed to pair device,parameter error.";
            printLog(createLog(null, preMsg, LogCategory.Warning_Message, null, true));
            listener.onStateChanged(null, -1);
            return false;
        }
        //启动配对流程，确保设备互斥
        logConnectedDevices();
        // If a connection already exists for this device id, pairing or another link is in
        // progress, so the request is refused below and the listener is not stored.
        GattConnection connection = ConnectionManager.getInstance().getGattClient(deviceInfo.getDeviceId());
        if (connection == null)
        {
            //启动gatt链路
            putListener(deviceInfo.getDeviceId(), listener);

            connection = ConnectionManager.getInstance().createConnection(deviceInfo, ConnectMode.Pair, this);
            if (connection != null)
            {
                // The connection is started with this manager as its callback, then a timeout of
                // 40 * 1000 = 40000 is scheduled on it.
                connection.reconnect(this);
                //启动超时机制
                connection.scheduleTimeout(40 * 1000);
            } else
            {
                // createConnection refused the device, for example when it has no MAC address.
                removeListener(deviceInfo.getDeviceId());
                return false;
            }
            return true;
        } else
        {
            String logMsg = String.format("failed to pair device,locked=%s(%s)", deviceInfo.getDeviceId(), connection.getConnectState());
            printLog(createLog(null, logMsg, LogCategory.Warning_Message, null, true));
            return false;
        }
    }

    /**
     * 处理并发送配对设备相关信息回传
     *
     * @param message
     */
    protected void handlePairMessage(Message message)
    {
        if (message != null && message.obj != null)
        {
            if (message.obj instanceof DevicePairSetting)
            {

                DevicePairSetting pairSetting = (DevicePairSetting) message.obj;

                String msg = "#" + pairSetting.describe();
                printLog(createLog(pairSetting.getDeviceMac(), msg, LogCategory.Callback_Msg, null, true));

                DeviceStateListener listener;
                // A final result takes the listener out of the map, so each pairing result is
                // delivered once. Progress messages leave the listener in place.
                if (pairSetting.getPairCmd() == LSPairCommand.PairResults)
                {
                    listener = removeListener(pairSetting.getDeviceMac());
                } else
                {
                    listener = getListener(pairSetting.getDeviceMac());
                }

                if (listener != null)
                {
                    if (pairSetting.getPairCmd() == LSPairCommand.PairResults)
                    {
                        // The cast unboxes the payload: a payload that is not an Integer throws
                        // ClassCastException, and a null payload throws NullPointerException.
                        int errcode=(int)pairSetting.getObj();
                        // A nonzero code drops the GATT connection before the listener is told; a
                        // code of 0 keeps the connection open.
                        if(errcode != 0)
                        {
                            //停止设备gatt连接通道
                            ConnectionManager.getInstance().removeGattClient(pairSetting.getDeviceMac());
                        }
                        listener.onStateChanged(pairSetting.getDevice(), errcode);
                    } else
                    {
                        listener.onMessageUpdate(pairSetting.getDeviceMac(), pairSetting);
                    }
                } else
                {
                    //输出没有找到对应配对监听器
                    String msg2 = "failed to callback pairing msg,no listener # " + (pairListeners != null && !pairListeners.isEmpty() ? pairListeners.keySet().toString() : "NULL");
                    // The log lists the keys of the listeners that are registered, which helps
                    // spot a device address that was keyed differently.
                    printLog(createLog(null, msg2, LogCategory.Warning_Message, null, true));
                }
            } else
            {
                printLog(createLog(null, "failed to callback pairing msg,undefined # " + message.obj, LogCategory.Warning_Message, null, true));
            }
        }
    }

    /***
     * 发送配对设备的相关设置信息
     * @param deviceId
     * @param pairSetting
     * @return
     */
    public int sendPairSetting(String deviceId, DevicePairSetting pairSetting)
    {
        GattConnection connection = ConnectionManager.getInstance().getGattClient(deviceId);
        // Only a connection whose state is exactly ConnectSuccess can take settings; a connection
        // in any other state is treated the same as a missing one.
        if (connection != null && connection.getConnectState() == ConnectStateConverter.ConnectSuccess)
        {
            //发送设备配对设置
            BgmSettingCmd cmd = new BgmSettingCmd(LinkOperation.Write);
            cmd.setPairSetting(pairSetting);

            //发送配置信息
            connection.pushMessage(cmd, null);
            // 0 means the command was queued on the connection, not that the device confirmed it.
            return 0;
        } else
        {
            //链路失效，无法收到回传结果
            String msg = "failed to send pair setting,not connect." + deviceId;
            printLog(createLog(deviceId, msg, LogCategory.Warning_Message, "", true));
            // 11 tells the caller that nothing was sent for this device id.
            return 11;
        }
    }

    @Override
    public void onResponse(String mac, GattConnection connection, Object message)
    {
        // Messages with a null payload or a null address are dropped.
        if (message != null && mac != null)
        {
            //转交配对消息处理线程
            Message msg = handler.obtainMessage();
            msg.obj = message;
            msg.arg1 = 1;
            // The payload moves off the GATT callback thread onto the handler thread, so
            // handlePairMessage runs one message at a time for all devices.
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(String mac, GattConnection connection)
    {
        if (connection == null)
        {
            return;
        }
        // The listener is removed first, so a repeated failure for the same device finds no
        // listener and does nothing. With no listener, the connection is also left registered.
        DeviceStateListener listener = removeListener(mac);
        if (listener != null)
        {
            //移除设备相关配对监听
            ConnectionManager.getInstance().removeGattClient(mac);
            //通知设备配对失败
            listener.onStateChanged((LSDeviceInfo) connection.getDeviceInfo(), -1);
        }
    }

    @Override
    public void onRequest(String mac, ConnectStateConverter stateConverter, GattConnection connection)
    {

    }

}
