/*
 * Runs a BLE device session dedicated to firmware upgrade. On connect, dispatchOperation resets
 * the per-connection fields, rebinds the logic session for this address to this handler, reports
 * ConnectSuccess and walks a three-step queue that skips device info, enables notifications on one
 * characteristic and then waits. Setting commands reach removeRequest, where command 65535 starts
 * an OtaUpgradeTask and 65534 cancels it. While upgrading, GATT read, write and MTU callbacks and
 * incoming data are forwarded to the task, which reports back through onUpgradeStateChanged and
 * reportProgress. upgradeState, upgradeTask and msgKey are the shared state, and several GATT
 * completions call executeNextTask to drain the write queue.
 */
package com.calrovia.plugin.ble.device.proto.upgrade;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.logic.DeviceLogic;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.device.logic.push.LogicSession;
import com.calrovia.plugin.ble.device.logic.push.LogicSessionManager;
import com.calrovia.plugin.ble.device.proto.BaseDeviceSession;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.device.proto.OperationState;
import com.calrovia.plugin.ble.device.proto.ProtocolManager;
import com.calrovia.plugin.ble.device.proto.ProtocolStep;
import com.calrovia.plugin.ble.link.BluetoothLinkManager;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.log.LogEntry;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattDeviceInfo;
import com.calrovia.plugin.ble.link.gatt.GattEvent;
import com.calrovia.plugin.ble.link.gatt.GattEventArgs;
import com.calrovia.plugin.ble.link.gatt.GattPacket;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * 升级处理
 *
 */
@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class OtaUpgradeHandler extends BaseDeviceSession 
{
    /**升级状态*/
    private LSUpgradeState upgradeState;
    /**最后交互命令的key值*/
    private String msgKey;
    /**升级文件*/
    private File firmwareFile;
    /**升级任务*/
    private OtaUpgradeTask upgradeTask;
    /**mtu大小  默认20*/
    private int mtuSize = 20;
    
    public OtaUpgradeHandler(String macAddress) {
        super(macAddress);
    }
    
    /**
     * 通知接口连接状态
     */
    private void notifyConnectState(LSConnectState connectState) 
    {
        // Only these four states are forwarded and any other value is dropped; the conversion goes
        // through the integer value, so both enums must agree on those numbers.
        if(LSConnectState.ConnectSuccess == connectState 
                || LSConnectState.Disconnect == connectState  
                || LSConnectState.ConnectFailure == connectState
                || LSConnectState.Connecting == connectState) {
            updateConnectState(ConnectStateConverter.fromValue(connectState.getValue()));
        }
    }
    
    
    @Override
    protected String getDeviceName() {
        return null;
    }
    
    protected String getProtocolName() {
        return null;
    }



    
    @Override
    protected boolean checkStatus(int retryCount) {
        // Permits retry counts 0 to 4; a count of 5 or more fails the check.
        return retryCount < 5;
    }
    
    @Override
    public void initialize(Context context, Handler handler, GattCallback callback) {
        super.initialize(context, handler, callback);
    }
    
    /**
     * 通知要写入的下一包
     */
    public void notifyNextTask() 
    {
        // Public entry point for advancing the write queue from outside the GATT callbacks; the
        // event is logged as a warning first.
        String warningMsg = "notify next task from plugin.";
        LogEntry logEntity = createLog(macAddress, warningMsg, LogCategory.Warning_Message, null, true);
        printLog(logEntity);
        executeNextTask();
    }
    
    @Override
    public void onDisconnected(DisconnectReason disconnectReason) 
    {
        // The base class handles the disconnect first, then DeviceLogic is told this address is
        // gone.
        super.onDisconnected(disconnectReason);
        DeviceLogic.getInstance().onDeviceDisconnected(macAddress);
        // Only an upgrade in progress produces a failure report; the state is reset before
        // notifying, so a second disconnect does not report again.
        if(LSUpgradeState.Upgrading == upgradeState) 
        {
            upgradeState = LSUpgradeState.Unknown;
            // The error code has a precedence: AbnormalDisconnect by default, UserCancel for a
            // requested disconnect, and BluetoothUnavailable overriding both. For example, a
            // requested disconnect with Bluetooth turned off reports BluetoothUnavailable.
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean isEnabled = BluetoothLinkManager.getInstance().isBluetoothEnabled();
            
            if(disconnectReason == DisconnectReason.Request) {
                errorCode = LSErrorCode.UserCancel.getCode();
            }
            if(!isEnabled) {
                errorCode = LSErrorCode.BluetoothUnavailable.getCode();
            }
            String warningMsg = "file update failed,errorCode="+errorCode;
            LogEntry logEntity = createLog(macAddress, warningMsg, LogCategory.Upgrade_Message, null, true);
            printLog(logEntity);
            notifyUpgradeState(macAddress, msgKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
        }
        // Any remaining task is cancelled on every disconnect, whether or not an upgrade was
        // running.
        if(null != upgradeTask)
        {
            upgradeTask.cancel();
            upgradeTask = null;
        }
    }
    
    @Override
    public void setState(int state) {
        super.setState(state);
        DeviceLogic.getInstance().onDeviceDisconnected(macAddress);
    }
    
    @Override
    public void dispatchOperation(GattConnection gattClient, GattDeviceInfo gattDeviceInfo, int retryCount) 
    {
        super.dispatchOperation(gattClient, gattDeviceInfo, retryCount);
        // The cast assumes the connection's device info is an LSDeviceInfo; any other type throws
        // ClassCastException.
        this.deviceInfo = (LSDeviceInfo) gattClient.getDeviceInfo();
        // An earlier logic session for the same address is released before this handler's message
        // handler is bound.
        LogicSession workerWrapper = LogicSessionManager.getInstance().getSession(macAddress);
        if(null != workerWrapper) {
            workerWrapper.release(macAddress);
        }
        LogicSessionManager.getInstance().bindSession(macAddress, handler);
        
        // Clears upgrade state left from a previous connection so that a reconnect starts with no
        // key, file or task.
        msgKey = null;
        firmwareFile = null;
        notifyEnabled = false;                                              //是否开启notify
        upgradeTask = null;
        upgradeState = LSUpgradeState.Unknown;
        
        //连接成功
        notifyConnectState(LSConnectState.ConnectSuccess);
        
        //初始化串行队列
        stepQueue = buildActionQueue();
        //获取第一个命令操作
        currentStep = stepQueue.remove();
        // The first step is READ_DEVICE_INFO, which handleAction skips at once, moving on to
        // ENABLE_CHARACTERISTIC.
        currentState = currentStep.getState();
        //连接成功执行第一个命令
        handleAction(currentState);
    }
    
    @Override
    protected void notifyStage(GattEvent gattEvent, UUID serviceUuid, UUID charactUuid) 
    {
        // DisableDone advances the step queue, EnableDone goes to onEnableDone, and ReadDone only
        // drains the write queue.
        if(GattEvent.DisableDone == gattEvent) {
            handleAction(moveToNextState());
        }
        //建立连接后 使能特征
        else if(GattEvent.EnableDone == gattEvent) {
            onEnableDone(gattEvent, serviceUuid, charactUuid);
        }
        else if(GattEvent.ReadDone == gattEvent) 
        {
            executeNextTask();
        }
    }
    @Override
    protected void onCharacteristicRead(UUID serviceUuid, UUID charactUuid, byte[] charactByte) 
    {
        // Reads from other services are dropped; OTA reads reach the task only if one exists.
        if(serviceUuid.equals(GattUuids.OTA_SERVICE_UUID)) {
            if(null != upgradeTask) {
                upgradeTask.getGattListener().onCharacteristicRead(serviceUuid, charactUuid, charactByte);
            }
        }
    }
    @Override
    protected void onCharacteristicChanged(UUID serviceUuid, UUID charactUuid, byte[] charactByte) {
        // A notification only advances the queue; its payload is not used here.
        executeNextTask();
    }
    
    @Override
    protected void onCharacteristicWrite(UUID serviceUuid, UUID charactUuid, byte[] charactByte, GattPacket gattPacket) 
    {
        if(serviceUuid.equals(GattUuids.OTA_SERVICE_UUID)) 
        {
            // The queue advances before the task is told, so the next queued write may already be
            // issued when the task sees this completion, which it receives through its
            // onCharacteristicChanged method.
            executeNextTask();
            if(null != upgradeTask) {
                upgradeTask.getGattListener().onCharacteristicChanged(serviceUuid, charactUuid, charactByte, gattPacket);
            }
        }
    }
    
    @Override
    protected void handleResult(GattEvent gattEvent, GattEventArgs eventArgs) {
        executeNextTask();
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }
    
    // During an upgrade the MTU result belongs to the task and mtuSize is left unchanged;
    // otherwise the usable payload is recomputed.
    protected void onMtuChanged(BluetoothGatt gatt, int mtu, int status) 
    {
        //升级
        if(LSUpgradeState.Upgrading == upgradeState) {
            if(null != upgradeTask) {
                upgradeTask.getGattListener().onMtuChanged(gatt , mtu, status);
            }
        }
        else {
            mtuSize = mtu-3;                                            //扣除3字节开销
            // For example, an mtu of 247 gives 244, while an mtu of 3 or less gives 0 or a
            // negative value and falls back to 20.
            mtuSize = mtuSize <= 0 ? 20 : mtuSize;
            String warningMsg = "A5SyncWorkerDel.onMtuChanged:" + mtu + "("+mtuSize+"); staus=" + status;
            LogEntry logEntity = createLog(macAddress, warningMsg, LogCategory.Warning_Message, null, true);
            printLog(logEntity);
            // The step queue advances only when the current step is waiting for the MTU reset.
            if (currentState == OperationState.RESET_MTU) {
                handleAction(moveToNextState());
            }
        }
    }
    @Override
    protected void removeRequest(BgmSettingCmd deviceOperation) 
    {
        String warningMsg;
        // Every command needs a connected device; otherwise its key gets DeviceNotConnected.
        if(LSConnectState.ConnectSuccess != getConnectState()) 
        {
            notifySettingResult(macAddress, deviceOperation.getKey(), false, LSErrorCode.DeviceNotConnected);
            return;
        }
        // The cancel command is checked before the upgrading guard, so it works while an upgrade
        // is running.
        if(deviceOperation.getCmd() == 65534)
        {
            cancelUpgrade(deviceOperation.getKey());
            return;
        }
        // While upgrading, any other command is rejected with FileUpdating; a repeated 65535 is
        // only logged and gets no result, leaving the running upgrade's key in place.
        if(upgradeState == LSUpgradeState.Upgrading) 
        {
            warningMsg = "no permission to push setting="+deviceOperation.getCmd()+", file updating."+msgKey;
            LogEntry logEntity = createLog(macAddress, warningMsg, LogCategory.Warning_Message, null, true);
            printLog(logEntity);
            if(deviceOperation.getCmd() == 65535) {
                //前一个文件在升级中，忽略该操作 等待返回结果
                return;
            }
            notifySettingResult(macAddress, deviceOperation.getKey(), false, LSErrorCode.FileUpdating);
            return;
        }
        if(deviceOperation.getCmd() == 65535) 
        {
             // msgKey is stored before starting, so later state and progress notifications carry
             // this command's key.
             msgKey = deviceOperation.getKey(); 
             startUpgrade(deviceOperation.getFile(),deviceOperation.getKey());
        }
        else {
            // Any command other than 65534 and 65535 is answered with DeviceUnsupported.
            notifySettingResult(macAddress, deviceOperation.getKey(), false, LSErrorCode.DeviceUnsupported);
        }
    }
    
    /**
     * 构建命令队列
     */
    private Queue<ProtocolStep> buildActionQueue() 
    {
        // Steps are consumed in insertion order; dispatchOperation removes the head as the current
        // step.
        Queue<ProtocolStep> q = new LinkedList<ProtocolStep>();
        ProtocolStep mStep1 = new ProtocolStep(OperationState.READ_DEVICE_INFO);                          //读取设备信息
        ProtocolStep mStep2 = new ProtocolStep(OperationState.ENABLE_CHARACTERISTIC);                 //开启notify
        ProtocolStep mStep3 = new ProtocolStep(OperationState.WAITING_TO_RECEIVE_DATA);               //等待接收数据
        q.add(mStep1);
        q.add(mStep2);
        q.add(mStep3);
        return q;
    }
    
    /**
     *  处理接收到的数据
     */
    @Override
    protected boolean writeValue(UUID characterUuid, int dataSize, byte[] characterByte)
    {
        // Incoming data is passed to the task only during an upgrade with a live task, and the
        // task's result is returned; in every other case the data is ignored and true is returned.
        if(upgradeState == LSUpgradeState.Upgrading && null != upgradeTask) {
            return upgradeTask.handleReceivedData(characterUuid, dataSize, characterByte);
        }
        return true;
    }
    
    @Override
    protected void setDeviceAddress(String address) {
    }
    
    /**
     * 根据对应的操作队列处理 执行对应的操作
     */
    private void handleAction(OperationState actionState) 
    {
        LogEntry logEntity;
        if(null != actionState) 
        {
            // These steps have no action and recurse into the next state, so consecutive skip
            // steps are passed over in one call.
            if(actionState == OperationState.READ_DEVICE_INFO || actionState == OperationState.RESET_MTU) {
                handleAction(moveToNextState());
            }
            else if(actionState == OperationState.ENABLE_CHARACTERISTIC) 
            {
                List<String> uuidStrings = new ArrayList<String>();
                uuidStrings.add("A701");
                // Completion comes back as EnableDone through notifyStage.
                enableCharacteristics(uuidStrings, null);
            }
            else if(actionState == OperationState.WAITING_TO_RECEIVE_DATA) {
                // This is the last step in the queue; it only logs, and further work is driven by
                // removeRequest and the GATT callbacks.
                String waitMsg = "waiting for measurement data update...";
                logEntity = createLog(macAddress, waitMsg, LogCategory.Warning_Message, null, true);
                printLog(logEntity);
            }
            else {
                String errorMsg = "failed to handle msg action,undefined="+actionState;
                logEntity = createLog(macAddress, errorMsg, LogCategory.Warning_Message, null, true);
                printLog(logEntity);
            }
        }
        else {
            // A null step is logged and nothing runs.
            String errorMsg = "failed to handle msg action,is null.";
            logEntity =  createLog(macAddress, errorMsg, LogCategory.Warning_Message, null, true);
            printLog(logEntity);
        }
    }
    
    /**
     * 开启特征匹配完成
     */
    private void onEnableDone(GattEvent gattEvent, UUID serviceUuid, UUID chatacteUuid) 
    {
        
        // notifyEnabled is set on every EnableDone, but currentState advances only from
        // ENABLE_CHARACTERISTIC; handleAction is not invoked for the next step.
        notifyEnabled = true;
        // 开启Notify服务完成
        if(currentState == OperationState.ENABLE_CHARACTERISTIC) 
        {
            currentState = moveToNextState();
        }
    }
    
    /**
     * 取消升级
     */
    private void cancelUpgrade(String operateKey) 
    {
        // The running upgrade's key (msgKey) receives UpgradeFailure with UserCancel, while the
        // cancel command's own key receives a success result after all upgrade state is cleared.
        notifyUpgradeState(macAddress, msgKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.UserCancel.getCode());
        if(null != upgradeTask)
        {
            upgradeTask.cancel();
        }
        upgradeState = LSUpgradeState.Unknown;
        upgradeTask = null;
        msgKey = null;
        notifySettingResult(macAddress, operateKey, true, LSErrorCode.Success);
    }
    
    /**
     * 发送数据
     * @param type 写入类型，非1时按2处理
     */
    public void sendData(byte[] data, UUID dataUUID, int type){
        // Type 1 stays 1 and any other value becomes 2; for example, type 0 is written as type 2.
        int writeType = 1 != type ? 2 : 1;
        // The write is queued against the OTA service and the queue is advanced at once.
        addWriteTask(data, GattUuids.OTA_SERVICE_UUID, dataUUID, writeType, 0, null);
        executeNextTask();
    }
    
    /**
     * 写入数据
     * @param type 写入类型，非1时按2处理
     */
    public void writeData(byte[] data, UUID dataUUID, int type){
        // Uses the same type mapping and queueing as sendData.
        int writeType = 1 != type ? 2 : 1;
        addWriteTask(data, GattUuids.OTA_SERVICE_UUID, dataUUID, writeType, 0, null);
        executeNextTask();
    }
    
    /**
     * 开始升级更新
     * @param firmwareFile 升级文件
     * @param msgKey        当前命令 用于区分APP的命令
     */
    public void startUpgrade(File firmwareFile, String msgKey) 
    {
        //校验文件的合法性
        boolean valideFile = ProtocolManager.getInstance().checkUpgradeFile(macAddress, firmwareFile, null);
        // A file that fails the check is reported as FileFormatError and leaves upgradeState and
        // the task unchanged.
        if(!valideFile) {
            notifyUpgradeState(macAddress, msgKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.FileFormatError.getCode());
            return;
        }
        String warnMsg = "enable upgrade service for cmd="+msgKey+", otaPlugin="+upgradeTask;
        LogEntry logEntity = createLog(macAddress, warnMsg, LogCategory.Upgrade_Message, null, true);
        printLog(logEntity);
        
        this.firmwareFile = firmwareFile;
        // From here on, removeRequest rejects other commands, even before the task exists.
        this.upgradeState = LSUpgradeState.Upgrading;
        // A new task is created only when none exists; if one is already present, it is kept and
        // only the stored file field changes.
        if(null == upgradeTask) 
        {
            //创建并启动升级任务
            upgradeTask = new OtaUpgradeTask(this, macAddress,this.firmwareFile);
            upgradeTask.start();
        }
    }
    
    /**
     * 升级状态变化
     */
    public void onUpgradeStateChanged(LSUpgradeState otaState, int resultCode) 
    {
        // Only a final outcome clears the state and task, so a new upgrade may start; msgKey is
        // kept so this notification still carries it.
        if(LSUpgradeState.UpgradeSuccess == otaState 
                || LSUpgradeState.UpgradeFailure == otaState) 
        {
            upgradeState = LSUpgradeState.Unknown;
            this.upgradeTask = null;
        }
        notifyUpgradeState(macAddress, msgKey, otaState.getValue(), resultCode);
    }
    
    /**
     * 进度
     */
    public void reportProgress(int progress) 
    {
        // Progress is tagged with the current msgKey.
        notifyUpgradeProgress(macAddress, msgKey, progress);
    }
    
    /**
     * 升级是否可以发送数据
     */
    public boolean canSendCommand(int cmd) 
    {
        // The result depends only on isReady().
        return isReady();
    }
}
