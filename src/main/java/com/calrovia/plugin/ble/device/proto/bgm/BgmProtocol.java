/*
 * Runs a BGM meter session over GATT. On connect it walks a fixed queue of steps: enable
 * notifications, query serial, unit and version, read device information, sync time, request
 * history, then wait. Each step advances only when its reply or GATT completion arrives.
 * Notification bytes are reassembled into frames, parsed as BgmPacket and routed by command in
 * handlePacket, which fills deviceInfo and posts readings, history summaries and power-off status.
 * Once the queue reaches WAITING_FOR_DISCONNECT, removeRequest accepts setting commands and
 * records their key by command code in pendingKeys, so the matching reply can report the result.
 */
package com.calrovia.plugin.ble.device.proto.bgm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calrovia.plugin.ble.data.BaseDeviceData;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.bgm.BGQueryCmd;
import com.calrovia.plugin.ble.data.bgm.BGStatus;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.device.proto.BaseDeviceSession;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.device.proto.OperationState;
import com.calrovia.plugin.ble.device.proto.ProtocolStep;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattDeviceInfo;
import com.calrovia.plugin.ble.link.gatt.GattEvent;
import com.calrovia.plugin.ble.link.gatt.GattEventArgs;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

import bgmdata.BgmHistoryRecord;
import bgmdata.BgmHistorySummary;
import bgmdata.BgmQueryRequest;
import bgmdata.BgmResult;
import bgmdata.TimeSyncRequest;

public class BgmProtocol extends BaseDeviceSession {

    /**
     * Records gathered between a history request and the end-of-history frame; replaced by an
     * empty list when the request is sent and after each summary is posted.
     */
    private List<BgmHistoryRecord> historyRecords;
    /**
     * Setting key by command code formatted with %02X, so 0xAA becomes "AA" and 18 becomes "12".
     * The map is created fresh on each connection and is null before the first one; each entry is
     * removed by the first reply that matches it.
     */
    private Map<String, String> pendingKeys;

    public BgmProtocol(String macAddress) {
        super(macAddress);
    }


    /**
     * Queue order, not creation order, sets the sequence. Notifications are enabled first because
     * replies are parsed only from onCharacteristicChanged, and device information is read after
     * the version reply. dispatchOperation takes the first step itself; each later one is reached
     * through moveToNextState.
     */
    private Queue<ProtocolStep> buildInitQueue() {
        Queue<ProtocolStep> steps = new LinkedList<>();
        ProtocolStep start = new ProtocolStep(OperationState.READ_DEVICE_INFO);
        ProtocolStep enable = new ProtocolStep(OperationState.ENABLE_CHARACTERISTIC);
        ProtocolStep GetSn = new ProtocolStep(OperationState.GET_SN);
        ProtocolStep GetUnit = new ProtocolStep(OperationState.GET_UNIT);
        ProtocolStep GetVersion = new ProtocolStep(OperationState.GET_VERSION);
        ProtocolStep writeUtcTime = new ProtocolStep(OperationState.WRITE_UTC_TIME);
        ProtocolStep getHistoryData = new ProtocolStep(OperationState.GET_HISTORY_DATA);
        ProtocolStep waitingForDisconnect = new ProtocolStep(OperationState.WAITING_FOR_DISCONNECT);
        steps.add(enable);
        steps.add(GetSn);
        steps.add(GetUnit);
        steps.add(GetVersion);
        steps.add(start);
        steps.add(writeUtcTime);
        steps.add(getHistoryData);
        steps.add(waitingForDisconnect);
        return steps;
    }

    /**
     * Removes and logs the key for the command; when a key was waiting, sends the value and then a
     * success result. Because the key is gone, a later confirm for the same code finds nothing and
     * only logs.
     */
    private void dispatchPushResponse(int cmd, Object obj) {
        if (pendingKeys == null || pendingKeys.size() == 0) {
            return;
        }
        String key = String.format("%02X", cmd);
        String settingCmdId = pendingKeys.remove(key);
        String msg = "#PushResp.Cmd=" + key + "; Key=" + settingCmdId + "; obj=" + obj;
        printLog(createLog(macAddress, msg, LogCategory.Warning_Message, null, true));
        if (settingCmdId == null) {
            return;
        }
        notifyPushResponse(macAddress, settingCmdId, obj);
        notifySettingResult(macAddress, settingCmdId, true, LSErrorCode.Success);
    }

    /**
     * Like dispatchPushResponse, but reports only success, or DeviceUnsupported for false; a code
     * with no pending key is logged and dropped.
     */
    private void dispatchPushConfirm(int cmd, boolean confirm) {
        if (pendingKeys == null || pendingKeys.size() == 0) {
            return;
        }
        String key = String.format("%02X", cmd);
        String settingCmdId = pendingKeys.remove(key);
        String msg = "#PushConfirm.Cmd=" + key + "; Key=" + settingCmdId + "; State=" + confirm;
        printLog(createLog(macAddress, msg, LogCategory.Warning_Message, null, true));
        if (settingCmdId == null) {
            return;
        }
        if (confirm) {
            notifySettingResult(macAddress, settingCmdId, true, LSErrorCode.Success);
        } else {
            notifySettingResult(macAddress, settingCmdId, false, LSErrorCode.DeviceUnsupported);
        }
    }

    /**
     * Every protocol command goes to the BGM write characteristic; null or empty data is dropped
     * without a log.
     */
    private void sendCommand(int cmdId, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        sendCommandRaw(cmdId, data, GattUuids.BGM_SERVICE, GattUuids.BGM_WRITE_CHARACTERISTIC);
    }

    @SuppressLint("InlinedApi")
    private synchronized void sendCommandRaw(int cmdId, byte[] data,
                                             UUID serviceId, UUID characteristicId) {
        if (data == null || data.length == 0) {
            printLog(createLog(macAddress, "#OnCommandWrite.Failed = No Data!", LogCategory.Warning_Message, null, true));
            return;
        }
        // Queues the write and then starts the task runner. Later queued tasks are started again
        // from onCharacteristicRead.
        addWriteTask(data, serviceId, characteristicId, 1, cmdId, null);
        executeNextTask();
    }

    /**
     * Only the four listed states are converted and forwarded; any other state is ignored.
     */
    private void onConnectStateChanged(LSConnectState state) {
        if (LSConnectState.ConnectSuccess == state
                || LSConnectState.Disconnect == state
                || LSConnectState.ConnectFailure == state
                || LSConnectState.Connecting == state) {
            updateConnectState(ConnectStateConverter.fromValue(state.getValue()));
        }
    }

    /**
     * Routes one parsed frame by its protocol code. Replies to the SN, unit, version and time
     * steps advance the queue only when that step is current. The same replies to later setting
     * commands therefore update deviceInfo without moving the queue.
     */
    private void handlePacket(BgmPacket packet) {
        BgmCommand cmd = BgmCommand.fromCode(packet.getProtocolCode());

        if (BgmCommand.SN == cmd) {
            // The first three content bytes are skipped and the rest parsed as the serial, so 11
            // content bytes give an 8-byte serial. Content of 3 bytes or fewer keeps the previous
            // serial.
            if (packet.getContent() != null && packet.getContent().length > 3) {
                byte[] resp = new byte[packet.getContent().length - 3];
                System.arraycopy(packet.getContent(), 3, resp, 0, resp.length);
                deviceInfo.setDeviceSn(BgmUnits.parseSerial(resp));
            }
            if (currentState == OperationState.GET_SN) {
                //初始化流程发送的sn,使用下步
                OperationState nextState = moveToNextState();
                handleAction(nextState);
            }
            dispatchPushResponse(BGQueryCmd.SN.getCode(), deviceInfo.getDeviceSn());
        } else if (BgmCommand.Unit == cmd) {
            deviceInfo.setDeviceUnit(BgmUnits.parseUnit(packet.getContent()));
            if (currentState == OperationState.GET_UNIT) {
                //初始化流程发送的unit,使用下步
                OperationState nextState = moveToNextState();
                handleAction(nextState);
            }

            dispatchPushResponse(BGQueryCmd.Unit.getCode(), deviceInfo.getDeviceUnit());
        } else if (BgmCommand.SoftwareVersion == cmd) {
            //版本
            deviceInfo.setSoftwareVersion(BgmUnits.parseSerial(packet.getContent()));

            if (currentState == OperationState.GET_VERSION) {
                //初始化流程发送的version,使用下步
                OperationState nextState = moveToNextState();
                handleAction(nextState);
            }

            dispatchPushResponse(BGQueryCmd.Version.getCode(), deviceInfo.getSoftwareVersion());
        } else if (BgmCommand.SyncTime == cmd) {
            String msg = "#SyncTime.Resp=" + ByteUtils2.toHexString(packet.getContent());
            printLog(createLog(macAddress, msg, LogCategory.Data_Parse, null, true));
            //初始化流程发送的sntime,使用下步
            if (currentState == OperationState.WRITE_UTC_TIME) {
                OperationState nextState = moveToNextState();
                handleAction(nextState);
            }
        } else if (BgmCommand.DeviceStatus == cmd) {
            // Parsed with the unit stored from the unit reply. For any status other than
            // TestResult the fixed frame is written back before the result is posted.
            BgmResult result = new BgmResult(packet.getContent(), deviceInfo.getDeviceUnit());
            if (result.getStatus() != BGStatus.TestResult) {
                sendCommand(4761,ByteUtils2.hexToBytes("7B01100120129900000C0504077D"));
            }

            result.setDeviceId(deviceInfo.getDeviceId());
            postDeviceData(result);
        } else if (BgmCommand.HistoryData == cmd || BgmCommand.AllHistoryData == cmd) {
            // Record frames are only collected here; nothing is posted until the end-of-history
            // frame.
            BgmHistoryRecord record = new BgmHistoryRecord(packet.getContent(), deviceInfo.getDeviceUnit(), false);
            if (historyRecords == null) {
                historyRecords = new ArrayList<>();
            }
            String msg = "#" + record.toString();
            printLog(createLog(macAddress, msg, LogCategory.Data_Parse, null, true));
            historyRecords.add(record);
        } else if (BgmCommand.EndOfHistoryData == cmd) {
            dispatchPushConfirm(BGQueryCmd.HistoricalData.getCode(), true);
            if (historyRecords != null) {
                String msg = "#BGDataSummary.Size=" + historyRecords.size();

                printLog(createLog(macAddress, msg, LogCategory.Data_Parse, null, true));
                // An empty list still posts a summary of size 0. The null branch is reached only
                // if this instance has handled no history request or record.
                BaseDeviceData response = new BgmHistorySummary(historyRecords.size(), historyRecords);
                response.setDeviceId(deviceInfo.getDeviceId());
                postDeviceData(response);

                // After posting, the fixed frame is written under command id 18, then the list is
                // replaced so the next request starts empty.
                sendCommand(18, ByteUtils2.hexToBytes("7B01100120129900000C0504077D"));

                historyRecords = new ArrayList<>();
            } else {
                String msg = "No History Data!";
                printLog(createLog(macAddress, msg, LogCategory.Warning_Message, null, true));
            }
        } else if (BgmCommand.Disconnect == cmd) {
            //poweroff
            BgmResult result = new BgmResult(null, deviceInfo.getDeviceUnit());
            result.setStatus(BGStatus.PowerOff);
            result.setDeviceId(deviceInfo.getDeviceId());
            postDeviceData(result);
        }
        // Runs for every frame, including Unknown; keys already removed above are not found again.
        dispatchPushConfirm(cmd.getCode(), true);
    }

    // ====================== Executable Actions ==============================================//

    private void handleAction(OperationState state) {
        // Performs one step's action. Completion is signalled later by a reply in handlePacket, by
        // ReadDone or EnableDone in notifyStage, or by the write callback for the history request.
        if (state == null) {
            String msg = "failed to handle msg action,is null.";
            printLog(createLog(macAddress, msg, LogCategory.Warning_Message, null, true));
            return;
        }
        if (state == OperationState.READ_DEVICE_INFO) {
            List<String> uuidList = new ArrayList<>();
            uuidList.add("2A24");
            uuidList.add("2A25");
            uuidList.add("2A26");
            uuidList.add("2A27");
            uuidList.add("2A28");
            uuidList.add("2A29");
            // All six short UUIDs are read in one call; ReadDone in notifyStage moves past this
            // step.
            readCharacteristics(uuidList);
        } else if (state == OperationState.ENABLE_CHARACTERISTIC) {
            //notification/enable
            enableCharacteristics(null, gattDeviceInfo.getNotifyCharacteristics());
        } else if (state == OperationState.GET_SN) {
            BgmQueryRequest queryCmd = new BgmQueryRequest(BGQueryCmd.SN);
            sendCommand(queryCmd.getCmd(), queryCmd.getData());
        } else if (state == OperationState.GET_UNIT) {
            BgmQueryRequest queryCmd = new BgmQueryRequest(BGQueryCmd.Unit);
            sendCommand(queryCmd.getCmd(), queryCmd.getData());
        } else if (state == OperationState.GET_VERSION) {
            BgmQueryRequest queryCmd = new BgmQueryRequest(BGQueryCmd.Version);
            sendCommand(queryCmd.getCmd(), queryCmd.getData());
        } else if (state == OperationState.WRITE_UTC_TIME) {
            TimeSyncRequest cmd = new TimeSyncRequest();
            sendCommand(cmd.getCmd(), cmd.getData());
        } else if (state == OperationState.GET_HISTORY_DATA) {
            // Cleared before asking so records from an earlier request are not counted again.
            historyRecords = new ArrayList<>();
            BgmQueryRequest queryCmd = new BgmQueryRequest(BGQueryCmd.HistoricalData);
            sendCommand(queryCmd.getCmd(), queryCmd.getData());
        } else if (state == OperationState.WAITING_FOR_DISCONNECT) {
            //do nothing, waiting for disconnect by device
        } else {
            String msg = "failed to handle msg action,undefined=" + state;
            printLog(createLog(macAddress, msg, LogCategory.Warning_Message, null, true));
        }
    }

    // ====================== BLE Protocol ====================================================//

    private void processIncomingBytes(byte[] data) {
        // Reassembles frames from notification chunks, which may split one frame or carry several.
        // A chunk starting with 123 begins a new frame and replaces any partial one. Other chunks
        // extend the partial frame, or are dropped when none is in progress.
        if (data == null || data.length == 0) {
            return;
        }
        {
            int start = ByteUtils2.toUnsignedInt(data[0]);
            if (123 == start) {
                int length = readFrameLength(data);
                // readFrameLength returns 0 for chunks under 9 bytes or for a zero length field.
                // Only a chunk under 9 bytes is handled whole here, when it has both end markers.
                // A chunk of 9 or more bytes with length 0 goes on to expect a 14-byte frame.
                if (length <= 0 && data.length < 9) {
                    if (isValidFrame(data)) {
                        //完整的包,解析
                        BgmPacket packet = new BgmPacket(data);
                        handlePacket(packet);
                    } else {
                        printLog(createLog(macAddress, "#BgmPacket.Exception,length is 0", LogCategory.Warning_Message, null, true));
                    }
                    return;
                }
                // content length plus header, address, codes, length, CRC and end byte
                length = length + 14;
                expectedLength = length;
                buffer = ByteBuffer.allocate(length);
                // For example, declared length 5 gives 19 bytes: a 25-byte chunk fills the frame
                // and the other 6 bytes are processed as a new chunk.
                if (data.length > length) {
                    // fill the current frame, then handle the remaining bytes as new data
                    buffer.put(data, 0, length);
                    // The frame is dropped whether or not it completes, since the following bytes
                    // start another frame.
                    tryCompleteFrame(buffer);
                    buffer = null;
                    processIncomingBytes(Arrays.copyOfRange(data, length, data.length));
                    return;
                }
                buffer.put(data);
            } else if (buffer != null) {
                // For example, with 15 of 19 bytes held, a 10-byte chunk gives 4 bytes to finish
                // the frame and 6 that are processed as a new chunk.
                int after = buffer.position() + data.length;
                if (after > expectedLength) {
                    // fill the current frame, then handle the remaining bytes as new data
                    int length = expectedLength - buffer.position();
                    byte[] temp = new byte[length];
                    System.arraycopy(data, 0, temp, 0, length);
                    buffer.put(temp);
                    tryCompleteFrame(buffer);
                    buffer = null;

                    byte[] nextData = new byte[data.length - length];
                    System.arraycopy(data, length, nextData, 0, nextData.length);
                    processIncomingBytes(nextData);
                } else {
                    buffer.put(data);
                }
            }
        }
        // buffer here is the field, which the recursive call may have replaced with a new partial
        // frame; it is cleared only when that frame is complete.
        if (tryCompleteFrame(buffer)) {
            buffer = null;
        }
    }

    /**
     * Parses only when exactly expectedLength bytes are held and the last is the end marker 125;
     * otherwise the bytes stay buffered and false is returned. The parameter shadows the field, so
     * clearing it is left to the caller.
     */
    private boolean tryCompleteFrame(ByteBuffer buffer) {
        if (buffer == null) {
            return false;
        }
        //完整帧
        byte[] frame = Arrays.copyOf(buffer.array(), buffer.position());
        int end = ByteUtils2.toUnsignedInt(frame[frame.length - 1]);
        if (end == 125
                && buffer.position() == expectedLength) {
            //完整的包,解析
            BgmPacket packet = new BgmPacket(frame);
            handlePacket(packet);
            return true;
        }
        return false;
    }

    private boolean isValidFrame(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        int start = ByteUtils2.toUnsignedInt(data[0]);
        int end = ByteUtils2.toUnsignedInt(data[data.length - 1]);
        if (start == 123
                && end == 125) {
            return true;
        }
        return false;
    }

    /**
     * Total size of the frame being assembled, content length plus 14; set whenever a chunk starts
     * a frame.
     */
    private int expectedLength;

    private ByteBuffer buffer;

    /**
     * Reads the big-endian unsigned content length at offset 7, the field BgmPacket reads; returns
     * 0 when fewer than 9 bytes exist.
     */
    private int readFrameLength(byte[] data) {
        if (data.length < 9) {
            return 0;
        }
        ByteBuffer body = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        int index = 7;
        body.position(index);
        return ByteUtils2.toUnsignedShort(body.getShort());
    }


    @Override
    protected String getDeviceName() {
        return null;
    }

    @Override
    protected boolean checkStatus(int retryCount) {
        // Every retry count allows a retry.
        return true;
    }

    @Override
    protected boolean writeValue(UUID uuid, int code, byte[] value) {
        return false;
    }

    @Override
    public void initialize(Context context, Handler handler, GattCallback callback) {
        super.initialize(context, handler, callback);
    }

    @Override
    public void setState(int state) {
        super.setState(state);
    }

    @Override
    public void dispatchOperation(GattConnection connection, GattDeviceInfo gattDeviceInfo, int retryCount) {
        // Each connection starts clean. deviceInfo is taken from the connection before any step
        // runs, since replies write into it. Partial frame data and pending keys from an earlier
        // connection are cleared, and the queue is rebuilt; its first step is taken and handled at
        // once.
        super.dispatchOperation(connection, gattDeviceInfo, retryCount);
        onConnectStateChanged(LSConnectState.ConnectSuccess);
        deviceInfo = (LSDeviceInfo) connection.getDeviceInfo();
        notifyEnabled = false;
        expectedLength = 0;
        buffer = null;
        pendingKeys = new ConcurrentSkipListMap<>();
        stepQueue = buildInitQueue();
        currentStep = stepQueue.remove();
        currentState = currentStep.getState();
        handleAction(currentState);
    }

    @Override
    public void setDeviceAddress(String address) {

    }

    @Override
    public void onDisconnected(DisconnectReason reason) {
        super.onDisconnected(reason);
    }

    @Override
    protected void notifyStage(GattEvent event, UUID serviceUuid, UUID characteristicUuid) {
        // ReadDone advances only from the device-information step, but posts deviceInfo every time
        // it arrives.
        if (GattEvent.ReadDone == event) {
            if (currentState == OperationState.READ_DEVICE_INFO) {
                handleAction(moveToNextState());
            }
            postDeviceData(deviceInfo);
            return;
        } else if (GattEvent.EnableDone == event) {
            notifyEnabled = true;

            // An EnableDone in any other state only sets the flag.
            if (currentState == OperationState.ENABLE_CHARACTERISTIC) {
                OperationState nextState = moveToNextState();

                handleAction(nextState);
            }
            return;
        }
    }

    @Override
    protected void handleResult(GattEvent event, GattEventArgs args) {

    }

    @Override
    protected void onCharacteristicChanged(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        processIncomingBytes(value);
    }

    @Override
    protected void onCharacteristicRead(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // Values from the primary service are passed on, except the primary characteristic itself.
        // Whatever the source, the next queued task is started so queued writes keep flowing.
        if (GattUuids.PRIMARY_SERVICE.equals(serviceUuid)) {
            if (characteristicUuid != null && !characteristicUuid.equals(GattUuids.PRIMARY_CHARACTERISTIC)) {
                handleCharacteristicData(serviceUuid, characteristicUuid, value);
            }
        }

        executeNextTask();
    }

    @Override
    protected void removeRequest(BgmSettingCmd bgmSettingCmd) {

        // Setting commands are accepted only after the queue reaches WAITING_FOR_DISCONNECT;
        // earlier ones fail at once with ManagerStateError.
        if (bgmSettingCmd == null) {
            String msg = "failed to send setting cmd,no data.";
            printLog(createLog(macAddress, msg, LogCategory.Warning_Message, null, true));
            return;
        }

        if (currentState != OperationState.WAITING_FOR_DISCONNECT) {
            String msg = "failed to send setting cmd,state error." + currentState;
            printLog(createLog(macAddress, msg, LogCategory.Warning_Message, null, true));
            notifySettingResult(macAddress, bgmSettingCmd.getKey(), false, LSErrorCode.ManagerStateError);
            return;
        }
        // The key is stored before sending so the reply can find it; a second pending command with
        // the same code replaces the earlier key.
        pendingKeys.put(String.format("%02X", bgmSettingCmd.getCmd()), bgmSettingCmd.getKey());
        sendCommand(bgmSettingCmd.getCmd(), bgmSettingCmd.getData());
    }

    @Override
    protected void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

    }

    @Override
    protected void handleMessage(Message message) {

    }

    @Override
    protected void onCharacteristicWrite(UUID serviceUuid, UUID characteristicUuid, byte[] value, GattPacket packet) {
        // The first write completion in the history step advances the queue; the records and end
        // frame are then handled in WAITING_FOR_DISCONNECT.
        executeNextTask();
        if (currentState==OperationState.GET_HISTORY_DATA){
            handleAction(moveToNextState());
        }
    }

}
