/*
 * Keeps one shared registry of GATT connections, keyed by MAC address with the colons removed, and
 * owns the handler thread whose looper other managers borrow. init must run first because it
 * creates the map and starts the thread. Before init, createConnection would fail on the null map,
 * while the lookup methods just return false, null or Unknown. createConnection adds a connection
 * only when its key is free, and the lookup methods read the map. removeGattClient and
 * removeAllGattClients call failConnection on each entry they take out, while clearGattClients
 * only forgets entries.
 */
package com.calrovia.plugin.ble.device.logic;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.link.log.BaseFileHandler;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.gatt.ConnectMode;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattOperationCallback;
import com.calrovia.plugin.ble.utils.AddressUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * <p>连接通道管理</p>
 * 1.设备连接状态查询<br>
 * 2.设备连接通道的维护管理<br>
 */
public final class ConnectionManager extends BaseFileHandler
{
    /***
     * gatt客户端连接集合
     */
    private ConcurrentSkipListMap<String, GattConnection> gattClients;
    /***
     * 调度管理器线程
     */
    private HandlerThread handlerThread;

    /**
     * 应用上下文
     */
    private Context context;
    public static boolean logEnabled;
    public static boolean retryEnabled;
    public static int retryLimit = 3;//default 3

    /**
     * 初始化
     */
    public void init(Context contex)
    {
        this.context = contex;
        // A concurrent sorted map lets app calls and GATT callbacks on different threads read and
        // change entries without extra locking.
        gattClients = new ConcurrentSkipListMap<>();
        //消息队列处理
        handlerThread = new HandlerThread("DataSyncHandler");
        // The thread is started here so that its looper exists when PairingManager builds its
        // handler. HandlerThread.getLooper() returns null for a thread that was never started.
        handlerThread.start();
    }

    /**
     * Returns the live registry, not a copy, so any change a caller makes to it changes what every
     * lookup here sees.
     */
    public ConcurrentSkipListMap<String, GattConnection> getGattClients()
    {
        return gattClients;
    }

    /**
     * 判断指定设备是否已存在连接通道
     *
     * @param mac
     * @return
     */
    public boolean isConnected(String mac)
    {
        if (gattClients == null || gattClients.size() == 0)
        {
            return false;
        }
        if (!TextUtils.isEmpty(mac))
        {
            // For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", the same key form that
            // createConnection stores under.
            mac = mac.replace(":", "").toUpperCase();
            return gattClients.containsKey(mac);
        }
        return false;
    }

    /**
     * 移除蓝牙gatt链路
     *
     * @param mac
     */
    public void removeGattClient(String mac)
    {
        if (gattClients != null && !gattClients.isEmpty())
        {
            //移除设备所有相关监听并释放gatt链路
            if (TextUtils.isEmpty(mac))
            {
                return;
            }
            mac = AddressUtils.formatMacAddress(mac).replace(":", "");
            // The entry is removed before failConnection runs, so a lookup made during teardown no
            // longer finds this connection.
            GattConnection connection = gattClients.remove(mac);
            if (connection != null)
            {
                printLog(createLog(null, "remove gatt client=" + mac, LogCategory.Warning_Message, null, true));

                connection.failConnection();
            }
        }
    }

    /**
     * 获取设备当前连接状态
     *
     * @param mac
     * @return
     */
    public LSConnectState getConnectState(String mac)
    {
        GattConnection gattClient = getGattClient(mac);
        if (gattClient != null)
        {
            ConnectStateConverter converter = gattClient.getConnectState();
            if (converter != null)
            {
                // The converter's value is mapped onto the public state enum. Both a missing
                // client and a null converter report Unknown, so callers cannot tell those two
                // cases apart.
                return LSConnectState.fromValue(converter.getValue());
            }
            return LSConnectState.Unknown;
        }
        return LSConnectState.Unknown;
    }

    /***
     * 移除所有连接通道
     */
    public void removeAllGattClients()
    {
        try
        {
            if (gattClients == null || gattClients.isEmpty())
            {
                return;
            }
            Set<Map.Entry<String, GattConnection>> entries = gattClients.entrySet();
            // Iterating a ConcurrentSkipListMap is weakly consistent: entries added during the
            // loop may or may not be visited, and no ConcurrentModificationException is thrown.
            for (Map.Entry<String, GattConnection> item : entries)
            {
                //断开连接并后清空数据
                GattConnection value = item.getValue();
                if (value != null)
                {
                    printLog(createLog(value.getDeviceAddress(), "remove all gatt client,item=" + value.getDeviceInfo(), LogCategory.Warning_Message, null, true));

                    value.failConnection();
                }
            }
            //清空数据
            gattClients.clear();
        } catch (Exception e)
        {
            // If failConnection throws, the loop stops and the clear is skipped, so later entries
            // stay registered and are not failed.
            e.printStackTrace();
        }
    }

    /****
     * 清空缓存链路，该方法不释放
     */
    public void clearGattClients()
    {
        try
        {
            if (gattClients != null)
            {
                printLog(createLog(null, "clear gatt client,count=" + gattClients.size() + "{" + gattClients.keySet() + "}", LogCategory.Warning_Message, null, true));
                // This only drops the references; the connections are not failed or closed here.
                gattClients.clear();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 返回连接客户端
     *
     * @param mac
     * @return
     */
    public GattConnection getGattClient(String mac)
    {
        // A null result from formatting ends the lookup early with null.
        mac = AddressUtils.formatMacAddress(mac);
        if (mac == null)
        {
            return null;
        }
        if (gattClients == null || gattClients.size() == 0)
        {
            return null;
        }

        //去除所有":"并转换为大写
        mac = mac.replace(":", "").toUpperCase();
        return gattClients.get(mac);
    }

    /***
     * 创建gatt连接通道
     * @param deviceInfo 连接设备
     * @param connectMode 链路类型
     * @param callback 链路监听
     * @return
     */
    public GattConnection createConnection(LSDeviceInfo deviceInfo, ConnectMode connectMode, GattOperationCallback callback)
    {
        if (deviceInfo == null)
        {
            return null;
        }
        if (TextUtils.isEmpty(deviceInfo.getMacAddress()))
        {
            //add exception error message
            printLog(getPrintLogInfo("failed to create connection with device=" + deviceInfo.getMacAddress(), 1));
            return null;
        }
        //判断不允许再次连接
        if (isConnected(deviceInfo.getMacAddress()))
        {
            String message = "no permission to connect again，forDevice=" + deviceInfo.getMacAddress() + ";protocol=" + deviceInfo.getProtocolType();
            printLog(createLog(deviceInfo.getDeviceId(), message, LogCategory.Warning_Message, null, true));
            // A second connection for an address that is already registered is refused; it does
            // not replace the first.
            return null;
        }
        GattConnection gattClient = new GattConnection(context, deviceInfo, connectMode);
        // The key is stored with colons stripped and upper-cased so that isConnected and
        // getGattClient, which normalise the same way, can find it.
        gattClients.put(deviceInfo.getMacAddress().replace(":", "").toUpperCase(), gattClient);
        //配置监听
        gattClient.setOperationCallback(callback);
        return gattClient;
    }

    private static ConnectionManager instance;

    /**
     * The singleton is created lazily and does not call init, so init must be called once before
     * the registry or handler thread is used.
     */
    public static synchronized ConnectionManager getInstance()
    {
        if (instance == null)
        {
            return instance = new ConnectionManager();
        }
        return instance;
    }

    public HandlerThread getHandlerThread()
    {
        return handlerThread;
    }
}
