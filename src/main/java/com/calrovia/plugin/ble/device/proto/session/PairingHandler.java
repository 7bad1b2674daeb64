/*
 * Runs a Bluetooth pairing session with a scale as a queue of steps: read device information,
 * disable then enable notifications, optionally get a device id from the app, answer the device's
 * login, write user info and time, send a bind notice, then report the pair result and disconnect.
 * dispatchOperation resets the per-connection state, builds the queue and starts the first step.
 * After that a step moves on only from a callback: a GATT stage event in notifyStage, a finished
 * write in onCharacteristicWrite, a decoded device notification in onCharacteristicChanged, or an
 * id pushed by the app in removeRequest. currentState, authPacket and deviceIdPacket are shared by
 * these callbacks, so a step that needs a packet waits until the callback that delivers it has
 * run. The session ends through completeWithState, which posts a PairResults event before
 * disconnecting.
 */
package com.calrovia.plugin.ble.device.proto.session;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.data.DevicePairSetting;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.tracker.UserInfo2;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.device.proto.BaseDeviceSession;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.device.proto.OperationState;
import com.calrovia.plugin.ble.device.proto.ProtocolStep;
import com.calrovia.plugin.ble.device.proto.a6.BindMsg;
import com.calrovia.plugin.ble.device.proto.a6.LoginMsg;
import com.calrovia.plugin.ble.device.proto.a6.RegisterMsg;
import com.calrovia.plugin.ble.device.proto.a6.ScaleMsg;
import com.calrovia.plugin.ble.device.proto.a6.ScalePacket;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;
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
import com.calrovia.plugin.ble.link.gatt.GattUtils;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import scale.data.ScaleTimeSetting;
import scale.data.ScaleUserSetting;

public class PairingHandler extends BaseDeviceSession {
    /**
     * Big-endian int read from DEVICE_VALUE_CHARACTERISTIC in onCharacteristicRead; it stays zero
     * until that read arrives.
     */
    private int deviceValue;
    /**
     * Set in dispatchOperation through GattUtils.formatAddress, and used as the log address, the
     * address of every posted event and the XOR operand for the new device id.
     */
    private String macAddress;
    /**
     * The last message decoded in onCharacteristicChanged; it is null after dispatchOperation and
     * when a packet cannot be decoded.
     */
    private ScaleMsg currentPacket;
    /**
     * Built from the id the app pushes in removeRequest and null until then.
     */
    private RegisterMsg deviceIdPacket;
    /**
     * The device's RequestAuth message: WRITE_AUTH_RESPONSE echoes its verify code and
     * WRITE_BIND_NOTICE uses its user number, so both steps need it set first.
     */
    private LoginMsg authPacket;

    /**
     * Returns true for any arguments; the commands of this class are queued through addWriteTask
     * in writeCommand instead.
     */
    @Override
    protected boolean writeValue(UUID serviceUuid, int characteristicType, byte[] characteristicValue) {
        return true;
    }

    @Override
    protected boolean checkStatus(int retryCount) {
        return true;
    }

    @Override
    protected String getDeviceName() {
        return null;
    }

    public PairingHandler(String macAddress) {
        super(macAddress);
    }

    @Override
    public void initialize(Context context, Handler handler, GattCallback gattCallback) {
        super.initialize(context, handler, gattCallback);
    }

    @Override
    public void setState(int state) {
        super.setState(state);
    }

    /**
     * Starts a pairing run on a new connection. Clearing notifyEnabled, both packets,
     * currentPacket and the pairing code keeps nothing from an earlier run. deviceInfo must be
     * assigned before buildStepQueue, because hasDeviceId reads it to decide whether
     * REQUEST_DEVICE_ID is queued.
     */
    @Override
    public void dispatchOperation(GattConnection gatt, GattDeviceInfo device, int retryCount) {
        super.dispatchOperation(gatt, device, retryCount);
        onConnectStateChanged(LSConnectState.ConnectSuccess);
        macAddress = GattUtils.formatAddress(device.getAddress());
        deviceInfo = (LSDeviceInfo) gatt.getDeviceInfo();
        notifyEnabled = false;
        deviceIdPacket = null;
        authPacket = null;
        currentPacket = null;
        deviceInfo.setPairingCode(null);
        this.stepQueue = buildStepQueue();
        // remove() takes READ_DEVICE_INFO off the head, so the queue then holds only the steps
        // still ahead.
        this.currentStep = this.stepQueue.remove();
        currentState = this.currentStep.getState();
        handleStep(currentState);
    }

    @Override
    public void onDisconnected(DisconnectReason reason) {
        super.onDisconnected(reason);
    }

    /**
     * REQUEST_DEVICE_ID is queued only when the register state is not 1. With register state 1 the
     * queue holds eight steps, otherwise nine. User info and time are written before the bind
     * notice.
     */
    private Queue<ProtocolStep> buildStepQueue() {
        Queue<ProtocolStep> queue = new LinkedList<>();
        ProtocolStep readDeviceMsg = new ProtocolStep(OperationState.READ_DEVICE_INFO);
        ProtocolStep disableCharacteristic = new ProtocolStep(OperationState.DISABLE_CHARACTERISTIC);
        ProtocolStep enableCharacteristic = new ProtocolStep(OperationState.ENABLE_CHARACTERISTIC);
        ProtocolStep resetDeviceID = new ProtocolStep(OperationState.REQUEST_DEVICE_ID);
        ProtocolStep writeAuthResponse = new ProtocolStep(OperationState.WRITE_AUTH_RESPONSE);
        ProtocolStep writeBind = new ProtocolStep(OperationState.WRITE_BIND_NOTICE);
        ProtocolStep deviceUserInfo = new ProtocolStep(OperationState.WRITE_USER_INFO);
        ProtocolStep deviceTimeSetting = new ProtocolStep(OperationState.WRITE_UTC_TIME);
        ProtocolStep deviceDisconnect = new ProtocolStep(OperationState.WAITING_FOR_DISCONNECT);
        queue.add(readDeviceMsg);
        queue.add(disableCharacteristic);
        queue.add(enableCharacteristic);
        if (!hasDeviceId())
            queue.add(resetDeviceID);
        queue.add(writeAuthResponse);
        queue.add(deviceUserInfo);
        queue.add(deviceTimeSetting);
        queue.add(writeBind);
        queue.add(deviceDisconnect);
        return queue;
    }

    /**
     * Cancels the connection timeout, then posts a PairResults event carrying value (0 or -1 from
     * the callers here) and deviceInfo.
     */
    private void sendPairResult(int value) {
        connection.cancelTimeout();
        DevicePairSetting evt = new DevicePairSetting(macAddress);
        evt.setObj(value);
        evt.setPairCmd(LSPairCommand.PairResults);
        evt.setDevice(deviceInfo);
        postDeviceData(evt);
    }

    /**
     * Adds value as a write task on charUuid under the main service and starts the task queue at
     * once. It is synchronized, so two callers cannot interleave their add and execute calls.
     */
    @SuppressLint("InlinedApi")
    private synchronized void writeCommand(int cmd, byte[] value, UUID charUuid) {
        // An empty command is logged and dropped without calling executeNextTask.
        if (value == null || value.length == 0) {
            LogEntry msg = createLog(macAddress, "#OnCommandWrite.Failed = No Data!", LogCategory.Warning_Message, null, true);
            this.printLog(msg);
            return;
        }
        UUID deviceUuid = gattDeviceInfo.getMainServiceUuid();
        int writeType = 1;
        addWriteTask(value, deviceUuid, charUuid, writeType, cmd, null);
        executeNextTask();
    }

    //#region Connect State
    private void onConnectStateChanged(LSConnectState state) {
        // Only these four states are forwarded, converted by their numeric value; any other state
        // is ignored.
        if (LSConnectState.ConnectSuccess == state ||
                LSConnectState.Disconnect == state ||
                LSConnectState.ConnectFailure == state ||
                LSConnectState.Connecting == state) {
            updateConnectState(ConnectStateConverter.fromValue(state.getValue()));
        }
    }

    //#region Bind State
    private void onBindResponse(BindMsg packet) {
        // A bind response ends the run: state 1 reports 0, any other state reports -1, and both
        // disconnect with Cancel.
        String msg = "#OnBindResp.State=" + packet.getState() + "; cmd=" + String.format("%04X", packet.getCmd());
        this.printLog(createLog(macAddress, msg, LogCategory.Callback_Msg, null, true));
        // The step advances only if WRITE_BIND_NOTICE is current, but the result is reported
        // whichever step was current.
        if (currentState == OperationState.WRITE_BIND_NOTICE)
            currentState = moveToNextState();
        if (packet.getState() == 1)
            completeWithState(DisconnectReason.Cancel, 0);
        else
            completeWithState(DisconnectReason.Cancel, -1);
    }

    //#region Authentication State
    private void onAuthRequest(LoginMsg msg) {
        // onCharacteristicChanged has already stored msg in authPacket before this runs.
        String vxorText = ByteUtils2.toHexString(msg.getVerifyCode());
        // The new device id is the verify code's hex text XORed with macAddress, and it replaces
        // any id held before.
        String hexCode = ScalePacket.xorHexStrings(vxorText, macAddress);
        String text, preCode = deviceInfo.getDeviceId();
        text = "#OnDeviceId.Reset=" + preCode + "; toNew=" + hexCode + "; device=" + macAddress;
        this.printLog(createLog(macAddress, text, LogCategory.Warning_Message, null, true));
        deviceInfo.setDeviceId(hexCode);
        // If notifications are still being set up, notifyStage starts the auth response on
        // EnableDone instead, since authPacket is now non-null.
        if (currentState == OperationState.WRITE_AUTH_RESPONSE) handleStep(currentState);
    }

    private void onDeviceIdResponse(RegisterMsg msg) {
        // Result 1 adopts the id the app supplied. Any other result keeps the old id, but the
        // session still leaves REQUEST_DEVICE_ID.
        if (msg.getResults() == 1) {
            String text = "#OnDeviceId.Register=" + deviceIdPacket.getDeviceId() + "(" + msg.getResults() + ")";
            this.printLog(createLog(deviceInfo.getMacAddress(), text, LogCategory.Warning_Message, null, true));
            deviceInfo.setDeviceId(deviceIdPacket.getDeviceId());
        }
        // No step is started here; WRITE_AUTH_RESPONSE runs when the device's auth request reaches
        // onAuthRequest.
        if (currentState == OperationState.REQUEST_DEVICE_ID)
            currentState = moveToNextState();
    }

    private void onSettingResponse(SettingMsg evt) {
        String msg = "#OnSettingResp.State=" + evt.getState() + "; cmd=" + String.format("%04X", evt.getPushCmd().getCode());
        this.printLog(createLog(macAddress, msg, LogCategory.Callback_Msg, null, true));
        // A setting response closes WRITE_USER_INFO or WRITE_UTC_TIME and starts the step after
        // it. For example, at WRITE_USER_INFO it moves to WRITE_UTC_TIME and writes the time. At
        // any other step it is only logged.
        if (currentState == OperationState.WRITE_USER_INFO || currentState == OperationState.WRITE_UTC_TIME) {
            OperationState executeNextTask = moveToNextState();
            handleStep(executeNextTask);
        }
    }

    /**
     * Issues the GATT work for one step and mostly leaves the advance to a callback. Steps with
     * nothing to send call the next step directly: REQUEST_DEVICE_ID when an id is already held,
     * and WRITE_USER_INFO with no settings.
     */
    private void handleStep(OperationState action) {
        // A null action is logged and ignored.
        if (action == null) {
            LogEntry msg = createLog(macAddress, "failed to handle msg action,is null.", LogCategory.Warning_Message, null, true);
            this.printLog(msg);
            return;
        }
        if (action == OperationState.READ_DEVICE_INFO) {
            // 2A24 to 2A29 are the short ids of the standard Bluetooth Device Information
            // characteristics; the two A6xx ids are read with them. notifyStage advances once
            // ReadDone arrives at this step.
            List<String> readArray = new ArrayList<>();
            readArray.add("2A24");
            readArray.add("2A25");
            readArray.add("2A26");
            readArray.add("2A27");
            readArray.add("2A28");
            readArray.add("2A29");
            readArray.add("A640");
            readArray.add("A641");
            readCharacteristics(readArray);
        } else if (action == OperationState.ENABLE_CHARACTERISTIC) {
            enableCharacteristics(GattUtils.findCharacteristics(macAddress, gattDeviceInfo.getNotifyCharacteristics()), gattDeviceInfo.getNotifyCharacteristics());
        } else if (action == OperationState.DISABLE_CHARACTERISTIC) {
            disableCharacteristics(GattUtils.findCharacteristics(macAddress, gattDeviceInfo.getNotifyCharacteristics()), gattDeviceInfo.getNotifyCharacteristics());
        } else if (action == OperationState.REQUEST_DEVICE_ID) {
            // The register state is checked again here as well as in buildStepQueue; with state 1
            // the step is skipped.
            if (hasDeviceId()) {
                OperationState state = moveToNextState();
                handleStep(state);
                return;
            }
            // deviceIdPacket comes from removeRequest, and notifyStage holds this step back until
            // the app has pushed it.
            writeCommand(deviceIdPacket.getCmd(), deviceIdPacket.encode(), GattUuids.COMMAND_CHARACTERISTIC);
        } else if (action == OperationState.WRITE_AUTH_RESPONSE) {
            // Answers with the verify code from the device's own RequestAuth message.
            LoginMsg data = new LoginMsg(1, authPacket.getVerifyCode(), true);
            writeCommand(data.getCmd(), data.encode(), GattUuids.COMMAND_CHARACTERISTIC);
        } else if (action == OperationState.WRITE_BIND_NOTICE) {
            // Uses the user number the device sent in its auth request.
            BindMsg data = new BindMsg(authPacket.getUserNumber(), 1);
            writeCommand(data.getCmd(), data.encode(), GattUuids.COMMAND_CHARACTERISTIC);
        } else if (action == OperationState.WRITE_USER_INFO) {
            ScaleUserSetting userSetting = buildUserInfo();
            // buildUserInfo gives null when there is no user info or the main service is not
            // NEW_PROTOCOL_SERVICE, and then the step is skipped.
            if (userSetting != null) {
                String msg = "#OnUserInfo.Update=" + userSetting.toString();
                this.printLog(createLog(macAddress, msg, LogCategory.Pairing_Msg, null, true));
                writeCommand(userSetting.getCommandId(), userSetting.getBytes(), GattUuids.COMMAND_CHARACTERISTIC);
            } else {
                OperationState state = moveToNextState();
                handleStep(state);
            }
        } else if (action == OperationState.WRITE_UTC_TIME) {
            // The ScaleTimeSetting format is used only when isNewProtocol holds; otherwise the
            // older UtcTimeSetting format is sent.
            if (isNewProtocol()) {
                ScaleTimeSetting setting = new ScaleTimeSetting();
                writeCommand(setting.getCommandId(), setting.getBytes(), GattUuids.COMMAND_CHARACTERISTIC);
            } else {
                ble.measurement.UtcTimeSetting setting = new ble.measurement.UtcTimeSetting();
                writeCommand(setting.getCommandId(), setting.getBytes(), GattUuids.COMMAND_CHARACTERISTIC);
            }
        }
        else if (action == OperationState.WAITING_FOR_DISCONNECT) {
            // Reports success (0) and disconnects without sending anything.
            completeWithState(DisconnectReason.Cancel, 0);
        } else {
            String msg = "failed to handle msg action,undefined=" + action;
            this.printLog(createLog(macAddress, msg, LogCategory.Warning_Message, null, true));
        }
    }

    @SuppressLint("NewApi")
    private void completeWithState(DisconnectReason newState, int pairResult) {
        // The result is posted before the disconnect with newState.
        sendPairResult(pairResult);
        disconnect(newState);
    }

    private boolean hasDeviceId() {
        // A null deviceInfo counts as having no id.
        return deviceInfo != null && deviceInfo.getRegisterState() == 1;
    }

    private ScaleUserSetting buildUserInfo() {
        if (deviceInfo == null || deviceInfo.getUserInfo() == null) {
            return null;
        }
        UserInfo2 userInfo = deviceInfo.getUserInfo();
        // Stays null unless the main service is NEW_PROTOCOL_SERVICE, which makes handleStep skip
        // WRITE_USER_INFO.
        ScaleUserSetting settingsByInfo = null;
        UUID dataService = this.gattDeviceInfo.getMainServiceUuid();
        // user info is only written on the newer scale service
        if (dataService != null && dataService.equals(GattUuids.NEW_PROTOCOL_SERVICE)) {
            settingsByInfo = new ScaleUserSetting();
            settingsByInfo.setAge(userInfo.getAge());
            settingsByInfo.setAthlete(userInfo.isFlagEnabled());
            settingsByInfo.setAthleteLevel(userInfo.getGoal());
            settingsByInfo.setHeight(userInfo.getHeight());
            settingsByInfo.setWeight(userInfo.getWeight());
            settingsByInfo.setGender(userInfo.getGender());
        }
        return settingsByInfo;
    }

    private boolean isNewProtocol() {
        // Unlike buildUserInfo, this also requires user info, so a scale on the new service
        // without user info gets the older time format.
        return deviceInfo != null && deviceInfo.getUserInfo() != null &&
                gattDeviceInfo.getMainServiceUuid() != null && gattDeviceInfo.getMainServiceUuid().equals(GattUuids.NEW_PROTOCOL_SERVICE);
    }

    @Override
    protected void notifyStage(GattEvent evt, UUID serviceUuid, UUID characteristicUuid) {
        OperationState action = null;
        if (GattEvent.ReadDone == evt) {
            // A read that finishes outside READ_DEVICE_INFO only calls executeNextTask. At that step,
            // ReadDone moves on to disabling notifications.
            if (OperationState.READ_DEVICE_INFO != currentState) {
                executeNextTask();
                return;
            }
            action = moveToNextState();
            handleStep(action);
            return;
        } else if (GattEvent.DisableDone == evt) {
            // DisableDone moves to the next step without checking the current one, and handleStep
            // then enables notifications.
            action = moveToNextState();
        } else if (GattEvent.EnableDone == evt) {
            // notifyEnabled records that notifications are on. The step moves on only if
            // ENABLE_CHARACTERISTIC was current, so a repeated EnableDone does not skip a step.
            notifyEnabled = true;
            if (currentState == OperationState.ENABLE_CHARACTERISTIC)
                currentState = moveToNextState();
            action = currentState;
            // The session waits here until removeRequest delivers an id. deviceIdPacket stays
            // null until then, so the REQUEST_DEVICE_ID write must not run first.
            if (action == OperationState.REQUEST_DEVICE_ID) {
                // ask the app for a device id
                DevicePairSetting registerSetting = new DevicePairSetting(macAddress);
                registerSetting.setObj(null);
                registerSetting.setPairCmd(LSPairCommand.DeviceIdRequest);
                this.postDeviceData(registerSetting);
                return;
            } else if (action != OperationState.WRITE_AUTH_RESPONSE || authPacket == null) {
                return;
            }
        } else {
            // Other GATT events are ignored.
            return;
        }
        handleStep(action);
    }

    @Override
    protected void onCharacteristicChanged(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // Device ack packets carry nothing to act on and return before any ack is sent back.
        ScalePacket dataPacket = new ScalePacket(value);
        if (dataPacket.isAckPacket()) {
            return;
        }
        // acknowledge every data packet
        byte[] ackBytes = ScalePacket.buildAckHeader(true);
        // The ack goes out before decoding, so even an undecodable packet is acknowledged.
        writeCommand(0, ackBytes, GattUuids.ACK_CHARACTERISTIC);
        currentPacket = dataPacket.getDataMsg();
        if (currentPacket == null) {
            String text = "#OnPacketException.Undefined=" + dataPacket.toString();
            this.printLog(createLog(macAddress, text, LogCategory.Warning_Message, null, true));
            return;
        }
        // Dispatches by command code; each cast relies on getDataMsg returning the message class
        // for that code. Codes not listed here are dropped after the ack.
        if (currentPacket.getCmd() == LSScaleCmd.RequestAuth.getCode()) {
            authPacket = (LoginMsg) currentPacket;
            onAuthRequest(authPacket);
        } else if (currentPacket.getCmd() == LSScaleCmd.ResponseDeviceID.getCode()) {
            onDeviceIdResponse((RegisterMsg) currentPacket);
        } else if (currentPacket.getCmd() == LSScaleCmd.ResponseSetting.getCode() ||
                currentPacket.getCmd() == LSScaleCmd.ResponseSettingBpm.getCode()) {
            onSettingResponse((SettingMsg) currentPacket);
        } else if (currentPacket.getCmd() == LSScaleCmd.ResponseBind.getCode()) {
            onBindResponse((BindMsg) currentPacket);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    @Override
    protected void handleResult(GattEvent evt, GattEventArgs args) {
    }

    @Override
    protected void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        if (GattUuids.DATA_SERVICE.equals(serviceUuid)) {
            // Reads under DATA_SERVICE are handed to handleCharacteristicData; the other two cases
            // need a non-null value.
            handleCharacteristicData(serviceUuid, characteristicUuid, value);
        } else if (GattUuids.BATTERY_CHARACTERISTIC.equals(characteristicUuid) && value != null) {
            // The first byte, converted by toUnsignedInt, becomes the battery level.
            deviceInfo.setBatteryLevel(ByteUtils2.toUnsignedInt(value[0]));
        } else if (GattUuids.DEVICE_VALUE_CHARACTERISTIC.equals(characteristicUuid) && value != null) {
            ByteBuffer bb = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN);
            // getInt reads the first four bytes big-endian, so 00 00 01 02 gives 258, and value
            // needs at least four bytes.
            deviceValue = bb.getInt();
        }
        // executeNextTask runs after every read, whichever characteristic it was.
        executeNextTask();
    }

    @Override
    protected void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] value, GattPacket packet) {
        Log.e("LS-BLE", "postCharacteristicWrite >> " + currentState + "; index=" + packet.getFrameIndex() + "; count=" + packet.getFrameCount() + "; cmd=" + packet.getCmd());
        OperationState action = null;
        // The final frame of a ResponseAuth write advances the step here, not on a device reply,
        // and stores the new state. The next step starts only if it is WRITE_USER_INFO or
        // WRITE_UTC_TIME.
        if (packet.getCmd() == LSScaleCmd.ResponseAuth.getCode() && packet.isLastFrame()) {
            action = moveToNextState();
            currentState = action;
            if (action == OperationState.WRITE_UTC_TIME || action == OperationState.WRITE_USER_INFO)
                ;
            else return;
        } else {
            // At WRITE_UTC_TIME a completed write advances the queue here. At any other step a
            // written frame only calls executeNextTask, and the step changes on the device's response
            // instead.
            if (currentState != OperationState.WRITE_UTC_TIME) {
                executeNextTask();
                return;
            }
            // For example, after the time write this gives WRITE_BIND_NOTICE, and handleStep sends
            // the bind message.
            action = moveToNextState();
        }
        handleStep(action);
    }

    @Override
    protected void setDeviceAddress(String address) {
    }

    @Override
    protected void removeRequest(BgmSettingCmd settingCmd) {
        // Takes the app's answer to the DeviceIdRequest posted in notifyStage. Only a
        // DeviceIdRequest carrying a String is accepted; anything else is logged and dropped.
        if (settingCmd == null || settingCmd.getPairSetting() == null) return;
        DevicePairSetting setting = settingCmd.getPairSetting();
        LSPairCommand cmd = setting.getPairCmd();
        Object obj = setting.getObj();
        if (cmd == LSPairCommand.DeviceIdRequest && obj != null && obj instanceof String) {
            String text = "#OnPairingMsg.Push=" + obj + "; cmd=" + cmd + "; currentStep=" + currentState;
            this.printLog(createLog(macAddress, text, LogCategory.Operating_Msg, null, true));
            // The id packet is kept whatever the current step, but it is written at once only when
            // REQUEST_DEVICE_ID is current.
            deviceIdPacket = new RegisterMsg((String) obj, 1);
            if (currentState == OperationState.REQUEST_DEVICE_ID)
                handleStep(currentState);
            return;
        }
        String text = "#OnPairingMsgFailed.Undefined=" + obj + "; cmd=" + cmd + "; currentStep=" + currentState;
        this.printLog(createLog(macAddress, text, LogCategory.Warning_Message, null, true));
    }

}
