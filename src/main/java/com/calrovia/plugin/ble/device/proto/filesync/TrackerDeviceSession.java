/*
 * Runs one tracker connection over GATT, from the connect-time handshake through pushes, reads,
 * file sync and firmware or dial upgrades. dispatchOperation resets all per-connection state and
 * builds a step queue; each GATT completion callback (write done, enable or disable done, MTU
 * changed) advances it with moveToNextState and dispatchAction until WAITING_TO_RECEIVE_DATA.
 * Incoming notifications are routed by service UUID: the data and tracker services go to the
 * PacketEncoder parser, the file-data characteristic to FileSyncHandler, OTA bytes to OtaSession,
 * and ANCS bytes to the text, image and call handlers. App requests enter through removeRequest.
 * Each outgoing write in this class is queued with addWriteTask and drained by executeNextTask.
 * Fields such as upgradeState, pendingRead, pendingCmd and ancsMessages carry a request's context
 * until the device reply that completes it arrives.
 */
package com.calrovia.plugin.ble.device.proto.filesync;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrovia.plugin.ble.data.DeviceSyncSetting;
import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSPhoneCallState;
import com.calrovia.plugin.ble.data.LSProtocolType;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.ATControlCmd;
import com.calrovia.plugin.ble.data.tracker.ATDialSyncStatus;
import com.calrovia.plugin.ble.data.tracker.ActivitySummary;
import com.calrovia.plugin.ble.data.tracker.ControlData;
import com.calrovia.plugin.ble.data.tracker.ImageInfo;
import com.calrovia.plugin.ble.data.tracker.ResponseData;
import com.calrovia.plugin.ble.data.tracker.UserInfo2;
import com.calrovia.plugin.ble.data.tracker.WorkStateData;
import com.calrovia.plugin.ble.data.tracker.DataFactory;
import com.calrovia.plugin.ble.data.tracker.DeviceData;
import com.calrovia.plugin.ble.data.tracker.ResultResponse;
import com.calrovia.plugin.ble.data.tracker.DialSyncResponse;
import com.calrovia.plugin.ble.data.tracker.file.ATFileRespSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialStatusSetting;
import com.calrovia.plugin.ble.data.tracker.setting.SettingCommand;
import com.calrovia.plugin.ble.data.tracker.setting.ATDialRemoveSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ReadCommand;
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify;
import com.calrovia.plugin.ble.device.ancs.DataPacket;
import com.calrovia.plugin.ble.device.ancs.NotificationPacket;
import com.calrovia.plugin.ble.device.logic.push.LogicSession;
import com.calrovia.plugin.ble.device.logic.push.LogicSessionManager;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5Codec;
import com.calrovia.plugin.ble.device.proto.A5.parser.PacketEncoder;
import com.calrovia.plugin.ble.device.proto.BaseDeviceSession;
import com.calrovia.plugin.ble.device.proto.CharacteristicCallback;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.GattEventArgs;
import com.calrovia.plugin.ble.utils.BitUtils;

import java.io.File;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

@SuppressLint({ "DefaultLocale", "InlinedApi" }) public class TrackerDeviceSession extends BaseDeviceSession
{

    // Gate checked when enabling finishes and when the LOGIN_RESET write completes: the
    // auth-response step is only dispatched from those points while this is true.
    // dispatchOperation sets it back to false on every connection.
    boolean authReady;

    // Tag copied from the most recent device package in onDataPackage and passed to every
    // buildPacket call, so outgoing packets carry what the device last sent. It is null between a
    // new connection and the first decoded package.
    String deviceTag;

    int packetSequence;

    // Set when an OtaSession is started and cleared on disconnect during an upgrade and on a final
    // success or failure.
    boolean upgradeRunning;

    // Set once characteristic enabling completes or the LOGIN_RESET write is confirmed.
    // sendCallState queues its writes regardless, but only drains the queue itself while this is
    // true.
    boolean flowReady;

    // Created in initialize on the looper of the handler passed in. It must exist before
    // dispatchOperation binds it to the logic session and before any characteristic read posts to
    // it.
    private Handler messageHandler;

    // Largest chunk used when splitting ANCS text and image data. It starts at the 20-byte default
    // and is set to MTU minus 3 in onMtuChange, so an MTU of 185 gives chunks of 182 bytes.
    private int payloadSize = 20;
    
	// checkStatus allows another attempt while the count is below this, so counts 0 through 4 pass
	// and 5 stops.
	private static final int retryTimes = 5;
    private static final int retryDelay = 3;
	
    // Encoder and parser created per connection. In Pair connect mode it reports to a new
    // PairProtocolHandler; otherwise it reports to the shared packetCallback.
    PacketEncoder packetBuilder;

    // Latest decoded package. WRITE_AUTH_RESPONSE reuses its event id, so that step needs at least
    // one package to have arrived first.
    com.calrovia.plugin.ble.device.proto.DataPackage lastPackage;

    com.calrovia.plugin.ble.data.tracker.TrackerLoginInfo loginInfo;

    // Exercise notification last decoded by handleSportsMode. It is kept so the reply can be built
    // from its contents.
    private ATExerciseNotify sportsMode;

    // Firmware file from a 0xF9 request, held until the device's 0xf9 reply allows upgradeFirmware
    // to start. While it is non-null, an OTA success sends a dial status command instead of ending
    // the upgrade.
    private File pendingFirmware;

    // File of the upgrade in progress. Together with currentKey and the Upgrading state it lets
    // notifyStage resume the upgrade after a reset-first enable completes.
    private File upgradeFile;

    // Upgrade transfer for the current file, created lazily in upgradeFirmware. It is cleared when
    // an upgrade ends or is cancelled, so a later upgrade starts a new session.
    private OtaSession otaSession;
    
    // While this is Upgrading, removeRequest refuses other requests, MTU changes and write
    // permission go to the OtaSession, and 0xB9 replies are read as upgrade status.
    private LSUpgradeState upgradeState;

    // Outgoing notifications waiting for the device to request their content, keyed by message
    // key. Entries are added in handleSendMessage and removed once the matching device reply has
    // been served or has failed. The map is recreated on each connection.
    private Map<String, com.calrovia.plugin.ble.device.ancs.AncsNotification> ancsMessages;

    // Key of the current upgrade request. Every progress and upgrade-state callback is reported
    // under it, and it is cleared when an upgrade is cancelled.
    private String currentKey;

    // Last SettingCommand routed through removeRequest. If the link drops while it is set,
    // onDisconnected settles it through notifySettingResult with the Success code and clears it.
    private SettingCommand pendingSetting;

    // The single outstanding characteristic read. It is cleared after its reply has been
    // delivered, when the read times out, or when the read could not be started.
    private ReadCommand pendingRead;

    // Query command of the latest request. handleResponse stamps it onto each device data object
    // it posts.
    private ATDataQueryCmd dataQueryCmd;

    // Set when an enable event arrives for the ANCS service. Text and call pushes are refused
    // until then.
    private boolean characteristicEnabled;

    private com.calrovia.plugin.ble.device.proto.PacketCallback packetCallback = new PedometerProtocolHandler(this);

    // Dial-remove setting and its callback key, held until the device answers with a 0xf9 package.
    // handleResponse then settles the request under pendingCmdKey.
    private ATDialRemoveSetting pendingCmd = null;
    private String pendingCmdKey;

    // Current file-sync handler. sendNextFile replaces it with a fresh instance before each queued
    // file.
    private FileSyncHandler fileSession;

    // FIFO of file requests that arrived while the handler was busy. sendNextFile takes them from
    // the head.
    private List<com.calrovia.plugin.ble.data.tracker.file.ATFileRespSetting> pendingFiles;

    @Override protected String getDeviceName()
    {
        return null;
    }

    public TrackerDeviceSession(String address)
    {
        super(address);
    }

    // Only RequestMtu and ReadCharacteristic timeouts are acted on here; enable and disable
    // timeouts fall into empty branches.
    protected void onTimeout(com.calrovia.plugin.ble.link.gatt.GattEvent gattEvent, GattEventArgs eventArgs)
    {
        if (gattEvent == com.calrovia.plugin.ble.link.gatt.GattEvent.EnableCharacteristic)
        {
        }
        else if (gattEvent == com.calrovia.plugin.ble.link.gatt.GattEvent.DisableCharacteristic)
        {
        }
        else if (gattEvent == com.calrovia.plugin.ble.link.gatt.GattEvent.RequestMtu)
        {
            // A missed MTU reply simply lets the task queue move on.
            executeNextTask();
            
        }
        else if (gattEvent == com.calrovia.plugin.ble.link.gatt.GattEvent.ReadCharacteristic)
        {
            String logInfo = String.format("failed to read character,times out....");
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Read_Character, null, false));
            // With Bluetooth off the queue is not advanced. The pending read is still answered
            // with an empty ResponseData so the caller is not left waiting.
            if (!com.calrovia.plugin.ble.link.BluetoothLinkManager.getInstance().isBluetoothEnabled())
            {
                logInfo = String.format("unhandle read character request,bluetooth status error..");
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, false));
                if (this.pendingRead != null)
                {
                    ResponseData day = new ResponseData(null);
                    notifyPushResponse(macAddress, this.pendingRead.getMsgKey(), day);
                    this.pendingRead = null;
                }
                return;
            }

            // The queue is advanced before the empty reply is sent, so the next task is already
            // under way when the caller learns of the timeout.
            executeNextTask();

            if (this.pendingRead != null)
            {
                ResponseData day = new ResponseData(null);
                notifyPushResponse(macAddress, this.pendingRead.getMsgKey(), day);
                this.pendingRead = null;
            }
        }
    }

    // Drains the base task queue and reports each queued write that carries a message key as
    // failed with AbnormalDisconnect. The key is rebuilt from the packet's command and the device
    // address. Reads, keyless writes and null entries are discarded, and the queue is cleared at
    // the end.
    private void failPendingWrites()
    {
        Queue<GattEventArgs> queue = getTaskQueue();
        if (queue == null || queue.size() == 0)
        {
            return;
        }

        LSErrorCode errorCode = LSErrorCode.AbnormalDisconnect;
        GattEventArgs args = null;
        while (!queue.isEmpty())
        {
            args = queue.remove();
            if (args == null)
            {
                continue;
            }

            if (com.calrovia.plugin.ble.link.gatt.GattEvent.WriteCharacteristic != args.getEvent())
            {
                continue;
            }

            GattPacket gattPacket = args.getPacket();
            if (gattPacket == null || !gattPacket.hasMsgKey())
            {
                continue;
            }

            String writeFlag = com.calrovia.plugin.ble.utils.AddressUtils.buildMsgKey(gattPacket.getCmd(), macAddress);
            notifySettingResult(macAddress, writeFlag, false, errorCode);
        }
        clearTaskQueue();
    }

    // The base class handles the disconnect first; then the logic layer is asked to refresh the
    // device state and pending dial or setting requests are settled.
    @Override public void onDisconnected(com.calrovia.plugin.ble.link.gatt.DisconnectReason reason)
    {
        super.onDisconnected(reason);
        this.pendingCmd = null;
        com.calrovia.plugin.ble.device.logic.DeviceLogic.getInstance().refreshDeviceState(macAddress);
        if (LSUpgradeState.Upgrading == this.upgradeState)
        {
            this.upgradeState = LSUpgradeState.Unknown;
            upgradeRunning = false;
            // Error precedence for an interrupted upgrade: a disabled adapter gives
            // BluetoothUnavailable, otherwise a requested disconnect gives UserCancel, otherwise
            // AbnormalDisconnect. A user-requested disconnect with Bluetooth off therefore reports
            // BluetoothUnavailable.
            int errorCode = LSErrorCode.AbnormalDisconnect.getCode();
            boolean isOpenBle = com.calrovia.plugin.ble.link.BluetoothLinkManager.getInstance().isBluetoothEnabled();
            errorCode = reason == com.calrovia.plugin.ble.link.gatt.DisconnectReason.Request ? LSErrorCode.UserCancel.getCode() : errorCode;
            errorCode = !isOpenBle ? LSErrorCode.BluetoothUnavailable.getCode() : errorCode;
            String logInfo = "" + errorCode;
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Upgrade_Message, null, true));
            notifyUpgradeState(macAddress, this.currentKey, LSUpgradeState.UpgradeFailure.getValue(), errorCode);
        }
        if (this.pendingSetting != null)
        {
            String logInfo = "" + this.pendingSetting.getSettingInfo();
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Callback_Msg, null, true));
            notifySettingResult(macAddress, this.pendingSetting.getMsgKey(), true, LSErrorCode.Success);
            this.pendingSetting = null;
        }
    }

    // All posted messages go to handleMessage on the given handler's looper. Reads from GATT
    // callbacks are therefore processed there, in posting order.
    @Override public void initialize(Context context, Handler handler, com.calrovia.plugin.ble.link.gatt.GattCallback gattCallback)
    {
        super.initialize(context, handler, gattCallback);
        this.messageHandler = new Handler(handler.getLooper(), new Handler.Callback()
        {
            @Override public boolean handleMessage(Message msg)
            {
                TrackerDeviceSession.this.handleMessage(msg);
                return true;
            }
        });
    }

    public void onBondStateChanged(int bondState)
    {
        com.calrovia.plugin.ble.device.logic.DeviceLogic.getInstance().refreshDeviceState(macAddress);
    }

    // Called for each new connection. It releases any previous logic session for this address and
    // binds messageHandler so later requests reach this instance. It then resets all request and
    // upgrade state before choosing the step queue.
    @Override public void dispatchOperation(com.calrovia.plugin.ble.link.gatt.GattConnection gattConnection, com.calrovia.plugin.ble.link.gatt.GattDeviceInfo gattInfo, int retryCount)
    {
        super.dispatchOperation(gattConnection, gattInfo, retryCount);
        deviceInfo = (LSDeviceInfo) gattConnection.getDeviceInfo();
        LogicSession logicSession = LogicSessionManager.getInstance().getSession(macAddress);
        if (logicSession != null)
        {
            logicSession.release(macAddress);
        }
        LogicSessionManager.getInstance().bindSession(macAddress, messageHandler);
        this.currentKey = null;
        this.authReady = false;
        this.upgradeFile = null;
        deviceTag = null;
        flowReady = false;
        this.characteristicEnabled = false;
        this.otaSession = null;
        this.pendingRead = null;
        upgradeRunning = false;
        this.upgradeState = LSUpgradeState.Unknown;
        this.ancsMessages = new ConcurrentSkipListMap<>();
        // The connect mode picks the packet callback: Pair uses a new PairProtocolHandler, and
        // every other mode uses the shared PedometerProtocolHandler.
        this.packetBuilder = new PacketEncoder(macAddress, connection.getConnectMode() == com.calrovia.plugin.ble.link.gatt.ConnectMode.Pair ? new PairProtocolHandler(this) : this.packetCallback);
        this.pendingFirmware = null;
        this.fileSession = new FileSyncHandler(this, macAddress);
        this.pendingFiles = new ArrayList<com.calrovia.plugin.ble.data.tracker.file.ATFileRespSetting>();
        this.pendingCmd = null;
        // The protocol is chosen from the advertised service UUIDs. When it is Unknown the
        // connection is reported as successful without running any handshake step.
        LSProtocolType protocolType = com.calrovia.plugin.ble.device.proto.ProtocolManager.getInstance().getProtocolType(gattInfo.getServiceUuids());
        if (protocolType == LSProtocolType.Unknown)
        {
            String logInfo = "" + (gattInfo.getServiceUuids() == null ? "null" : gattInfo.getServiceUuids().toString());
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            notifyConnectState(LSConnectState.ConnectSuccess);
            return;
        }
        // Characteristics matching the protocol become the base class's read queue, and the
        // protocol name is stored on the device info.
        Queue characters = com.calrovia.plugin.ble.utils.AddressUtils.getCharacteristicQueue(gattInfo.getCharacteristics(), protocolType);
        gattDeviceInfo.setReadQueue(characters);
        String logInfo = "" + protocolType + "; characteristics{" + com.calrovia.plugin.ble.utils.AddressUtils.formatQueue(characters) + "}";
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Data_Parse, null, true));
        deviceInfo.setProtocolType(protocolType.toString());
        
        // The first step is taken from the queue and dispatched here; each later step is taken by
        // moveToNextState from a completion callback.
        this.stepQueue = buildInitQueue();
        this.currentStep = this.stepQueue.remove();
        this.currentState = this.currentStep.getState();
        dispatchAction(this.currentState);
    }

    // PairToSync connections run LOGIN_RESET, WRITE_AUTH_RESPONSE and WAITING_TO_RECEIVE_DATA. All
    // other modes run READ_DEVICE_INFO, RESET_MTU, DISABLE_CHARACTERISTIC, ENABLE_CHARACTERISTIC,
    // WRITE_AUTH_RESPONSE and WAITING_TO_RECEIVE_DATA.
    private Queue<com.calrovia.plugin.ble.device.proto.ProtocolStep> buildInitQueue()
    {
        Queue<com.calrovia.plugin.ble.device.proto.ProtocolStep> actions = new LinkedList<com.calrovia.plugin.ble.device.proto.ProtocolStep>();
        com.calrovia.plugin.ble.device.proto.ProtocolStep readDeviceInfo = new com.calrovia.plugin.ble.device.proto.ProtocolStep(com.calrovia.plugin.ble.device.proto.OperationState.READ_DEVICE_INFO);
        com.calrovia.plugin.ble.device.proto.ProtocolStep resetMtu = new com.calrovia.plugin.ble.device.proto.ProtocolStep(com.calrovia.plugin.ble.device.proto.OperationState.RESET_MTU);
        com.calrovia.plugin.ble.device.proto.ProtocolStep disableCharacter = new com.calrovia.plugin.ble.device.proto.ProtocolStep(com.calrovia.plugin.ble.device.proto.OperationState.DISABLE_CHARACTERISTIC);
        com.calrovia.plugin.ble.device.proto.ProtocolStep enableCharacter = new com.calrovia.plugin.ble.device.proto.ProtocolStep(com.calrovia.plugin.ble.device.proto.OperationState.ENABLE_CHARACTERISTIC);
        com.calrovia.plugin.ble.device.proto.ProtocolStep syncAuth = new com.calrovia.plugin.ble.device.proto.ProtocolStep(com.calrovia.plugin.ble.device.proto.OperationState.WRITE_AUTH_RESPONSE);
        com.calrovia.plugin.ble.device.proto.ProtocolStep syncMeasureData = new com.calrovia.plugin.ble.device.proto.ProtocolStep(com.calrovia.plugin.ble.device.proto.OperationState.WAITING_TO_RECEIVE_DATA);
        com.calrovia.plugin.ble.device.proto.ProtocolStep loginReset = new com.calrovia.plugin.ble.device.proto.ProtocolStep(com.calrovia.plugin.ble.device.proto.OperationState.LOGIN_RESET);
        if (connection.getConnectMode() == com.calrovia.plugin.ble.link.gatt.ConnectMode.PairToSync)
        {
            actions.add(loginReset);
        }
        else
        {
            actions.add(readDeviceInfo);
            actions.add(resetMtu);
            actions.add(disableCharacter);
            actions.add(enableCharacter);
        }

        actions.add(syncAuth);
        actions.add(syncMeasureData);
        return actions;
    }

    // ANCS reads are handed to messageHandler, type 5 for the image-info characteristic and type 3
    // for the others, so the payload is interpreted later on the handler's looper. Every read then
    // advances the task queue, whatever its service.
    @Override protected void onCharacteristicRead(UUID serviceUuid, UUID characterUuid, byte[] bytes)
    {
        if (com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_ANCS.equals(serviceUuid))
        {
            if (characterUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_IMAGE_INFO))
            {
                ImageInfo imageInfo = new ImageInfo(bytes);
                Message msg = messageHandler.obtainMessage();
                msg.arg1 = 5;
                msg.obj = imageInfo;
                messageHandler.sendMessage(msg);
            }
            else
            {
                Message msg = messageHandler.obtainMessage();
                msg.arg1 = 3;
                msg.obj = bytes;
                messageHandler.sendMessage(msg);
            }
        }
        else if (com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_DATA.equals(serviceUuid))
        {
            if (characterUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_MTU_INFO))
            {
                // The value read from this characteristic is handed to handleRssiValue, which
                // requests an MTU of the value plus 3.
                int rssi = com.calrovia.plugin.ble.utils.ByteUtils2.toInt(bytes, ByteOrder.LITTLE_ENDIAN);
                handleRssiValue(rssi);
            }
        }

        executeNextTask();
    }

    // Handles a device reply on the ANCS notify characteristic. The lookup key drops the top bit
    // of the command, so 0xA1 looks up with 0x21. Commands 0xA0, 1, 4 and 0xA1 are handled; any
    // other command is ignored.
    private void handleAncsNotification(byte[] bytes, UUID characterUuid)
    {
        NotificationPacket notify = new NotificationPacket(bytes, false);
        String ancsKey = com.calrovia.plugin.ble.device.ancs.AncsNotification.buildKey(false, notify.getMsgId(), notify.getCommand() & 0x7f);
        com.calrovia.plugin.ble.device.ancs.AncsNotification ancsInfo = ancsMessages.get(ancsKey);

        if (notify.getCommand() == 0xA0)
        {
            ControlData controlData = new ControlData(null);
            // Action id 1 maps to Answer and 2 to Mute; any other id is taken as Hangup. The
            // control is posted as device data, then the raw packet is echoed back with its
            // command set to 0xC0.
            ATControlCmd controlCmd = notify.getActionId() == 0x01 ? ATControlCmd.Answer : (notify.getActionId() == 0x02 ? ATControlCmd.Mute : ATControlCmd.Hangup);
            controlData.setControlCmd(controlCmd);
            postDeviceData(controlData);

            DataPacket p = new DataPacket(notify.getRawData(), true);
            p.setCommand(0xC0);
            sendData(p.toBytes(), true, 1, null);
        }
        else if (notify.getCommand() == 1)
        {
            // Command 1 settles the entry stored under the literal key "0001" and reports it as
            // sent. The entry is removed before the results go out.
            com.calrovia.plugin.ble.device.ancs.AncsNotification ancs = this.ancsMessages.get("0001");
            this.ancsMessages.remove("0001");
            notifyPushResponse(macAddress, null, ancs);
            notifyTextResult(ancs, true, LSErrorCode.Success);
        }
        else if (notify.getCommand() == 4)
        {
            // A message id of zero or less settles the looked-up entry as DeviceUnsupported. A
            // positive id only forwards the notification packet to the push layer.
            if (notify.getMsgId() <= 0)
            {
                notifyPushResponse(macAddress, null, ancsInfo);
                ancsMessages.remove(ancsKey);
                notifyTextResult(ancsInfo, false, LSErrorCode.DeviceUnsupported);
            }
            else
            {
                notifyPushResponse(macAddress, null, notify);
            }
        }
        else if (notify.getCommand() == 0xA1)
        {
            // No stored entry for the requested message means there is nothing to send, so the
            // request is only logged.
            if (ancsInfo == null)
            {
                String logInfo = String.format("failed to get txt message,msgId=%s", notify.toString());
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
                return;
            }

            if (notify.getMsgId() > 0)
            {
                notifyPushResponse(macAddress, null, ancsInfo);
            }

            // Each text packet the device asked for is split to payloadSize and written to the
            // ANCS write characteristic. The entry is then removed and the push reported as a
            // success.
            List<byte[]> ancsData = ancsInfo.getTextPackets(notify);
            if (ancsData != null && ancsData.size() > 0)
            {
                for (byte[] data : ancsData)
                {
                    List<byte[]> dataList = new DataPacket(data).splitPayload(payloadSize);
                    if (dataList != null)
                    {
                        for (byte[] d : dataList)
                        {
                            sendData(d, true, 1, null);
                        }
                    }
                }
            }

            ancsMessages.remove(ancsKey);
            notifyTextResult(ancsInfo, true, LSErrorCode.Success);
        }
    }

    // Notification entry point. Data-service bytes on the file-data characteristic go to the file
    // handler; when no handler exists they fall through to the packet parser with the other
    // data-service bytes.
    @Override protected void onCharacteristicChanged(UUID serviceUuid, UUID characterUuid, byte[] value)
    {
        if (serviceUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_DATA))
        {
            if (FileSyncHandler.isDataCharacteristic(characterUuid))
            {
                if (this.fileSession != null)
                {
                    this.fileSession.saveFileData(value);
                    return ;
                }
            }
            this.packetBuilder.parseData(characterUuid, value, "");
        }
        else if (serviceUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_TRACKER))
        {
            // Tracker-service bytes use the same parser; only the third argument differs from the
            // data-service call.
            this.packetBuilder.parseData(characterUuid, value, null);
        }
        else if (serviceUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_OTA))
        {
            // OTA notifications are only meaningful during a transfer, so they are dropped while
            // there is no OtaSession.
            if (this.otaSession != null)
            {
                (this.otaSession).getGattCallback().onCharacteristicChanged(serviceUuid, characterUuid, value);
            }
        }
        else if (serviceUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_ANCS))
        {
            if (com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_ANCS_NOTIFY.equals(characterUuid))
            {
                handleAncsNotification(value, characterUuid);
            }
            else if (com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_IMAGE_NOTIFY.equals(characterUuid))
            {
                handleImageInfo(value, characterUuid);
            }
        }
    }

    // Handles image requests from the device. Partial notifications are ignored until the packet
    // reports it is complete.
    private void handleImageInfo(byte[] bytes, UUID characterUuid)
    {
        NotificationPacket notify = new NotificationPacket(bytes, true);
        String ancsKey = com.calrovia.plugin.ble.device.ancs.AncsNotification.buildKey(true, notify.getMsgId(), notify.getCommand() & 0x7f);
        com.calrovia.plugin.ble.device.ancs.AncsNotification ancsInfo = ancsMessages.get(ancsKey);

        if (notify.isCompleted() == false)
        {
            return;
        }

        // An image request with no stored entry is reported as a success with no message id.
        if (ancsInfo == null)
        {
            notifyImageResult(null, true, LSErrorCode.Success);
            return;
        }

        notifyPushResponse(macAddress, null, ancsInfo);

        // Status 2 means the device declined the image: the entry is removed and the push reported
        // as DeviceUnsupported.
        if (notify.getStatus() == 2)
        {
            String logInfo = String.format("failed to download image info,unsupported=%s", notify.getAttributeInfo());
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            ancsMessages.remove(ancsKey);
            notifyImageResult(ancsInfo, true, LSErrorCode.DeviceUnsupported);
            return;
        }

        // When the entry has no data for this request, the push is closed as a success with
        // nothing sent.
        byte[] value = ancsInfo.getImageData(notify);
        if (value == null)
        {
            String logInfo = String.format("failed to download image info,no data%s", notify.getAttributeInfo());
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            ancsMessages.remove(ancsKey);
            notifyImageResult(ancsInfo, true, LSErrorCode.Success);
            return;
        }

        // Image data uses the buffered split and the image write characteristic. The entry is
        // removed after queuing, and no success is reported from this branch.
        DataPacket remotePackage = new DataPacket(value);
        List<byte[]> dataList = remotePackage.splitPayloadBuffered(payloadSize);
        if (dataList != null)
        {
            for (byte[] data : dataList)
            {
                sendImageChunk(data);
            }
        }
        ancsMessages.remove(ancsKey);
    }

    // Image results are always reported under the push key built from type 3, the same type used
    // for text pushes in handleSendMessage.
    private void notifyImageResult(com.calrovia.plugin.ble.device.ancs.AncsNotification ancsInfo, boolean isSuccess, LSErrorCode errorCode)
    {
        String msgId = "#";

        if (ancsInfo != null)
        {
            msgId = String.format("", ancsInfo.getMsgId());
        }

        String logInfo = "#OnImageMessage.Resp=[3]; status=" + isSuccess + "; errorCode=" + errorCode + "; msgId=" + msgId;
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));

        String pushFlag = com.calrovia.plugin.ble.utils.AddressUtils.buildMsgKey(3, macAddress);
        notifySettingResult(macAddress, pushFlag, isSuccess, errorCode);
    }

    // Text results use push type 2 when the notification's category is IncomingCall and 3
    // otherwise. That matches the settingType that handleSendMessage routes for calls and texts,
    // so the result reaches the original request's key.
    private void notifyTextResult(com.calrovia.plugin.ble.device.ancs.AncsNotification ancsInfo, boolean isSuccess, LSErrorCode errorCode)
    {
        String msgId = "#";

        if (ancsInfo != null)
        {
            msgId = String.format("", ancsInfo.getMsgId());
        }
        int pushType = 3;
        if (ancsInfo != null && ancsInfo.getCategory() == LSAppCategory.IncomingCall.getValue())
        {
            pushType = 2;
        }

        String logInfo = "#OnTextMessage.Resp=[" + pushType + "]; status=" + isSuccess + "; errorCode=" + errorCode + "; msgId=" + msgId;
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));

        String pushFlag = com.calrovia.plugin.ble.utils.AddressUtils.buildMsgKey(pushType, macAddress);
        notifySettingResult(macAddress, pushFlag, isSuccess, errorCode);
    }

    // Write-completion entry point. A keyed packet is settled only on the write whose frame index
    // equals its frame count, for example the third of three frames, so multi-frame writes report
    // once.
    @Override protected void onCharacteristicWrite(UUID serviceUuid, UUID characterUuid, byte[] value, GattPacket packet)
    {
        if (packet != null && packet.hasMsgKey())
        {
            boolean isValidWrite = packet.getFrameCount() == packet.getFrameIndex();
            if (isValidWrite)
            {
                // Command 0xf9 and file-sync commands are only logged; their outcome arrives later
                // as a device package. This return also skips the step and queue handling below.
                if (packet.getCmd() == 0xf9 || FileSyncHandler.isDevCommand(packet.getCmd()))
                {
                    String msgKey = String.format("", packet.getCmd());
                    printLog(createLog(macAddress, msgKey, com.calrovia.plugin.ble.link.log.LogCategory.Callback_Msg, null, true));
                    return;
                }
                else
                {
                    notifySettingResult(macAddress, packet.getMsgKey(), true, LSErrorCode.Success);
                }
            }
        }

        CharacteristicCallback writeCallBack = null;

        if (serviceUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_DATA))
        {
            // Confirmation of the LOGIN_RESET write makes the flow ready and advances the step.
            // The auth response is dispatched here only if authReady is already set.
            if (currentState == com.calrovia.plugin.ble.device.proto.OperationState.LOGIN_RESET)
            {
                flowReady = true;
                this.currentState = moveToNextState();
                if (this.currentState == com.calrovia.plugin.ble.device.proto.OperationState.WRITE_AUTH_RESPONSE && authReady)
                {
                    dispatchAction(currentState);
                }
            }
            else if (currentState == com.calrovia.plugin.ble.device.proto.OperationState.WRITE_AUTH_RESPONSE)
            {
                dispatchAction(moveToNextState());
            }
            else
            {
                executeNextTask();
            }

            // Only writes to the file-data characteristic need the file handler's callback; other
            // data-service writes end here.
            if (!FileSyncHandler.isDataCharacteristic(characterUuid))
            {
                return;
            }

            if (this.fileSession == null)
            {
                return;
            }

            writeCallBack = this.fileSession.getCallback();
        }
        else if (serviceUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_ANCS))
        {
            // ANCS writes only need the queue advanced; their results come from the device's later
            // notify replies.
            executeNextTask();
            return;
        }
        else if (serviceUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_OTA))
        {
            // OTA writes advance the queue before the OtaSession sees the completion, so its next
            // write lands behind anything already queued.
            executeNextTask();
            if (otaSession == null)
            {
                return;
            }
            writeCallBack = otaSession.getGattCallback();
        }
        else
        {
            return;
        }

        // Each branch that reaches this point has set writeCallBack, so it is non-null here.
        writeCallBack.onCharacteristicWrite(serviceUuid, characterUuid, value, packet);
    }

    // Handles a decoded device package. A command that parseCommand rejects with 0xff is logged
    // and dropped. The same hex string is then parsed as base 16, so "50" becomes 0x50.
    @SuppressLint("InlinedApi") final void onDataPackage(com.calrovia.plugin.ble.device.proto.DataPackage pkg)
    {
        String cmdString = pkg.getCommand();
        String eventId = pkg.getEventId();
        if (PacketEncoder.parseCommand(cmdString) == 0xff)
        {
            String errInfo = "failed to parse data package command,has exception..." + pkg.toString();
            printLog(createLog(macAddress, errInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            return;
        }

        int cmd = Integer.parseInt(cmdString, 16);
        // The package and its tag are stored before branching, so the auth response and every
        // reply built below use this package's event id and tag.
        this.lastPackage = pkg;
        deviceTag = pkg.getDeviceTag();

        if (0x50 == cmd)
        {
            // Command 0x50 is answered with the stored user info, or a default one when none is
            // set. It is also where a session not yet marked ConnectSuccess is marked so.
            UserInfo2 userInfo = deviceInfo.getUserInfo();
            if (userInfo == null)
            {
                userInfo = A5Codec.createDefaultUserInfo();
            }
            else
            {
                String logInfo = String.format("syncing,update user info=%s", userInfo.toString());
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            }
            byte[] syncTime = A5Codec.encodeUserInfo(userInfo);
            byte[] userData = this.packetBuilder.buildPacket(eventId, syncTime, deviceTag);
            sendData(userData, false, 1, null);
            LSConnectState connectState = getConnectState();
            if (connectState != LSConnectState.ConnectSuccess)
            {
                notifyConnectState(LSConnectState.ConnectSuccess);
            }
        }
        else if (0xE1 == cmd)
        {
            handleSportsMode(pkg);
        }
        else if (0x1A == cmd)
        {
            // Command 0x1A echoes a parsed WorkStateData back through toBytes. If parsing gives
            // anything else, the generic "01" response is sent instead.
            DeviceData data = DataFactory.parse(pkg.getData(), macAddress);
            if (data != null && data instanceof WorkStateData)
            {
                byte[] status = ((WorkStateData) data).toBytes(true);
                sendData(this.packetBuilder.buildPacket(eventId, status, deviceTag), false, 1, null);
            }
            else
            {
                byte[] response = A5Codec.encodeResponse("01", cmdString);
                sendData(this.packetBuilder.buildPacket(eventId, response, deviceTag), false, 1, null);
            }
        }
        else if (FileSyncHandler.isDevCommand(cmd))
        {
            // File-sync commands go to the file handler with both the parsed data and the raw
            // package.
            DeviceData data = DataFactory.parse(pkg.getData(), macAddress);
            fileSession.handleFileMessage(data, pkg);
        }
        else
        {
            // Any other command gets the generic "01" response echoing its own command string.
            byte[] response = A5Codec.encodeResponse("01", cmdString);
            sendData(this.packetBuilder.buildPacket(eventId, response, deviceTag), false, 1, null);
        }
    }

    // Replies to an exercise notification. In one device-tag case the first four hex digits, two
    // bytes, are dropped before decoding.
    private void handleSportsMode(com.calrovia.plugin.ble.device.proto.DataPackage pkg)
    {
        String cmdValue = pkg.getHexData();
        if ("".equalsIgnoreCase(pkg.getDeviceTag()))
        {
            cmdValue = new String(pkg.getHexData().substring(4));
        }
        byte[] payload = com.calrovia.plugin.ble.utils.ByteUtils2.hexToBytes(cmdValue);
        sportsMode = (ATExerciseNotify) DataFactory.parse(payload, macAddress);
        if (sportsMode == null)
        {
            String errInfo = "failed to parse sports mode,has exception...";
            printLog(createLog(macAddress, errInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, false));
            return;
        }
        String eventId = pkg.getEventId();

        // Flag 0x01 gets no reply yet, as the log text says it waits for GPS state and a
        // positioning confirmation. Every other flag is answered with an exercise response built
        // from the notification.
        if (sportsMode.getFlag() == 0x01)
        {
            String logInfo = "waiting for gps state and positioning confirm......";
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, false));
            return;
        }

        String logInfo = "response sport status notify...";
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, false));
        payload = A5Codec.encodeExerciseResponse(sportsMode, null);
        sendData(this.packetBuilder.buildPacket(eventId, payload, deviceTag), false, 1, null);
    }

    // Handles packages delivered as message type 1 on messageHandler. Command 0x50 updates the
    // stored device status when both the summary and the device info exist, then posts the
    // summary.
    public void handleResponse(com.calrovia.plugin.ble.device.proto.DataPackage pkg)
    {
        if (pkg == null)
        {
            String logInfo = "failed to call back data package,is null...";
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            return;
        }

        String cmdString = pkg.getCommand();
        int parseCmd = PacketEncoder.parseCommand(cmdString);
        if (parseCmd == 0xff)
        {
            String logInfo = "failed to call back data package,has exception...";
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            return;
        }
        byte[] data = pkg.getData();

        DeviceData deviceData = null;

        if (0x50 == parseCmd)
        {
            deviceData = (ActivitySummary) DataFactory.parse(data, macAddress);
            if (deviceData != null && deviceInfo != null)
            {
                deviceInfo.setDeviceStatus(((ActivitySummary) deviceData).getDeviceStatus());
            }
            postDeviceData(deviceData);
            return;
        }
        else if (parseCmd == 0xf9)
        {
            // A 0xf9 reply with no pending dial-remove command continues a firmware request. A
            // successful reply starts upgradeFirmware with pendingFirmware and without reset; a
            // missing or failed reply ends the upgrade as DeviceUnsupported.
            ResultResponse resultResponse = (ResultResponse) DataFactory.parse(data, macAddress);
            if (pendingCmd == null || resultResponse == null)
            {
                if (resultResponse == null || (resultResponse != null && resultResponse.isSuccess() == false))
                {
                    upgradeState = LSUpgradeState.Unknown;
                    notifyUpgradeState(macAddress, currentKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.DeviceUnsupported.getCode());
                    return;
                }
                upgradeFirmware(pendingFirmware, currentKey, false);
            }
            else
            {
                // With a dial-remove command pending, the reply settles that request under
                // pendingCmdKey. The device error code is mapped through LSErrorCode.fromCode.
                pendingCmd = null;
                int errorCode = 0;
                if (resultResponse.isSuccess())
                {
                    notifySettingResult(macAddress, pendingCmdKey, true, LSErrorCode.Success);
                }
                else
                {
                    errorCode = resultResponse.getErrorCode();
                    LSErrorCode err = LSErrorCode.fromCode(errorCode);
                    notifySettingResult(macAddress, pendingCmdKey, false, err);
                }
            }
            return;
        }
        else if (parseCmd == 0xB9)
        {
            // 0xB9 counts as dial-sync status only while upgrading; at other times it falls
            // through to the generic parse below.
            if (upgradeState == LSUpgradeState.Upgrading)
            {
                DialSyncResponse response = (DialSyncResponse) DataFactory.parse(data, macAddress);
                if (response == null || response.getStatus() == null)
                {
                    return;
                }
                String logInfo = "" + response.getStatus();
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Callback_Msg, null, true));
                notifyUpgradeState(macAddress, currentKey, response.getStatus().getValue(), 0);
                // VerifyFailure and InstallFailure also stop the running OTA transfer.
                // InstallSuccess, InstallFailure, CancelConfirm and VerifyFailure each end the
                // upgrade state.
                if (response.getStatus() == ATDialSyncStatus.VerifyFailure || response.getStatus() == ATDialSyncStatus.InstallFailure)
                {
                    if (otaSession != null)
                    {
                        otaSession.cancelUpgrade();
                    }
                }
                if (response.getStatus() == ATDialSyncStatus.InstallSuccess || response.getStatus() == ATDialSyncStatus.InstallFailure || response.getStatus() == ATDialSyncStatus.CancelConfirm
                    || response.getStatus() == ATDialSyncStatus.VerifyFailure)
                {
                    upgradeState = LSUpgradeState.Unknown;
                    otaSession = null;
                }

                return;
            }
        }
        else if (FileSyncHandler.isDevCommand(parseCmd))
        {
            return;
        }
        // Generic packages are parsed with the device id rather than the MAC address and stamped
        // with the firmware version and the last query command before posting. Unparseable data is
        // dropped.
        deviceData = DataFactory.parse(data, deviceInfo.getDeviceId());
        if (deviceData == null)
        {
            return;
        }
        deviceData.setSoftwareVersion(deviceInfo.getSoftwareVersion());
        deviceData.setQueryCmd(dataQueryCmd);
        postDeviceData(deviceData);
    }

    // A negative value, or a refused MTU request, skips straight to the next step. Otherwise the
    // step waits for the MTU result; a value of 182 requests an MTU of 185.
    private void handleRssiValue(int rssi)
    {
        String logInfo = String.format("%s; status=%s", rssi, currentState);
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
        if (rssi < 0 || !requestMtu(rssi+3))
        {
            dispatchAction(moveToNextState());
            return;
        }
    }

    @Override protected boolean checkStatus(int times)
    {
        return times < retryTimes;
    }

    // Runs the action for one handshake step. Steps that finish asynchronously return early and
    // are advanced later from notifyStage, onEnableDone or onCharacteristicWrite.
    final void dispatchAction(com.calrovia.plugin.ble.device.proto.OperationState state)
    {
        if (state == null)
        {
            String errInfo = "failed to handle msg action,is null.";
            printLog(createLog(macAddress, errInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            return;
        }

        com.calrovia.plugin.ble.device.proto.OperationState opState = state;

        com.calrovia.plugin.ble.link.log.LogEntry log = null;
        // READ_DEVICE_INFO and RESET_MTU are skipped here by recursing into the following step, so
        // the non-pair queue goes straight on to disabling characteristics.
        if (opState == com.calrovia.plugin.ble.device.proto.OperationState.READ_DEVICE_INFO || opState == com.calrovia.plugin.ble.device.proto.OperationState.RESET_MTU)
        {
            dispatchAction(moveToNextState());
            return;
        }
        else if (opState == com.calrovia.plugin.ble.device.proto.OperationState.DISABLE_CHARACTERISTIC)
        {
            List<String> characters = new ArrayList<String>();
            characters.add("");
            characters.add("");
            disableCharacteristics(characters, null);
            return;
        }
        else if (opState == com.calrovia.plugin.ble.device.proto.OperationState.ENABLE_CHARACTERISTIC)
        {
            enableCharacteristics(null, null);
            return;
        }
        else if (opState == com.calrovia.plugin.ble.device.proto.OperationState.WRITE_AUTH_RESPONSE)
        {
            // The auth response reuses the last package's event id, so this step relies on
            // lastPackage being set.
            String eventId = lastPackage.getEventId();
            byte[] data = A5Codec.encodeAuthResponse("01", deviceTag);
            sendData(packetBuilder.buildPacket(eventId, data, deviceTag), false, 1, null);
            return;
        }
        else if (opState == com.calrovia.plugin.ble.device.proto.OperationState.LOGIN_RESET)
        {
            // LOGIN_RESET sends a SettingCommand built with 0. Its write confirmation in
            // onCharacteristicWrite moves the flow on.
            SettingCommand settingCommand = new SettingCommand(0);
            byte[] command = this.packetBuilder.buildPacket("8000", settingCommand.getBytes(), deviceTag);
            sendData(command, false, settingCommand.getCommandId(), null);
            return;
        }
        else if (opState == com.calrovia.plugin.ble.device.proto.OperationState.WAITING_TO_RECEIVE_DATA)
        {
            // WAITING_TO_RECEIVE_DATA is the final step and only logs; from here the session
            // reacts to device packages.
            String waitingInfo = "waiting for measurement data update...";
            log = createLog(macAddress, waitingInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true);
        }
        else
        {
            String errInfo = opState + "";
            log = createLog(macAddress, errInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true);
        }
        printLog(log);
    }

    // Checks run in this order: an active file upgrade, a sync setting that is not a ReadCommand,
    // and a link neither connected nor waiting for data each get an empty ResponseData reply. A
    // read arriving while another is pending gets no reply at all.
    private void handleReadRequest(com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd setting)
    {
        if (LSUpgradeState.Upgrading == upgradeState && upgradeFile != null)
        {
            String logInfo = "" + upgradeState;
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Read_Character, null, false));
            ResponseData day = new ResponseData(null);
            notifyPushResponse(macAddress, setting.getKey(), day);
            return;
        }

        DeviceSyncSetting syncSetting = setting.getSyncSetting();
        if (syncSetting == null || !(syncSetting instanceof ReadCommand))
        {
            ResponseData day = new ResponseData(null);
            notifyPushResponse(macAddress, setting.getKey(), day);
            return;
        }

        LSConnectState connectState = getConnectState();
        if (connectState != LSConnectState.ConnectSuccess && currentState != com.calrovia.plugin.ble.device.proto.OperationState.WAITING_TO_RECEIVE_DATA)
        {
            String logInfo = "" + getConnectState() + " ;flow >> " + currentState;
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Read_Character, null, false));
            ResponseData day = new ResponseData(null);
            notifyPushResponse(macAddress, setting.getKey(), day);
            return;
        }

        if (pendingRead != null)
        {
            String logInfo = "no permission to read device's battery again,waiting.";
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Read_Character, null, false));
            return;
        }

        // The read is recorded before it starts, so its result can be matched in handleMessage or
        // its timeout in onTimeout. If the base class cannot start it, the record is cleared and
        // an empty reply sent.
        pendingRead = (ReadCommand) syncSetting;
        List<String> characters = new ArrayList<String>();
        characters.add(pendingRead.getCharacteristic());
        boolean readState = super.readCharacteristics(characters);
        if (!readState)
        {
            String logInfo = "" + gattDeviceInfo;
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Read_Character, null, false));
            ResponseData day = new ResponseData(null);
            notifyPushResponse(macAddress, setting.getKey(), day);
            pendingRead = null;
        }
    }

    // Message type 3 carries raw bytes of a read, type 5 an ImageInfo and type 1 a DataPackage.
    // Types 3 and 5 need a pending read and clear it at the end; type 1 returns early and leaves
    // any pending read in place.
    @SuppressLint("InlinedApi") @Override protected void handleMessage(Message msg)
    {
        if (msg == null || msg.obj == null)
        {
            return;
        }
        int msgType = msg.arg1;
        if (3 == msgType)
        {
            byte[] bytes = (byte[]) msg.obj;

            if (pendingRead == null)
            {
                return;
            }
            ResponseData result = new ResponseData(bytes);

            // When flag bit 0x02 is clear the raw value is converted with BitUtils.toBatteryLevel;
            // flags 0x01 convert, while 0x03 keeps the raw value.
            if ((result.getFlags() & 0x02) != 0x02)
            {
                int value = BitUtils.toBatteryLevel(deviceInfo, result.getRawValue());
                result.setValue(value);
            }

            String logInfo = result.toString() + "";
            com.calrovia.plugin.ble.link.log.Logger2.getInstance().addRecord(macAddress, com.calrovia.plugin.ble.link.log.LogCategory.Data_Parse, true, logInfo, null);
            notifyPushResponse(macAddress, pendingRead.getMsgKey(), result);
        }
        else if (5 == msgType)
        {
            if (pendingRead == null)
            {
                return;
            }
            ImageInfo imageInfo = (ImageInfo) msg.obj;

            String logInfo = imageInfo.toString() + "";
            com.calrovia.plugin.ble.link.log.Logger2.getInstance().addRecord(macAddress, com.calrovia.plugin.ble.link.log.LogCategory.Callback_Msg, true, logInfo, null);
            notifyPushResponse(macAddress, pendingRead.getMsgKey(), imageInfo);
        }
        else if (1 == msgType)
        {
            handleResponse((com.calrovia.plugin.ble.device.proto.DataPackage) msg.obj);
            return;
        }
        else
        {
            return;
        }

        pendingRead = null;
    }

    // Synchronized so concurrent callers queue their writes one at a time. ANCS data uses write
    // property 1 and data-service packets 1 << 1, that is 2. The queue is always kicked
    // afterwards.
    @SuppressLint("InlinedApi") public synchronized void sendData(byte[] message, boolean isAncs, int commandType, String msgKey)
    {
        
        if (isAncs)
        {
            UUID writeId = com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_ANCS;
            UUID sendId = com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_ANCS_WRITE;
            // a negotiated MTU above the default allows writing without 20-byte splitting
            if (this.payloadSize > 20)
            {
                addWriteTask(message, writeId, sendId, 1, commandType, msgKey);
            }
            else
            {
                addWriteTask(message, writeId, sendId, 1, commandType, msgKey);
            }
        }
        else
        {
            UUID writeId = com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_DATA;
            UUID sendId = com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_DATA_WRITE;
            addWriteTask(message, writeId, sendId, 1 << 1, commandType, msgKey);
        }
        executeNextTask();
    }

    // Writes to the command characteristic with property 1, command type 0 and no key, so its
    // completion settles no request.
    public void sendDeviceCommand(byte[] message)
    {
        UUID writeId = com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_DATA;
        UUID sendId = com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_COMMAND_WRITE;
        addWriteTask(message, writeId, sendId, 1, 0, null);
        executeNextTask();
    }

    // OTA-service write: dataType 1 selects property 1 and any other value selects 2. The command
    // type is 0 and there is no key.
    public void sendPrivateData(byte[] message, UUID characterUuid, int dataType)
    {

        UUID writeId = com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_OTA;
        UUID sendId = characterUuid;
        int writeProperty = 1 == dataType ? 1 : 1 << 1;
        addWriteTask(message, writeId, sendId, writeProperty, 0, null);
        executeNextTask();
    }

    // Same queuing as sendPrivateData: OTA service, property chosen by dataType, no key.
    public void sendBulkData(byte[] message, UUID characterUuid, int dataType)
    {
        UUID writeId = com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_OTA;
        UUID sendId = characterUuid;
        int writeProperty = 1 == dataType ? 1 : 1 << 1;
        addWriteTask(message, writeId, sendId, writeProperty, 0, null);
        executeNextTask();
    }

    // Lets a caller outside this class advance the write queue.
    public void notifyNextTask()
    {
        String logInfo = "notify next task from plugin.";
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
        executeNextTask();
    }

    // Progress is always reported under currentKey, the key of the current upgrade request.
    public void reportProgress(int progress)
    {
        notifyUpgradeProgress(macAddress, this.currentKey, progress);
    }

    // OTA outcome hook. A success while pendingFirmware is set sends the dial status Sent command
    // and returns without reporting or leaving the Upgrading state; 0xB9 replies in handleResponse
    // report what follows.
    public void onUpgradeStateChanged(LSUpgradeState state, int errCode)
    {
        if (LSUpgradeState.UpgradeSuccess == state)
        {
            if (pendingFirmware != null)
            {
                ATDialStatusSetting setting = new ATDialStatusSetting(ATDialSyncStatus.Sent.getValue());
                byte[] command = this.packetBuilder.buildPacket("8000", setting.getBytes(), deviceTag);
                String logInfo = "" + com.calrovia.plugin.ble.utils.ByteUtils2.toHexString(setting.getBytes());
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
                sendData(command, false, setting.getCommandId(), setting.getMsgKey());
                return;
            }
            // A plain success or any failure ends the upgrade and drops the OtaSession. Every
            // state reaching the last line is reported under currentKey, including states other
            // than success and failure.
            upgradeRunning = false;
            upgradeState = LSUpgradeState.Unknown;
            otaSession = null;
        }
        else if (LSUpgradeState.UpgradeFailure == state)
        {
            upgradeRunning = false;
            upgradeState = LSUpgradeState.Unknown;
            otaSession = null;
        }
        notifyUpgradeState(macAddress, currentKey, state.getValue(), errCode);
    }

    // Starts or resumes an upgrade once checkUpgradeFile accepts the file; a rejected file is
    // reported as FileFormatError. With resetFirst the characteristics are enabled first, and
    // notifyStage calls back here without reset when EnableDone arrives.
    public void upgradeFirmware(File pkgFile, String updateKey, boolean resetFirst)
    {
        boolean verifyFile = com.calrovia.plugin.ble.device.proto.ProtocolManager.getInstance().checkUpgradeFile(macAddress, pkgFile, null);
        if (!verifyFile)
        {
            upgradeState = LSUpgradeState.Unknown;
            notifyUpgradeState(macAddress, updateKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.FileFormatError.getCode());
            return;
        }
        String logInfo = "#Firmware.Updating=" + updateKey + "" + ", otaPlugin=" + otaSession + "; state=" + upgradeState + "; reset=" + resetFirst;
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Upgrade_Message, null, true));

        upgradeFile = pkgFile;
        upgradeState = LSUpgradeState.Upgrading;

        if (resetFirst)
        {
            List<String> characterUuids = new ArrayList<String>();
            characterUuids.add("");
            enableCharacteristics(characterUuids, null);
            return;
        }

        // Only one OtaSession runs at a time; a call while one exists only refreshes the file and
        // state fields.
        if (otaSession == null)
        {
            upgradeRunning = true;
            otaSession = new OtaSession(this, macAddress, pkgFile);
            otaSession.start();
        }
    }

    // During an upgrade the OtaSession decides whether each queued write may go out; otherwise
    // every write is allowed.
    @Override protected boolean writeValue(UUID characterUuid, int writeOpertion, byte[] writeData)
    {
        if (upgradeState == LSUpgradeState.Upgrading && otaSession != null)
        {
            return otaSession.canWrite(characterUuid, writeOpertion, writeData);
        }
        return true;
    }

    // Entry point for app requests, and the first check is that the link is connected. 0xFFFE
    // cancels, 0xFFFF and 0xF9 start upgrades, reads go to handleReadRequest, file requests are
    // queued, and everything else goes to handleSendMessage.
    @Override protected void removeRequest(com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd setting)
    {
        if (LSConnectState.ConnectSuccess != getConnectState())
        {
            notifySettingResult(macAddress, setting.getKey(), false, LSErrorCode.DeviceNotConnected);
            return;
        }
        this.dataQueryCmd = setting.getQueryCmd();
        if (setting.getCmd() == 0xFFFE)
        {
            cancelFileSync(setting.getKey(), setting.getSyncSetting());
            return;
        }

        // While an upgrade is running, a new 0xFFFF or 0xF9 request is dropped without a reply;
        // other requests fail with FileUpdating.
        if (this.upgradeState == LSUpgradeState.Upgrading)
        {
            String errInfo = setting.getCmd() + ", file updating." + currentKey;
            printLog(createLog(macAddress, errInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            if (setting.getCmd() != 0xFFFF && setting.getCmd() != 0xF9)
            {
                notifySettingResult(macAddress, setting.getKey(), false, LSErrorCode.FileUpdating);
            }
            return;
        }
        if (setting.getCmd() == 0xFFFF || setting.getCmd() == 0xF9)
        {
            this.currentKey = setting.getKey();

            if (setting.getCmd() == 0xFFFF)
            {
                // Firmware on devices isLegacyDevice flags is upgraded with a characteristic
                // re-enable first. Any firmware held for a dial upgrade is discarded.
                boolean reset = isLegacyDevice();
                this.pendingFirmware = null;
                upgradeFirmware(setting.getFile(), setting.getKey(), reset);
                return;
            }
            else if (setting.getCmd() == 249)
            {
                // 0xF9 holds the file and marks the state Upgrading, then falls through to
                // handleSendMessage to send the command. Its 0xf9 reply, with no pendingCmd set,
                // leads handleResponse to start the upgrade.
                pendingCmd = null;
                this.pendingFirmware = setting.getFile();
                upgradeState = LSUpgradeState.Upgrading;
            }
            else
            {
                notifyUpgradeState(macAddress, setting.getKey(), LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.DeviceUnsupported.getCode());
                return;
            }
        }
        else
        {
            if (setting.getOperation() == com.calrovia.plugin.ble.link.LinkOperation.Read)
            {
                handleReadRequest(setting);
                return;
            }

            if (setting.getSyncSetting() != null && setting.getSyncSetting() instanceof ATFileRespSetting)
            {
                enqueueFile((ATFileRespSetting) setting.getSyncSetting());
                return;
            }

            // A SettingCommand is remembered so onDisconnected can settle it if the link drops.
            if (setting.getSyncSetting() != null && setting.getSyncSetting() instanceof SettingCommand)
            {
                pendingSetting = (SettingCommand) setting.getSyncSetting();
            }
        }

        handleSendMessage(setting);
    }

    // Ringing sends the encoded call info as one or more ANCS writes; any other state sends an
    // empty write. Both use property 1 and command type 2.
    private void sendCallState(String content, int parseType)
    {
        UUID serviceUUID = com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_ANCS;
        UUID schUUID = com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_ANCS_WRITE;

        if (parseType == LSPhoneCallState.Ringing.getValue())
        {
            List<byte[]> messageList = PacketEncoder.encodeCallInfo(content);
            if (messageList == null || messageList.size() <= 0)
            {
                return;
            }

            for (byte[] mesages : messageList)
            {
                addWriteTask(mesages, serviceUUID, schUUID, 1, 2, null);
            }
            // Before the flow is ready the writes stay queued until something else calls
            // executeNextTask.
            if (flowReady == false)
            {
                return;
            }
        }
        else
        {
            addWriteTask(new byte[] {}, serviceUUID, schUUID, 1, 2, null);
            if (flowReady == false)
            {
                return;
            }
        }
        executeNextTask();
    }

    // Only MTU results are handled here. mtuSize plus 3 is passed on, and onMtuChange subtracts 3
    // again, so mtuSize 182 yields payloadSize 182.
    @Override protected void handleResult(com.calrovia.plugin.ble.link.gatt.GattEvent event, GattEventArgs args)
    {
        if (event == com.calrovia.plugin.ble.link.gatt.GattEvent.RequestMtu)
        {
            onMtuChange(getGatt(), mtuSize + 3, BluetoothGatt.GATT_SUCCESS);
        }
    }

    @Override protected void setDeviceAddress(String value)
    {
    }

    @Override protected void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
    }

    protected String getExtraTag()
    {
        return null;
    }

    // True only when an upgrade key, a file and the Upgrading state are all set. notifyStage uses
    // it to tell an upgrade's reset-first enable from the handshake's enable.
    private boolean isUpgrading()
    {
        return !TextUtils.isEmpty(currentKey) && upgradeFile != null && upgradeState == LSUpgradeState.Upgrading;
    }

    // DisableDone advances the handshake, and ReadDone only advances the task queue. An enable
    // event for the ANCS service allows text and call pushes.
    @Override protected void notifyStage(com.calrovia.plugin.ble.link.gatt.GattEvent event, UUID serviceUuid, UUID characterUuid)
    {
        if (com.calrovia.plugin.ble.link.gatt.GattEvent.DisableDone == event)
        {
            dispatchAction(moveToNextState());
        }
        else if (com.calrovia.plugin.ble.link.gatt.GattEvent.EnableDone == event)
        {
            // An EnableDone during an upgrade resumes that upgrade instead of the handshake.
            if (isUpgrading())
            {
                upgradeFirmware(upgradeFile, currentKey, false);
                return;
            }
            onEnableDone(event, serviceUuid, characterUuid);
        }
        else if (com.calrovia.plugin.ble.link.gatt.GattEvent.ReadDone == event)
        {
            executeNextTask();
        }
        else if (com.calrovia.plugin.ble.link.gatt.GattEvent.EnableCharacteristic == event)
        {
            if (serviceUuid != null && serviceUuid.equals(com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_ANCS))
            {
                this.characteristicEnabled = true;
            }
        }
    }

    // Marks notifications enabled in the base class and the flow ready. The auth step is
    // dispatched only if authReady is set and the handshake is still at ENABLE_CHARACTERISTIC.
    private void onEnableDone(com.calrovia.plugin.ble.link.gatt.GattEvent event, UUID serviceUuid, UUID characterUuid)
    {
        flowReady = true;
        notifyEnabled = true;
        if (authReady && currentState == com.calrovia.plugin.ble.device.proto.OperationState.ENABLE_CHARACTERISTIC)
        {
            this.currentState = moveToNextState();
            if (this.currentState == com.calrovia.plugin.ble.device.proto.OperationState.WRITE_AUTH_RESPONSE)
            {
                dispatchAction(currentState);
            }
        }
    }

    // While upgrading, MTU changes belong to the OtaSession and payloadSize is left unchanged.
    protected void onMtuChange(BluetoothGatt gatt, int mtu, int status)
    {
        if (LSUpgradeState.Upgrading == upgradeState)
        {
            if (otaSession != null)
            {
                otaSession.getGattCallback().onMtuChanged(gatt, mtu, status);
            }
            return;
        }

        // Payload is MTU minus 3, falling back to 20 when that is not positive; an MTU of 185
        // gives 182, and an MTU of 2 gives 20. The handshake only advances if it is still at
        // RESET_MTU.
        this.payloadSize = mtu - 3;
        payloadSize = payloadSize <= 0 ? 20 : payloadSize;
        String logInfo = mtu + "" + "(" + payloadSize + ")" + "; staus=" + status;
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));

        if (currentState == com.calrovia.plugin.ble.device.proto.OperationState.RESET_MTU)
        {
            dispatchAction(moveToNextState());
        }
    }

    // A cancel without a file setting aborts the upgrade. It reports UserCancel for the upgrade,
    // stops the OtaSession, clears the upgrade state and key, and confirms the cancel request as
    // Success.
    private void cancelFileSync(String key, DeviceSyncSetting syncSetting)
    {
        String logInfo = "#FileSync.Cancel=" + currentKey + "; pushKey=" + key + "; filePlugin=" + fileSession;
        printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
        if (syncSetting == null || !(syncSetting instanceof ATFileRespSetting))
        {
            notifyUpgradeState(macAddress, currentKey, LSUpgradeState.UpgradeFailure.getValue(), LSErrorCode.UserCancel.getCode());
            if (otaSession != null)
            {
                otaSession.cancelUpgrade();
            }
            upgradeState = LSUpgradeState.Unknown;
            otaSession = null;
            currentKey = null;
            notifySettingResult(macAddress, key, true, LSErrorCode.Success);
            return;
        }
        // A file cancel is passed to the file handler, and this method sends no result for the
        // cancel request.
        if (fileSession != null)
        {
            fileSession.cancelSync();
        }
    }

    // Only ConnectSuccess, Disconnect, ConnectFailure and Connecting are forwarded to the base
    // class; any other state is ignored.
    private void notifyConnectState(LSConnectState state)
    {
        if (LSConnectState.ConnectSuccess == state || LSConnectState.Disconnect == state || LSConnectState.ConnectFailure == state
            || LSConnectState.Connecting == state)
        {
            updateConnectState(ConnectStateConverter.fromValue(state.getValue()));
        }
    }

    // Command type 105: the setting's data goes inside a packet with event id "8000" and is
    // written under the setting's own command and key.
    private void sendConfigCommand(com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd setting)
    {
        byte[] organizedCmds = setting.getData();
        byte[] valueList = this.packetBuilder.buildPacket("8000", organizedCmds, deviceTag);
        sendData(valueList, false, setting.getCmd(), setting.getKey());
    }

    // Command type 106 sends the query data in the same "8000" packet and writes it under the
    // fixed command type 106.
    private void sendQueryCommand(com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd setting)
    {
        byte[] bytes = setting.getData();
        byte[] values = this.packetBuilder.buildPacket("8000", bytes, deviceTag);
        sendData(values, false, 106, setting.getKey());
    }

    // A parsed software version from 1 to 431 counts as legacy. For example 431 is legacy, while
    // 432 or an unparsed 0 is not.
    private boolean isLegacyDevice()
    {
        if (deviceInfo != null && deviceInfo.getSoftwareVersion() != null)
        {
            int bleVersion = com.calrovia.plugin.ble.utils.ByteUtils2.parseVersion(deviceInfo.getSoftwareVersion());
            if (bleVersion <= 431 && bleVersion > 0)
            {
                return true;
            }
        }
        return false;
    }

    // A busy file handler leaves the request in pendingFiles until sendNextFile takes it;
    // otherwise the handler starts on it now.
    private void enqueueFile(ATFileRespSetting fileSettingMode)
    {

        if (fileSession == null || fileSession.isSyncing())
        {

            pendingFiles.add(fileSettingMode);
            String logInfo = fileSession.getParserFilePath() + "" + ", Wait=" + fileSettingMode.buildMsgKey() + ", Count=" + pendingFiles.size();
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.File_Message, null, true));
            return;
        }
        fileSession.handleSyncRequest(fileSettingMode);
    }

    // Takes the oldest waiting file. When the link is down each one is failed as
    // DeviceNotConnected in turn by recursion, with a fresh handler each time, until the list is
    // empty.
    void sendNextFile(String fileKey)
    {
        ATFileRespSetting fileSetting = null;

        if (pendingFiles != null && pendingFiles.size() > 0)
        {
            fileSetting = pendingFiles.remove(0);
        }

        if (fileSetting == null || fileSetting.buildMsgKey() == null)
        {
            String fileInfo = "#FileSync.Next=" + "#";
            printLog(createLog(macAddress, fileInfo, com.calrovia.plugin.ble.link.log.LogCategory.File_Message, null, true));
            return;
        }

        String fileInfo = "#FileSync.Next=" + fileSetting.buildMsgKey() + ", Count=" + pendingFiles.size() + ", State=" + getConnectState();
        printLog(createLog(macAddress, fileInfo, com.calrovia.plugin.ble.link.log.LogCategory.File_Message, null, true));

        if (LSConnectState.ConnectSuccess != getConnectState())
        {
            notifySettingResult(macAddress, fileSetting.buildMsgKey(), false, LSErrorCode.DeviceNotConnected);
            fileSession = new FileSyncHandler(this, macAddress);
            sendNextFile(null);
            return;
        }

        // A new handler is created before the next file so no state from the previous transfer
        // carries over.
        fileSession = new FileSyncHandler(this, macAddress);
        enqueueFile(fileSetting);
    }

    // Chooses the send path by command: 3 for text or image pushes, 2 for calls, 105 for config,
    // 106 for queries, a dial-remove setting, or the generic packet for everything else.
    private void handleSendMessage(com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd setting)
    {
        int settingType = setting.getCmd();
        String callbackValue = setting.getKey();
        if (3 == settingType)
        {
            if (characteristicEnabled == false)
            {
                String logInfo = "no permission to send ancs message,characteristic no enable...";
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
                notifyPushResponse(macAddress, callbackValue, setting.getAncsNotification());
                notifyTextResult(null, false, LSErrorCode.ParameterError);
                return;
            }

            if (setting.getAncsNotification() == null)
            {
                String logInfo = "failed to send ancs message,no data...";
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
                notifyPushResponse(macAddress, callbackValue, setting.getAncsNotification());
                notifyTextResult(null, false, LSErrorCode.ParameterError);
                return;
            }

            // Only the first notification stored under a message key is kept; later ones with the
            // same key do not replace it.
            com.calrovia.plugin.ble.device.ancs.AncsNotification ancsInfo = setting.getAncsNotification();
            if (!ancsMessages.containsKey(ancsInfo.getMsgKey()))
            {
                ancsMessages.put(ancsInfo.getMsgKey(), ancsInfo);
            }

            // Image pushes send only the summary here; the device asks for the image data later
            // through handleImageInfo.
            if (ancsInfo.getImage() != null)
            {
                LSAppCategory appCategory = LSAppCategory.fromValue(ancsInfo.getCategory());
                String logInfo = "push image message,msgId=" + ancsInfo.getMsgId() + "; msgType=" + appCategory + "; title=" + ancsInfo.getTitle() + "; width="
                    + ancsInfo.getImage().getWidth() + "; height=" + ancsInfo.getImage().getHeight();
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Push_Message, null, true));
                sendImageSummary(ancsInfo, ancsInfo.getMsgKey());
                return;
            }

            LSAppCategory appCategory = LSAppCategory.fromValue(ancsInfo.getCategory());
            String logInfo = "push text message,msgId=" + ancsInfo.getMsgId() + "; msgType=" + appCategory + "; title=" + ancsInfo.getTitle();
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Push_Message, null, true));
            byte[] values = ancsInfo.getTextData();
            DataPacket remotePackage = new DataPacket(values);
            // Text is split to payloadSize and written on the ANCS write characteristic. Success
            // is reported only when the device later replies with command 1 or 0xA1; a null split
            // fails the push as ParameterError at once.
            List<byte[]> dataList = remotePackage.splitPayload(payloadSize);
            if (dataList != null)
            {
                for (byte[] data : dataList)
                {
                    sendData(data, true, settingType, null);
                }
            }
            else
            {
                notifyPushResponse(macAddress, callbackValue, ancsInfo);
                ancsMessages.remove(ancsInfo.getMsgKey());
                notifyTextResult(ancsInfo, false, LSErrorCode.ParameterError);
            }
            return;
        }
        if (2 == settingType)
        {
            // Unlike text pushes, a refused call push gets no result callback.
            if (characteristicEnabled == false)
            {
                String logInfo = "no permission to send call message to device,characteristic no enable...";
                printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
                return;
            }
            com.calrovia.plugin.ble.device.ancs.AncsNotification ancsInfo = setting.getAncsNotification();
            if (!ancsMessages.containsKey(ancsInfo.getMsgKey()))
            {
                ancsMessages.put(ancsInfo.getMsgKey(), ancsInfo);
            }
            sendCallState(ancsInfo.getTitle(), ancsInfo.getCallState());
            return;
        }
        if (105 == settingType)
        {
            sendConfigCommand(setting);
            return;
        }
        if (106 == settingType)
        {
            sendQueryCommand(setting);
            return;
        }
        // A dial remove resets the upgrade state and records the command and key, so the device's
        // 0xf9 reply is treated as this request's result.
        if (setting.getSyncSetting() != null && setting.getSyncSetting() instanceof ATDialRemoveSetting)
        {
            upgradeState = LSUpgradeState.Unknown;
            pendingCmd = (ATDialRemoveSetting) setting.getSyncSetting();
            pendingCmdKey = setting.getKey();
            byte[] command = packetBuilder.buildPacket("8000", setting.getData(), deviceTag);
            sendData(command, false, settingType, setting.getKey());
            return;
        }
        byte[] command = packetBuilder.buildPacket("8000", setting.getData(), deviceTag);
        sendData(command, false, settingType, setting.getKey());
    }

    // Splits the image summary with the buffered split and writes each chunk. A missing summary or
    // a null split removes the stored entry so it cannot match a later device request.
    private synchronized void sendImageSummary(com.calrovia.plugin.ble.device.ancs.AncsNotification ancsInfo, String notifcationKey)
    {
        byte[] values = ancsInfo.getImageSummary();
        if (values == null)
        {
            String logInfo = "failed to get image summary info,no data..";
            printLog(createLog(macAddress, logInfo, com.calrovia.plugin.ble.link.log.LogCategory.Warning_Message, null, true));
            ancsMessages.remove(notifcationKey);
            return;
        }

        DataPacket p = new DataPacket(values);
        List<byte[]> dataList = p.splitPayloadBuffered(payloadSize);
        if (dataList != null)
        {
            for (byte[] data : dataList)
            {
                sendImageChunk(data);
            }
        }
        else
        {
            ancsMessages.remove(notifcationKey);
        }
    }

    // Image chunks go to the image write characteristic with property 1 and command type 1, and
    // each one kicks the queue.
    @SuppressLint("InlinedApi") private synchronized void sendImageChunk(byte[] data)
    {
        UUID serviceUuid = com.calrovia.plugin.ble.device.proto.GattUuids.SERVICE_ANCS;
        UUID character = com.calrovia.plugin.ble.device.proto.GattUuids.CHAR_IMAGE_WRITE;
        addWriteTask(data, serviceUuid, character, 1, 1, null);
        executeNextTask();
    }

    // Requests the MTU with the value as given, without the plus 3 that handleRssiValue adds.
    public boolean checkRssiCallback(int rssi)
    {
        return requestMtu(rssi);
    }

}
