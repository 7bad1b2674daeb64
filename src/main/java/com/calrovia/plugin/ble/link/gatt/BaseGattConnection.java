/*
 * Declares only abstract hooks, with no fields or method bodies, that a concrete BLE connection
 * must supply: its identity (name and address), dispatching and retrying operations, reacting to
 * GATT callbacks for connection state, reads, writes and notifications, and reporting stages,
 * results and disconnects. It extends BaseFileHandler, so implementations inherit logging helpers
 * such as createLog and printLog. Any order of calls and any shared state are decided by the
 * subclasses, not here.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.UUID;

import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.link.log.BaseFileHandler;

/**
 * @说明 : BLE连接的业务处理基类
 */
public abstract class BaseGattConnection extends BaseFileHandler
{
    /**
     * Returns the name of the device this connection serves, alongside the address from
     * getAddress.
     */
    protected abstract String getDeviceName();
    /**
     * 获取设备地址
     */

    protected abstract String getAddress();
    /**
     * 修改设备地址
     */

    protected abstract void setDeviceAddress(String value);
    /**
     * 分发操作
     */

    protected abstract void dispatchOperation(GattConnection connection,GattDeviceInfo info,int retryCount);
    /**
     * 获取响应结果
     */

    protected abstract boolean checkStatus(int retryCount);
    /**
     * 通知当前操作的阶段
     */

    protected abstract void notifyStage(GattEvent stage,UUID serviceUuid,UUID characterUuid);
    /**
     * 连接状态变化
     */

    protected abstract void onConnectionStateChange(BluetoothGatt gatt,int status,int newState);

    /**
     * Receives a completed event, with its type passed separately from the arguments object that
     * carries it.
     */
    protected abstract void handleResult(GattEvent event,GattEventArgs args);

    protected abstract void removeRequest(BgmSettingCmd value);
    /**
     * 断开连接回调
     */

    protected abstract void onDisconnected(DisconnectReason reason);
    /**
     * 设置状态机指令集
     */

    protected abstract void setState(int value);
    /**
     * 执行异步任务
     *
     * @param msg
     */
    protected abstract void handleMessage(Message msg);
    /**
     * 初始化各种数据参数
     */

    protected abstract void initialize(Context context,Handler mainHandler,GattCallback callback);
    /**
     * 设置characteristic的value
     */

    protected abstract void onCharacteristicChanged(UUID service,UUID character,byte[] data);

    /**
     * Called when a write finishes, with the GattPacket the data belongs to.
     */
    protected abstract void onCharacteristicWrite(UUID serviceUuid,UUID characterUuid,byte[] value,GattPacket gattPacket);

    protected abstract void onCharacteristicRead(UUID service,UUID character,byte[] data);

    /**
     * Writes dataValue with the given writeType, addressed by service UUID alone; the returned
     * boolean is the implementation's success flag.
     */
    protected abstract boolean writeValue(UUID serviceUuid,int writeType,byte[] dataValue);
}
