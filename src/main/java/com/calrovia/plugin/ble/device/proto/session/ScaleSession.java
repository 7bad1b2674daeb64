/*
 * Runs the connection protocol for one scale-type device over GATT. dispatchOperation resets the
 * per-connection fields and builds a queue of OperationState steps, and performStep issues the
 * reads, notification changes or command writes for the current step. Completion callbacks
 * (notifyStage, onCharacteristicRead, onCharacteristicWrite) and decoded device messages decide
 * when moveToNextState advances, sometimes after a delay through ScaleStepRunnable. Several steps
 * need both a device request and their state becoming current, in either order, so each handler
 * stores the message in a field and re-runs performStep only when the matching state is current.
 * Whether the main service is the A6 service changes the queue and the time and sync commands
 * sent.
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
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.tracker.UserInfo2;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.device.proto.BaseDeviceSession;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.device.proto.OperationState;
import com.calrovia.plugin.ble.device.proto.ProtocolStep;
import com.calrovia.plugin.ble.device.proto.a6.InitMsg;
import com.calrovia.plugin.ble.device.proto.a6.LoginMsg;
import com.calrovia.plugin.ble.device.proto.a6.RegisterMsg;
import com.calrovia.plugin.ble.device.proto.a6.ScaleMsg;
import com.calrovia.plugin.ble.device.proto.a6.ScalePacket;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;
import com.calrovia.plugin.ble.device.proto.a6.StatusMsg;
import com.calrovia.plugin.ble.device.proto.a6.SyncMsg;
import com.calrovia.plugin.ble.link.log.LogCategory;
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
import ble.measurement.UtcTimeSetting;
import scale.data.ScaleTimeSetting;
import scale.data.ScaleUserSetting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Drives one scale connection through a fixed queue of protocol steps. Each step is started by
 * performStep, and GATT or notification callbacks move to the next one through moveToNextState.
 */
public class ScaleSession extends BaseDeviceSession {

    /**
     * Formatted form of the connection address, taken in dispatchOperation and used to look up the
     * notify characteristics.
     */
    private String address;
    /**
     * Built by removeRequest from a pushed id. Read by the REQUEST_DEVICE_ID step and by
     * onDeviceIdResponse when the device accepts the id.
     */
    private RegisterMsg deviceIdRequest;
    /**
     * Latest login request from the device. Its verify code and user number feed the auth response
     * and the sync command, so those steps must not run before it arrives.
     */
    private LoginMsg authRequest;//登录验证请求
    /**
     * Last decoded message from the device, replaced on every non-ack notification that decodes.
     */
    private ScaleMsg currentCmd;
    /**
     * Frames of the message being reassembled, keyed by frame number. The skip-list map keeps keys
     * in ascending order for packPackets.
     */
    private Map<Integer, ScalePacket> packetBuffer;
    /**
     * Total frame count announced by frame 0 of the current message.
     */
    private int packetCount;
    /**
     * Four-byte big-endian value read from the scale value characteristic.
     */
    private int scaleValue;
    /**
     * Init request from the device. Non-null means the WRITE_INIT_RESPONSE step may send its
     * answer.
     */
    private InitMsg initRequest;
    /**
     * Setting pushed through removeRequest that still waits for the device's setting reply;
     * cleared once the result is reported.
     */
    private BgmSettingCmd pushedSetting;

    public ScaleSession(String address) {
        super(address);
    }


    /**
     * Builds the fixed step order. With the A6 main service: READ_DEVICE_INFO, DISABLE, ENABLE,
     * WRITE_AUTH_RESPONSE, WRITE_INIT_RESPONSE, WRITE_UTC_TIME, START_MEASURE_DATA,
     * WAITING_FOR_DISCONNECT (8 steps). For any other service the init step is left out (7 steps).
     */
    private Queue<ProtocolStep> buildStepQueue() {
        Queue<ProtocolStep> queue = new LinkedList<>();
        ProtocolStep step1 = new ProtocolStep(OperationState.READ_DEVICE_INFO);
        ProtocolStep step2 = new ProtocolStep(OperationState.DISABLE_CHARACTERISTIC);
        ProtocolStep step3 = new ProtocolStep(OperationState.ENABLE_CHARACTERISTIC);
        ProtocolStep step4 = new ProtocolStep(OperationState.WRITE_AUTH_RESPONSE);
        ProtocolStep step7 = new ProtocolStep(OperationState.WRITE_INIT_RESPONSE);
        ProtocolStep step41 = new ProtocolStep(OperationState.WRITE_USER_INFO);
        ProtocolStep step42 = new ProtocolStep(OperationState.WRITE_UTC_TIME);
        ProtocolStep step50 = new ProtocolStep(OperationState.START_MEASURE_DATA);
        ProtocolStep step60 = new ProtocolStep(OperationState.WAITING_FOR_DISCONNECT);
        // isBpmProtocol reads gattDeviceInfo, so the profile must be set before dispatchOperation builds
        // the queue.
        boolean isBpm = isBpmProtocol();
        queue.add(step1);
        queue.add(step2);
        queue.add(step3);
        queue.add(step4);
        // The init exchange after the auth response is queued only for the A6 main service.
        if (isBpm) {
            queue.add(step7);
        }
        queue.add(step42);
        queue.add(step50);
        // Last step; performStep does nothing for it, so the session stays idle until the link
        // drops.
        queue.add(step60);
        return queue;
    }

    @Override
    protected boolean writeValue(UUID serviceUuid, int cmd, byte[] data) {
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

    @Override
    public void initialize(Context context, Handler looper, GattCallback callback) {
        super.initialize(context, looper, callback);
    }

    @Override
    public void setState(int state) {
        super.setState(state);
    }

    @Override
    public void dispatchOperation(GattConnection gatt, GattDeviceInfo info, int retryCount) {
        super.dispatchOperation(gatt, info, retryCount);
        // Connection success is reported before any protocol step runs.
        onConnectState(LSConnectState.ConnectSuccess);
        this.address = GattUtils.formatAddress(info.getAddress());
        this.deviceInfo = (LSDeviceInfo) gatt.getDeviceInfo();
        // Set back to true only when notifyStage sees EnableDone.
        this.notifyEnabled = false;
        // Clearing the stored requests keeps a reconnect from answering with a previous
        // connection's id, login or init data.
        this.deviceIdRequest = null;
        this.authRequest = null;
        this.initRequest = null;
        this.currentCmd = null;
        // A fresh buffer drops any frames left from a previous connection.
        this.packetBuffer = new ConcurrentSkipListMap<>();
        this.deviceInfo.setPairingCode(null);
        this.stepQueue = buildStepQueue();
        // The queue always has at least seven steps here, so remove() does not fail. The head,
        // READ_DEVICE_INFO, is started at once.
        this.currentStep = this.stepQueue.remove();
        this.currentState = this.currentStep.getState();
        this.performStep(currentState);
    }

    @Override
    public void onDisconnected(DisconnectReason reason) {
        super.onDisconnected(reason);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }


    @Override
    protected void setDeviceAddress(String address) {
    }

    /**
     * Forwards only these four states, converted through their integer value. Any other state is
     * ignored.
     */
    private void onConnectState(LSConnectState state) {
        if (LSConnectState.ConnectSuccess == state || LSConnectState.Disconnect == state
                || LSConnectState.ConnectFailure == state || LSConnectState.Connecting == state)
            updateConnectState(ConnectStateConverter.fromValue(state.getValue()));
    }

    /**
     * The init response needs both this request and the WRITE_INIT_RESPONSE state, in either
     * order. If the request arrives first, onCharacteristicWrite sends the answer once initRequest is
     * non-null. If the state comes first, it is sent here.
     */
    private void onInitRequest(InitMsg msg) {
        this.initRequest = msg;
        String text = String.format(Locale.US, "#OnInitRequest%s; step=%s", msg.toString(), currentState);
        printLog(createLog(macAddress, text, LogCategory.Warning_Message, null, true));
        // If the state is not current yet, the answer is sent later by onCharacteristicWrite when
        // the auth write finishes.
        if (currentState == OperationState.WRITE_INIT_RESPONSE)
            performStep(currentState);
    }

    /**
     * Replaces the device id with the hex verify code XORed against the MAC address through
     * xorHexStrings. The caller stores authRequest first, which matters because the auth step
     * reads it. If the auth state is not current yet, notifyStage starts the step after
     * EnableDone.
     */
    private void onAuthRequest(LoginMsg msg) {
        String resetDeviceId = ScalePacket.xorHexStrings(ByteUtils2.toHexString(msg.getVerifyCode()), macAddress);
        String text = String.format(Locale.US, "#OnDeviceId.Reset=%s; toNew=%s; device=%s",
                deviceInfo.getDeviceId(), resetDeviceId, macAddress);
        printLog(createLog(macAddress, text, LogCategory.Warning_Message, null, true));
        this.deviceInfo.setDeviceId(resetDeviceId);
        if (currentState == OperationState.WRITE_AUTH_RESPONSE)
            performStep(currentState);
    }

    private void onDeviceIdResponse(RegisterMsg msg) {
        // Result 1 is the only value that commits the requested id to deviceInfo. With any other
        // result the old id stays, but the queue still moves on if the id step is current.
        if (msg.getResults() == 1) {
            String text = String.format(Locale.US, "#OnDeviceId.Register=%s(%d)",
                    deviceIdRequest.getDeviceId(), msg.getResults());
            printLog(createLog(deviceInfo.getMacAddress(), text, LogCategory.Warning_Message, null, true));
            this.deviceInfo.setDeviceId(deviceIdRequest.getDeviceId());
        }

        if (currentState == OperationState.REQUEST_DEVICE_ID)
            currentState = moveToNextState();
    }

    private void onDataMessage(ScalePacket packet) {
        // Ack packets from the device are neither acknowledged nor dispatched.
        if (packet.isAckPacket())
            return;
        //acknowledge the received packet
        this.writeCommand(0, ScalePacket.buildAckHeader(true), GattUuids.ACK_CHARACTERISTIC_UUID);
        if (packet.getDataMsg() == null) {
            Log.e("LS-BLE", "failed to parse data message,undefined=" + packet.toString());
            return;
        }
        this.currentCmd = packet.getDataMsg();
        if (currentCmd == null) {
            String text = String.format(Locale.US, "#OnPacketException.Undefined=%s", packet.toString());
            printLog(createLog(macAddress, text, LogCategory.Warning_Message, null,
                    true));
            return;
        }
        // Dispatch goes by command code, and each cast relies on the packet parser having built
        // the matching message subclass.
        if (currentCmd.getCmd() == LSScaleCmd.RequestAuth.getCode()) {
            this.authRequest = (LoginMsg) currentCmd;
            this.onAuthRequest(authRequest);
            return;
        }
        if (currentCmd.getCmd() == LSScaleCmd.ResponseDeviceID.getCode()) {
            this.onDeviceIdResponse((RegisterMsg) currentCmd);
            return;
        }
        if (currentCmd.getCmd() == LSScaleCmd.ResponseSetting.getCode()
                || currentCmd.getCmd() == LSScaleCmd.ResponseSettingBpm.getCode()) {
            this.onSettingResponse((SettingMsg) currentCmd);
            return;
        }
        if (currentCmd.getCmd() == LSScaleCmd.MeasureDataBpm.getCode()) {
            SyncMsg obj = (SyncMsg) currentCmd;
            // The device serial number is stamped on the reading before it is posted.
            obj.getBloodPressure().setSerialNumber(deviceInfo.getDeviceSn());
            postDeviceData(obj.getBloodPressure());
            return;
        }
        if (currentCmd.getCmd() == LSScaleCmd.MeasureData.getCode()) {
            SyncMsg obj = (SyncMsg) currentCmd;
            obj.getWeight().setSerialNumber(deviceInfo.getDeviceSn());
            postDeviceData(obj.getWeight());
            return;
        }
        if (currentCmd.getCmd() == LSScaleCmd.ErrorStatus.getCode()
                || currentCmd.getCmd() == LSScaleCmd.MeasurementStatus.getCode()) {
            StatusMsg obj = (StatusMsg) currentCmd;
            // The status payload may be null and is still passed on to postDeviceData.
            if (obj.getData() != null)
                obj.getData().setSerialNumber(deviceInfo.getDeviceSn());
            postDeviceData(obj.getData());
            return;
        }
        // Any command code not matched above is dropped without a log.
        if (currentCmd.getCmd() == LSScaleCmd.RequestInit.getCode())
            onInitRequest((InitMsg) currentCmd);
    }

    /**
     * A setting reply answers a pushed setting (state 1: done) and moves the queue on only during
     * the user-info or time step.
     */
    private void onSettingResponse(SettingMsg msg) {
        String text = String.format(Locale.US, "#OnSettingResp.State=%s; cmd=%04X",
                msg.getState(), msg.getPushCmd().getCode());
        printLog(createLog(macAddress, text, LogCategory.Callback_Msg, null, true));
        // Only a setting pushed through removeRequest gets a result callback. State 1 gives
        // success with Success, and any other state gives failure with DeviceUnsupported. Replies
        // to the session's own user or time writes only advance the queue.
        if (pushedSetting != null) {
            notifySettingResult(macAddress, pushedSetting.getKey(), msg.getState() == 1,
                    msg.getState() == 1 ? LSErrorCode.Success : LSErrorCode.DeviceUnsupported);
            pushedSetting = null;
        }
        // After a reply during WRITE_UTC_TIME the queue moves to START_MEASURE_DATA and that step
        // starts at once.
        if (currentState == OperationState.WRITE_USER_INFO
                || currentState == OperationState.WRITE_UTC_TIME)
            performStep(moveToNextState());
    }

    /**
     * A pushed setting is written at once. Of pair settings, only a DeviceIdRequest carrying a
     * String id is accepted. The id is wrapped in a RegisterMsg and sent only when
     * REQUEST_DEVICE_ID is current. If that step is not current yet, the id is
     * held until it is.
     */
    @Override
    protected void removeRequest(BgmSettingCmd obj) {
        DevicePairSetting pair;
        if (obj != null && obj.getSyncSetting() != null) {
            // 下发设置: the time is written by the session's own time step, in the form it takes for this device;
            // the device's setting reply answers it.
            this.pushedSetting = obj;
            // A pushed time setting is not sent as given. The time step builds its own, while
            // pushedSetting still waits for the reply.
            if (obj.getSyncSetting() instanceof ScaleTimeSetting)
                performStep(OperationState.WRITE_UTC_TIME);
            else
                this.writeCommand(obj.getSyncSetting().getCommandId(), obj.getSyncSetting().getBytes(), GattUuids.WRITE_CHARACTERISTIC_UUID);
            return;
        }
        if (obj == null || obj.getPairSetting() == null)
            return;
        pair = obj.getPairSetting();
        LSPairCommand command = pair.getPairCmd();
        Object data = pair.getObj();
        // Any other pair command, or data that is null or not a String, is only logged.
        if (command == LSPairCommand.DeviceIdRequest && data != null && data instanceof String) {
            String text = String.format(Locale.US, "#OnPairingMsg.Push=%s; cmd=%s; step=%s",
                    data, command, currentState);
            printLog(createLog(macAddress, text, LogCategory.Operating_Msg, null, true));
            this.deviceIdRequest = new RegisterMsg((String) data, 1);
            if (currentState == OperationState.REQUEST_DEVICE_ID)
                performStep(currentState);
        } else {
            String text = String.format(Locale.US, "#OnPairingMsgFailed.Undefined=%s; cmd=%s; step=%s",
                    data, command, currentState);
            printLog(createLog(macAddress, text, LogCategory.Warning_Message, null, true));
        }
    }

    @Override
    protected void onCharacteristicChanged(UUID service, UUID character, byte[] bytes) {
        ScalePacket packet = new ScalePacket(bytes);

        //compose packet
        if (!packet.isAckPacket()) {
            // Frame 0 starts a new message. Example with three frames: frame 0 sets packetCount to
            // 3 and a fresh buffer, frames 0 and 1 return early, and frame 2 gives 2+1 == 3, so
            // the buffer is packed. A one-frame message completes on frame 0.
            if (packet.getFrameNum() == 0) {
                packetCount = packet.getFrameCount();
                packetBuffer = new ConcurrentSkipListMap<>();
            }
            // A repeated frame number overwrites the earlier frame.
            packetBuffer.put(packet.getFrameNum(), packet);
            if ((packet.getFrameNum() + 1) != packetCount)
                return;
            packet = ScalePacket.packPackets(packetBuffer);
        }
        this.onDataMessage(packet);
    }

    @Override
    protected void onCharacteristicRead(UUID service, UUID character, byte[] data) {
        // Standard device-info reads go to the shared handler. The flag stores the first byte as
        // unsigned, so 0xFF gives 255.
        if (GattUuids.DEVICE_INFO_SERVICE_UUID.equals(service))
            handleCharacteristicData(service, character, data);
        else if (GattUuids.DEVICE_FLAG_UUID.equals(character) && data != null)
            deviceInfo.setDeviceFlag(ByteUtils2.toUnsignedInt(data[0]));
        else if (GattUuids.SCALE_VALUE_UUID.equals(character) && data != null) {
            // Needs at least four bytes and reads only the first four. Example: 00 00 01 2C gives
            // 300.
            scaleValue = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN).getInt();
        }
        // Runs after every read, whatever the characteristic, so the queued reads keep going.
        executeNextTask();
    }

    @SuppressLint("InlinedApi")
    private synchronized void writeCommand(int code, byte[] bytes, UUID character) {
        // Null or empty data is logged and dropped without queueing a write, so the step waiting
        // on that write gets no completion callback.
        if (bytes == null || bytes.length == 0) {
            printLog(createLog(macAddress, "#OnCommandWrite.Failed = No Data!",
                    LogCategory.Warning_Message, null,
                    true));
            return;
        }
        // Each command goes to the main service on the given characteristic, and the task queue is
        // kicked at once.
        addWriteTask(bytes, gattDeviceInfo.getMainServiceUuid(), character, 1, code, null);
        this.executeNextTask();
    }

    @Override
    protected void notifyStage(GattEvent event, UUID service, UUID character) {
        OperationState state;
        // A ReadDone outside READ_DEVICE_INFO only lets the task queue continue. During that step
        // it moves to DISABLE_CHARACTERISTIC, which is then performed.
        if (GattEvent.ReadDone == event) {
            if (OperationState.READ_DEVICE_INFO != currentState) {
                executeNextTask();
                return;
            }
            state = this.moveToNextState();
        } else if (GattEvent.DisableDone == event) {
            // DisableDone always advances, normally from DISABLE to ENABLE_CHARACTERISTIC.
            state = this.moveToNextState();
        } else if (GattEvent.EnableDone == event) {
            // After enabling, the auth step starts here only if the login request already arrived.
            // Otherwise onAuthRequest starts it when the request comes.
            this.notifyEnabled = true;
            if (currentState == OperationState.ENABLE_CHARACTERISTIC)
                currentState = moveToNextState();
            state = currentState;
            if (state != OperationState.WRITE_AUTH_RESPONSE
                    || authRequest == null) {
                // Asks the upper layer for an id with an empty pairing request. The answer comes
                // back through removeRequest.
                if (state == OperationState.REQUEST_DEVICE_ID) {
                    DevicePairSetting pair = new DevicePairSetting(macAddress);
                    pair.setObj(null);
                    pair.setPairCmd(LSPairCommand.DeviceIdRequest);
                    postDeviceData(pair);
                }
                return;
            }
        } else {
            // Every other event is ignored.
            return;
        }
        performStep(state);
    }

    @Override
    protected void onCharacteristicWrite(UUID service, UUID character, byte[] data, GattPacket packet) {
        // When the last frame of the auth response is written, the next state is
        // WRITE_INIT_RESPONSE for A6 or WRITE_UTC_TIME otherwise. The init answer goes out only if
        // the request is already stored; otherwise onInitRequest sends it.
        if (packet.getCmd() == LSScaleCmd.ResponseAuth.getCode()
                && packet.isLastFrame()) {
            currentState = moveToNextState();
            if (currentState == OperationState.WRITE_UTC_TIME
                    || currentState == OperationState.WRITE_USER_INFO
                    || (currentState == OperationState.WRITE_INIT_RESPONSE
                    && initRequest != null)) {
                performStep(currentState);
            }
        } else if ((packet.getCmd() == LSScaleCmd.ResponseInit.getCode()
                || packet.getCmd() == LSScaleCmd.MeasureData.getCode()
                || packet.getCmd() == LSScaleCmd.MeasureDataBpm.getCode()
                || packet.getCmd() == LSScaleCmd.PushScaleTime.getCode()
                || packet.getCmd() == LSScaleCmd.SyncingData.getCode())
                && packet.isLastFrame()) {
            // After the last frame of these commands, the advance to the next step is posted 500
            // ms later through ScaleStepRunnable instead of running inline.
            handler.postDelayed(new ScaleStepRunnable(this), 500);
        } else
            executeNextTask();
    }


    @Override
    protected void handleResult(GattEvent event, GattEventArgs args) {
    }

    /**
     * Starts the GATT work for one state and returns. Moving on is left to the callbacks, except
     * where a step has nothing to send and advances at once.
     */
    final void performStep(OperationState operate) {
        if (operate == null) {
            printLog(createLog(macAddress, "failed to handle msg action,is null.",
                    LogCategory.Warning_Message, null, true));
            return;
        }
        // Eight characteristics, given as short UUID strings, are read in turn. notifyStage
        // advances only while READ_DEVICE_INFO is current.
        if (operate == OperationState.READ_DEVICE_INFO) {
            List<String> uuids = new ArrayList<>();
            uuids.add("2A24");
            uuids.add("2A25");
            uuids.add("2A26");
            uuids.add("2A27");
            uuids.add("2A28");
            uuids.add("2A29");
            uuids.add("A640");
            uuids.add("A641");
            readCharacteristics(uuids);
        } else if (operate == OperationState.ENABLE_CHARACTERISTIC) {
            // Uses the address stored in dispatchOperation, not the raw parser address.
            enableCharacteristics(GattUtils.findCharacteristics(address, gattDeviceInfo.getNotifyCharacteristics()),
                    gattDeviceInfo.getNotifyCharacteristics());
        } else if (operate == OperationState.DISABLE_CHARACTERISTIC) {
            disableCharacteristics(GattUtils.findCharacteristics(address, gattDeviceInfo.getNotifyCharacteristics()),
                    gattDeviceInfo.getNotifyCharacteristics());
        } else if (operate == OperationState.REQUEST_DEVICE_ID) {
            // A register write happens only when needsDeviceId is false, and it needs
            // deviceIdRequest set by removeRequest. Otherwise this step is skipped.
            boolean isId = needsDeviceId();
            if (!isId) {
                this.writeCommand(deviceIdRequest.getCmd(), deviceIdRequest.encode(),
                        GattUuids.WRITE_CHARACTERISTIC_UUID);
            } else {
                performStep(moveToNextState());
            }
        } else if (operate == OperationState.WRITE_AUTH_RESPONSE) {
            // Needs authRequest non-null. notifyStage checks it, and onDataMessage sets it before
            // onAuthRequest runs this step.
            LoginMsg resp = new LoginMsg(0,
                    authRequest.getVerifyCode(), true);
            this.writeCommand(resp.getCmd(), resp.encode(), GattUuids.WRITE_CHARACTERISTIC_UUID);
        } else if (operate == OperationState.WRITE_INIT_RESPONSE) {
            InitMsg init = new InitMsg();
            this.writeCommand(init.getCmd(), init.encode(), GattUuids.WRITE_CHARACTERISTIC_UUID);
        } else if (operate == OperationState.START_MEASURE_DATA) {
            SyncMsg msg;
            // The user number comes from the stored login request. A6 devices get SyncingData, and
            // all others get SyncingDataBpm.
            if (isBpmProtocol())
                msg = new SyncMsg(
                        LSScaleCmd.SyncingData.getCode(), authRequest.getUserNumber(), true);
            else
                msg = new SyncMsg(
                        LSScaleCmd.SyncingDataBpm.getCode(), authRequest.getUserNumber(), true);
            this.writeCommand(msg.getCmd(), msg.encode(), GattUuids.WRITE_CHARACTERISTIC_UUID);
        } else if (operate == OperationState.WRITE_USER_INFO) {
            ScaleUserSetting user = buildUserInfo();
            // A null setting means there is no user info or the service is not A6, and the step is
            // skipped by advancing at once.
            if (user != null){
                String text = String.format(Locale.US, "#OnUserInfo.Update=%s", user.toString());
                printLog(createLog(macAddress, text, LogCategory.Pairing_Msg, null, true));
                this.writeCommand(user.getCommandId(), user.getBytes(), GattUuids.WRITE_CHARACTERISTIC_UUID);
            }else {
                performStep(moveToNextState());
            }

        } else if (operate == OperationState.WRITE_UTC_TIME) {
            // A6 devices get a ScaleTimeSetting, and all others a UtcTimeSetting. The device's
            // setting reply advances the queue.
            if (this.isBpmProtocol()) {
                ScaleTimeSetting timeSetting = new ScaleTimeSetting();
                this.writeCommand(timeSetting.getCommandId(), timeSetting.getBytes(), GattUuids.WRITE_CHARACTERISTIC_UUID);
            }else {
                UtcTimeSetting timeSetting = new UtcTimeSetting();
                this.writeCommand(timeSetting.getCommandId(), timeSetting.getBytes(), GattUuids.WRITE_CHARACTERISTIC_UUID);
            }
        }else if (operate == OperationState.WAITING_FOR_DISCONNECT) {
            return;
        }else {
            // Any state without a branch is logged and leaves the queue where it is.
            String text = "failed to handle msg action,undefined=" + operate;
            printLog(createLog(macAddress, text, LogCategory.Warning_Message, null,
                    true));
            return;
        }
    }


    /**
     * True only when deviceInfo exists and its register state is 1.
     */
    private boolean needsDeviceId() {
        return (deviceInfo != null && deviceInfo.getRegisterState() == 1);
    }

    /**
     * Returns null unless user info is present and the main service is A6. The flag maps to
     * athlete and the goal to athlete level.
     */
    private ScaleUserSetting buildUserInfo() {
        if (deviceInfo == null || deviceInfo.getUserInfo() == null)
            return null;
         UserInfo2 userInfo = deviceInfo.getUserInfo();
         ScaleUserSetting user = null ;
         if (gattDeviceInfo.getMainServiceUuid()!=null && gattDeviceInfo.getMainServiceUuid().equals(GattUuids.A6_SERVICE_UUID)) {
             user = new ScaleUserSetting();
             user.setAge(userInfo.getAge());
             user.setAthlete(userInfo.isFlagEnabled());
             user.setAthleteLevel(userInfo.getGoal());
             user.setHeight(userInfo.getHeight());
             user.setWeight(userInfo.getWeight());
             user.setGender(userInfo.getGender());
         } else {
             return null;
        }



        return user;
    }

    private boolean isBpmProtocol() {
        // A null main service counts as not A6.
        return (gattDeviceInfo.getMainServiceUuid()!=null && gattDeviceInfo.getMainServiceUuid().equals(GattUuids.A6_SERVICE_UUID));
    }
}
