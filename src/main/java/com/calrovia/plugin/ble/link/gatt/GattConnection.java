/*
 * Manages one BLE device's GATT connection. It finds the BluetoothDevice through the link manager
 * and runs its own HandlerThread, whose WorkerHandler passes messages to the current GattHandler
 * worker. The timeout and reconnect tasks are posted on that same thread. GATT events arrive
 * through onConnectionStateChanged and onServicesDiscovered. After discovery, createHandler builds
 * a worker from the GattDeviceInfo, and the worker is initialized and then told to dispatch its
 * operation. State changes reach the GattOperationCallback through updateState, which can hide
 * early disconnects while retries remain. After each disconnect, retryCount rises and a reconnect
 * is queued on GattController or delayed. This stops when shouldRetryConnect refuses, the user
 * cancels, or failConnection closes the GATT and stops the thread.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.link.BluetoothLinkManager;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.utils.AddressUtils;

/**
 * @Description GattDevice设备对象，维护连接
 */
public final class GattConnection extends GattHandlerFactory implements
        ConnectionListener, GattCallback {

    /**
     * 设备MAC地址
     */
    protected String deviceAddress;
    /**
     * 连接参数
     */
    private GattParams deviceInfo;
    /**
     * 连接模式
     */
    ConnectMode connectMode;
    /**
     * 蓝牙设备
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * 蓝牙通信层
     */
    private BluetoothGatt gatt;
    /**
     * 连接状态，每一个设备都应该有相应的状态机
     */
    private ConnectStateConverter state;
    /**
     * 断开原因
     */
    private DisconnectReason reason;
    /**
     * 连接服务状态，表明服务是否已经准备好
     */
    private boolean serviceReady;
    /**
     * 重连次数
     */
    int retryCount;
    /**
     * 连接工作者
     */
    protected GattHandler worker;
    /**
     * 相关配置
     */
    private GattClientConfig config;
    /**
     * 服务对象
     */
    private GattDeviceInfo serviceInfo;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 连接监听
     */
    private ConnectionListener listener;
    /**
     * 工作线程类
     */
    private HandlerThread workerThread;
    /**
     * 工作线程Handler
     */
    private Handler workerHandler;

    /**
     * 蓝牙连接回调
     */
    private BluetoothGattCallback gattCallback;

    /**
     * 方法回调
     */
    private GattOperationCallback connectionManager;
    /**
     * 用户是否取消了连接，如果取消，则不再重连
     */
    private boolean userCancelled;

    /**
     * 任务超时
     */
    private Runnable timeoutTask = new TimeoutTask(this);

    /**
     * 重连任务
     */
    private Runnable reconnectTask = new ReconnectTask2(this);

    /**
     * 是否已经断开
     */
    private boolean disconnectHandled;

    /**
     * The description in the params is used as the address and is upper-cased, so lookups and logs
     * use one form. The device is taken from the cache first, then from scan results, and last is
     * built from the address.
     */
    @SuppressLint("DefaultLocale")
    public GattConnection(Context context, GattParams deviceInfo, ConnectMode connectMode) {
        // 设备信息参数
        this.deviceInfo = deviceInfo;
        // 设备连接地址，这里统一转换为大写(兼容)
        this.deviceAddress = deviceInfo.getDescription().toUpperCase();
        // 上下文对象
        this.context = context;
        // 创建工作线程
        this.workerThread = new HandlerThread("WorkerHandler[" + deviceAddress + "]");
        // The thread must be running before getLooper is called below, because HandlerThread gives
        // no looper for a thread that has not started.
        this.workerThread.start();
        // 绑定工人类Handler
        this.workerHandler = new WorkerHandler(this, workerThread.getLooper());
        // 设置线程优先级
        this.workerThread.setPriority(Thread.MAX_PRIORITY);
        // 连接模式
        this.connectMode = connectMode;
        // 初始化异常次数
        this.retryCount = 0;
        // 读取通用配置
        this.config = new GattClientConfig();
        // 初始化工作者
        this.worker = null;
        // 初始化连接状态
        this.serviceReady = false;
        // 初始化GATT
        this.gatt = null;
        // 初始化断开原因
        this.reason = DisconnectReason.Unknown;
        // 初始化连接状态
        this.state = ConnectStateConverter.Unknown;
        // 初始化蓝牙设备对象
        this.bluetoothDevice = BluetoothLinkManager.getInstance().getCachedDevice(deviceAddress);
        // 兼容处理
        if (this.bluetoothDevice == null)
            this.bluetoothDevice = BluetoothLinkManager.getInstance().getScannedDevice(deviceAddress);

        // 兼容处理
        if (this.bluetoothDevice == null)
            this.bluetoothDevice = BluetoothLinkManager.getInstance().getRemoteDevice(deviceAddress);
    }

    /**
     * 是否需要重连
     */
    final boolean shouldRetryConnect(int count, String tag) {
        // 蓝牙是否开启
        boolean isEnable = BluetoothLinkManager.getInstance().isBluetoothEnabled();
        // BT未打开，不重连，如果已经是最大次数，不重连
        boolean shouldConnect = (worker == null && !isUserCancelled() ? count < 3
                : (worker != null && !isUserCancelled() && worker
                .checkStatus(count)))
                && BluetoothLinkManager.getInstance().isBluetoothEnabled();
        // shouldConnect is false whenever the user cancelled or Bluetooth is off. Otherwise, with
        // no worker, counts 0 to 2 pass and 3 fails. With a worker, its checkStatus(count)
        // decides. Only refusals are logged.
        if (!shouldConnect) {
            printLog(createLog(deviceAddress, ("#OnReconnectFails=" + deviceAddress
                    + ", count=" + retryCount + "[userCancel="
                    + isUserCancelled() + "], tag=" + tag + ", BT=" + isEnable),
                    LogCategory.Warning_Message, null, true));
        }
        return shouldConnect;
    }

    public void notifyDisconnected() {
        // Reports this connection as failed to the operation callback. Does nothing if no callback
        // was set.
        if (connectionManager != null) {
            connectionManager.onFailure(deviceAddress, this);
        }
    }

    public GattClientConfig getConfig() {
        return config;
    }

    public boolean isServiceReady() {
        return serviceReady;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    @Override
    public void onDeviceMessage(String address, String tag, Object object) {
        // Forwards to the listener saved by pushMessage and swaps the caller's address for this
        // connection's own. The other ConnectionListener methods here work the same way.
        if (listener != null) {
            listener.onDeviceMessage(deviceAddress, tag, object);
        }
    }

    public boolean isUserCancelled() {
        return userCancelled;
    }

    public GattHandler getWorker() {
        return worker;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public BluetoothGattCallback getGattCallback() {
        return gattCallback;
    }

    public ConnectMode getConnectMode() {
        return connectMode;
    }

    @Override
    public void onDeviceStateUpdate(String originString, String newMacAddress, int state) {
        if (listener != null) {
            listener.onDeviceStateUpdate(deviceAddress, newMacAddress, state);
        }
    }

    public boolean isGattRefreshEnabled() {
        if (config != null)
            return config.isRefreshGatt();
        return false;
    }

    @Override
    public void onDeviceAddressChanged(String originString, String newMacAddress, int state,
                  int type) {
        if (listener != null) {
            listener.onDeviceAddressChanged(deviceAddress, newMacAddress, state, type);
        }
        // Only the worker learns the new address. deviceAddress keeps the old one, so logs and
        // forwarded callbacks still use it.
        if (worker != null)
            worker.setDeviceAddress(newMacAddress);
    }

    public String getMacAddress() {
        return deviceAddress;
    }

    /**
     * 返回底层Gatt
     */
    public BluetoothGatt getGatt() {
        return gatt;
    }

    public boolean isConnectable() {
        // True when the device or its address is unknown. Otherwise true only while no
        // BluetoothGattCallback has been attached through setGattCallback.
        if (bluetoothDevice != null && !TextUtils.isEmpty(bluetoothDevice.getAddress())) {
            return gattCallback == null;
        } else {
            return true;
        }
    }

    public GattParams getDeviceInfo() {
        return deviceInfo;
    }

    public ConnectStateConverter getConnectState() {
        return state;
    }

    /**
     * 开始任务超时
     */
    public void scheduleTimeout(int time) {
        // Removing the old task first keeps at most one timeout pending, so each call restarts the
        // countdown. The time is in milliseconds.
        if (workerHandler != null) {
            workerHandler.removeCallbacks(timeoutTask);
            workerHandler.postDelayed(timeoutTask, time);
        }
    }

    /**
     * changeConnectMode and reconnect also replace this callback with the one they are given.
     */
    public void setOperationCallback(GattOperationCallback operationCallback) {
        this.connectionManager = operationCallback;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    /**
     * 下发推送消息
     *
     * @param push     要下发的命令
     * @param callback 回调
     */
    public void pushMessage(BgmSettingCmd push, ConnectionListener callback) {
        // 命令不能为空
        if (push == null)
            return;
        // 保存监听器
        this.listener = callback;
        // 获取工作者类型
        String clsName = worker != null ? worker.getClass().getSimpleName()
                : "NULL";
        // 只有连接后，才能下发消息
        if (state == ConnectStateConverter.ConnectSuccess && worker != null)
            worker.removeRequest(push);
        else
            printLog(createLog(null, ("failed to send push msg to device=" + deviceAddress
                            + "[" + clsName + "], not connect=" + state),
                    LogCategory.Warning_Message, null, true));
    }

    /**
     * 变更设备链接模式(更加连接模式，来分配连接类)
     *
     * @param connectMode 链接模式
     * @param operationCallback 回调
     */
    public void changeConnectMode(ConnectMode connectMode, GattOperationCallback operationCallback) {
            // Switches a live connection to another mode. The new worker is built from the
            // serviceInfo saved by onServicesDiscovered, and Connecting is reported before the
            // worker starts.
            printLog(createLog(deviceAddress, ("update connect mode=" + this.connectMode + ", to=" + connectMode), LogCategory.Warning_Message, null, true));

            // 保存监听器
            this.connectionManager = operationCallback;
            // 更新连接模式
            this.connectMode = connectMode;
            updateState(deviceAddress, ConnectStateConverter.Connecting);
            // 获取工作者
            worker = createHandler(this.connectMode, deviceAddress, serviceInfo);

            // The worker is initialized with the context, the worker-thread handler and this
            // connection before dispatchOperation runs with the saved services and the current
            // retry count.
            if (worker != null) {

                // serviceInfo must already be set here, because its main service UUID is read for
                // the log.
                String message = "mainService=" + AddressUtils.formatUuid(serviceInfo.getMainServiceUuid())
                        + "; cls=" + worker.getClass().getSimpleName();
                printLog(createLog(deviceAddress, message, LogCategory.Warning_Message, null, true));

                // 启动工作者
                worker.initialize(context, workerHandler, this);
                // 分发操作
                worker.dispatchOperation(this, serviceInfo, retryCount);

            } else {
                String message = "failed to create connection worker,undefined:" + deviceAddress;
                printLog(createLog(deviceAddress, message, LogCategory.Warning_Message, null, true));
                // failConnection sets userCancelled so later retry checks refuse. It then reports
                // Disconnected through updateState, closes the GATT with reason Close, and stops
                // the worker thread.
                failConnection();
            }
    }

    /**
     * 关闭当前Gatt设备
     *
     * @param reason 关闭原因
     */
    public void closeGatt(DisconnectReason reason) {

        // 连接关闭时，清除连接缓存
        if (DisconnectReason.Close == reason) {
            // The cache is cleared on every Close call, even when the disconnect was already
            // handled and the close below is skipped.
            GattController.getInstance().clearConnectionCache(deviceAddress, this.gatt, false);
        }

        // A Disconnected state callback also sets disconnectHandled, and no code in this class
        // sets it back to false. So closeConnection runs at most once for this object.
        if (disconnectHandled) {
            return;
        }

        printLog(getPrintLogInfo("cancel gatt connection with status =" + reason, 3));

        this.disconnectHandled = true;
        GattController.getInstance().closeConnection(gatt, deviceAddress, false);
    }

    /**
     * 当重连时，延时重连
     */
    public void reconnect(GattOperationCallback callback) {
        // Each call clears the disconnect reason and replaces the operation callback.
        this.connectionManager = callback;
        // 重置断开原因
        reason = DisconnectReason.Unknown;
        // If no attempt has failed yet, the request is queued at once. After a failure, the
        // reconnect task waits for config.getReconnectTime(), 5000 ms by default. Example: a first
        // disconnect raises retryCount from 0 to 1 before it calls here, so it takes the delayed
        // path.
        if (retryCount == 0) {
            // 加入连接等待队列，实现队列连接
            GattController.getInstance().addConnectRequest(deviceAddress, this);
        } else {
            // 执行延时重连操作
            long time = config.getReconnectTime();
            // Removing the old task first keeps only one reconnect pending.
            workerHandler.removeCallbacks(reconnectTask);
            workerHandler.postDelayed(reconnectTask, time);
        }
    }

    /**
     * 调用恢复数据回调
     *
     * @param object callbackData
     */
    public void invokeCallback(Object object) {

        // The callback receives the address as formatted by AddressUtils.formatMacAddress, not the
        // upper-case deviceAddress.
        if (connectionManager != null) {

            // 操作成功
            connectionManager.onResponse(AddressUtils.formatMacAddress(deviceAddress),
                    this, object);

        } else {
            printLog(createLog(deviceAddress, ("failed to invoked methods of callbackData,no listener." + object),
                    LogCategory.Warning_Message, null, true));
        }
    }

    /**
     * 设置服务已经发现
     */
    public void onServicesDiscovered(String address, BluetoothGatt gatt,
                                     GattDeviceInfo info) {

        // 保存特征层次
        serviceInfo = info;
        // 创建工作者
        worker = createHandler(connectMode, address, serviceInfo);

        // Each discovery creates a new worker that replaces any earlier one. Initialization comes
        // before dispatchOperation, so the worker has its handler and listener when the operation
        // starts.
        if (worker != null) {

            String message = "mainService="
                    + AddressUtils.formatUuid(info.getMainServiceUuid()) + "; cls="
                    + worker.getClass().getSimpleName() + "; adv="
                    + deviceInfo.getName();
            printLog(createLog(address, message, LogCategory.Warning_Message, null, true));

            // 启动工作者
            this.worker.initialize(context, workerHandler, this);

            // 分发操作
            this.worker.dispatchOperation(this, info, this.retryCount);

        } else {
            printLog(createLog(address, ("failed to create connection worker,undefined:" + address),
                    LogCategory.Warning_Message, null, true));

            // 如果是配对模式，则继续进行低功耗蓝牙连接
            if (connectMode == ConnectMode.Pair) {
                // In Pair mode a missing worker is not treated as a failure, so the connection
                // stays up. Other modes fall through to failConnection.
                return;
            }

            // 关闭状态机
            failConnection();
        }
    }

    /**
     * gatt层响应此模块进行Gatt整体过程，如连接\断开连接
     */
    public void onConnectionStateChanged(String address, BluetoothGatt gatt,
                                         ConnectStateConverter newState) {

        // 保存Gatt
        this.gatt = gatt;
        // 统一状态改变函数
        updateState(address, newState);

        // updateState runs first, so even a disconnect it hid from the callback still reaches the
        // retry logic here. The reason is Request if the user cancelled, otherwise Abnormal.
        if (ConnectStateConverter.Disconnected == newState) {
            reason = DisconnectReason.Abnormal;
            // 用户请求断开连接
            if (isUserCancelled()) {
                reason = DisconnectReason.Request;
            }
            // 标记已断开
            disconnectHandled = true;

            // 工人类未指定
            if (worker == null) {
                // Without a worker the limit is three attempts. With a worker, it first receives
                // the reason through onDisconnected and then decides through checkStatus.
                if (shouldRetryConnect(retryCount, "onStateChanged")) {

                    // The count rises before reconnect is called, so from here reconnect always
                    // takes its delayed path.
                    retryCount++;

                    printLog(createLog(deviceAddress, ("send connection request again without worker=["
                                    + deviceAddress + "]" + "; count=" + retryCount),
                            LogCategory.Reconnect_Message, null, true));

                } else {
                    // The retry was refused, so the operation callback gets onFailure and no
                    // reconnect is scheduled.
                    notifyDisconnected();
                    return;
                }
            } else {
                worker.onDisconnected(reason);
                if (shouldRetryConnect(retryCount, "onStateChanged")) {
                    retryCount++;
                } else {
                    notifyDisconnected();
                    return;
                }
            }
            // 重连
            reconnect(connectionManager);
        }
    }

    /**
     * 内部方法，统一状态改变
     */
    public void updateState(String address, ConnectStateConverter newState) {

        // 过滤多余断开连接操作
        if (!(state == ConnectStateConverter.Disconnected && newState == ConnectStateConverter.Disconnected)) {
            // Gatt连接失败，重试此操作
            if (newState == ConnectStateConverter.Disconnected && (state == ConnectStateConverter.Unknown ||
                    state == ConnectStateConverter.Connecting)) {
                // A disconnect that comes before the link was ever up is recorded but hidden from
                // the callback while shouldRetryConnect still allows a retry. Example: state
                // Connecting, retryCount 1, no worker, Bluetooth on: the Disconnected is hidden.
                // Once failConnection has set userCancelled, the same case is reported.
                state = newState;
                if (shouldRetryConnect(retryCount, "#OnStateChangedCallback")) {
                    printLog(createLog(deviceAddress, ("#OnStateChanged.Masking = " + newState + ",count=" + retryCount),
                            LogCategory.Warning_Message, null, true));
                    return;
                }
            }
            // 保存状态
            state = newState;

            // The callback gets the address upper-cased with the colons removed, so
            // aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF. A null address is passed on as null.
            if(address != null) {
                address = address.toUpperCase().replace(":", "");
            }

            // 回调状态变更
            if (connectionManager != null) {
                connectionManager.onRequest(address, newState, this);
            }
        } else {
            // A second Disconnected while the state is already Disconnected is only logged, so the
            // callback hears of each disconnect once.
            printLog(getPrintLogInfo(">> onStateChanged=" + newState + ", currentState=" + state +
                    ", forDevice=" + deviceAddress, 1));
        }
    }

    public void setServiceReady(boolean serviceReady) {
        this.serviceReady = serviceReady;
    }

    /**
     * 取消超时任务
     */
    public void cancelTimeout() {
        // Stops a pending TimeoutTask. Does nothing if none is pending.
        if (workerHandler != null)
            workerHandler.removeCallbacks(timeoutTask);
    }

    /**
     * False while there is no worker. Otherwise this is the worker's own readiness.
     */
    public boolean isWorkerReady() {
        if (worker != null)
            return worker.isReady();
        return false;
    }

    /**
     * 设备连接失败
     */
    public void onConnectionFailed() {
        // The count rises before reconnect, so the attempt waits for the reconnect time.
        // ReconnectTask2 decides later whether it actually runs.
        this.retryCount++;
        // 设备连接失败
        printLog(createLog(deviceAddress, "onConnectionFailed,device=" + deviceAddress + ", count=" + retryCount,
                LogCategory.Warning_Message, null, true));
        // 延迟重连
        reconnect(connectionManager);
    }

    /**
     * 获取重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 取消连接，如重试失败后
     */
    public void failConnection() {
        // 修改标志位
        userCancelled = true;
        // 更新原因
        reason = DisconnectReason.Request;
        // 更新状态
        updateState(deviceAddress, ConnectStateConverter.Disconnected);
        // 清空所有缓存
        closeGatt(DisconnectReason.Close);
        // 清空Handler
        clearWorker();
    }

    /**
     * 清空工作线程
     */
    public void clearWorker() {
        String name = GattConnection.class.getSimpleName();
        try {
            if (workerHandler != null) {
                // Pending reconnect and timeout tasks are removed first, so neither runs after the
                // connection is dropped.
                this.workerHandler.removeCallbacks(reconnectTask);
                this.workerHandler.removeCallbacks(timeoutTask);
            }

            if (this.workerThread != null) {
                printLog(createLog(deviceAddress, ("clear worker:" + name + "[" + deviceAddress + "]"),
                        LogCategory.Warning_Message, null, true));
                // quitSafely lets messages that are already due run, drops delayed ones, and then
                // ends the thread. After that, the handler accepts no new work.
                this.workerThread.quitSafely();
            }
        } catch (Exception ex) {
            // Any failure is printed and logged but not rethrown.
            ex.printStackTrace();
            printLog(createLog(deviceAddress, ("failed to clear handler,has exception:" + name),
                    LogCategory.Warning_Message, null, true));
        }
    }

    @Override
    public void onOperationResult(String originString, String newMacAddress, boolean successful,
                  LSErrorCode errorCode) {
        if (listener != null) {
            listener.onOperationResult(deviceAddress, newMacAddress, successful, errorCode);
        }
    }
}
