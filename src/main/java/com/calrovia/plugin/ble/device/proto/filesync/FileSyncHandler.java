/*
 * Runs file transfers with a tracker in both directions. Incoming file messages enter through
 * handleFileMessage and are split by command value: 0x20–0x25 go to handleDevRequest, where the
 * device pushes a file that saveFileData appends to disk and to a block buffer. That buffer is
 * checksummed at each block and at the end. 0x40–0x45 go to handleAppRequest, where the app pushes
 * a file as planned blocks of frames. handleSyncRequest starts app-side requests and answers a
 * device's file query. sendFrame wraps every reply, and frames sent on the app's own initiative
 * arm a 15 s timeout on the host's handler. Outcomes reported through finishFile go out either as
 * an upgrade state or as posted device data.
 */
package com.calrovia.plugin.ble.device.proto.filesync;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.data.tracker.DeviceData;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCancel;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCompleted;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileData;
import com.calrovia.plugin.ble.data.tracker.file.ATFileDetails;
import com.calrovia.plugin.ble.data.tracker.file.ATFileProgress;
import com.calrovia.plugin.ble.data.tracker.file.ATFileRespSetting;
import com.calrovia.plugin.ble.data.tracker.file.ATFileRespState;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;
import com.calrovia.plugin.ble.device.logic.DeviceLogic;
import com.calrovia.plugin.ble.device.proto.A5.parser.FileParser;
import com.calrovia.plugin.ble.device.proto.A5.parser.PacketEncoder;
import com.calrovia.plugin.ble.device.proto.A5.parser.SendPlan;
import com.calrovia.plugin.ble.device.proto.CharacteristicCallback;
import com.calrovia.plugin.ble.device.proto.DataPackage;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.link.log.BaseFileHandler;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.utils.ByteUtils2;
import com.calrovia.plugin.ble.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

public class FileSyncHandler extends BaseFileHandler {
    private TrackerDeviceSession host;
    /**
     * Package-private because FileSyncCallback and FileSyncTimeout read it for their log entries.
     */
    String address;
    /**
     * Built by fileSetting.buildMsgKey() for app-started requests. finishFile uses it to notify
     * the upgrade state and to remove the session from DeviceLogic.
     */
    private String msgKey;
    /**
     * 文件同步会话ID
     */
    private int sessionId;
    /**
     * Set by cancelSync and read by FileSyncCallback. No method shown here clears it again.
     */
    boolean cancelled;
    /**
     * Directory that device-pushed files are created in. It is taken from the file path of an
     * ATFileDetails that handleSyncRequest receives.
     */
    private String basePath;
    private PacketEncoder encoder;
    /**
     * Last package passed to handleFileMessage. handleSyncRequest reuses it to answer a device's
     * DevGotFile request, because that answer arrives later through a separate call.
     */
    private DataPackage protocol;
    private File file;
    private FileParser parser;
    /**
     * Current outgoing plan, replaced on every AppPushFile or AppSendFileConfirm. The callback
     * reads its block list, size, CRC and offset.
     */
    SendPlan sendPlan;
    ATFileSummary summary;//消息摘要
    /**
     * 同步状态
     */
    ATFileRespState respState;
    /**
     * 文件分块缓存,大小为(Mtu*maxFrames*2)
     */
    private ByteBuffer blockBuffer;
    private CharacteristicCallback callback = new FileSyncCallback(this);
    private ATFileDetails dataResponse;
    /**
     * Guards against sending AppSendFileConfirm twice for one plan. sendBlocks resets it to false
     * for every new plan.
     */
    boolean confirmSent;

    /**
     * Posted by startTimeout and removed by cancelTimeout. Both calls use this one instance, so
     * removeCallbacks can find the pending post.
     */
    private Runnable timeoutTask = new FileSyncTimeout(this);
    /**
     * Shared counter of data-characteristic write completions for the current plan. It starts at 1
     * in sendBlocks and is incremented by the callback.
     */
    int blockIndex;

    /**
     * Starts in Idle with sessionId 0, so isSyncing() is false until a request moves the state to
     * Syncing and sets a positive session id.
     */
    public FileSyncHandler(TrackerDeviceSession host, String address) {
        this.address = address;
        this.host = host;
        encoder = new PacketEncoder(address, null);
        respState = ATFileRespState.Idle;
        msgKey = null;
        sessionId = 0;
    }

    /**
     * 拼接完整消息体
     */
    void sendFrame(ATFileRespSetting fileSetting, DataPackage request) {

        byte[] content;
        // A null request marks a frame the app sends on its own initiative. Only these frames arm
        // the 15 s timeout, and they use fixed event id and tag strings. Replies to the device
        // instead echo the request's event id and device tag.
        if (request == null) {
            //开启超时任务
            startTimeout();
            //APP主动发起请求
            content = encoder.buildPacket("8000", fileSetting.encode(), "AA01");
            host.sendData(content, false, fileSetting.getDataLength(), null);
        } else {
            //设备发起请求
            String msgKey = request.getEventId();
            content = encoder.buildPacket(msgKey, fileSetting.encode(), request.getDeviceTag());
            host.sendData(content, false, fileSetting.getDataLength(), null);
        }
    }

    /**
     * 发送列表块
     */
    private void sendBlocks(SendPlan plan) {
        // A complete plan means nothing is left to send, so the transfer closes with
        // AppSendFileCompleted carrying the parser's total size and CRC. Otherwise the plan's
        // frames are all queued at once and write completions are counted by the callback.
        if (plan != null && plan.isComplete()) {
            ATFileCompleted fileSummary = new ATFileCompleted(ATFileCmd.AppSendFileCompleted);
            printLog(createLog(address, "#onFileSendCompleted." + plan.toString(), LogCategory.File_Message, null, true));
            fileSummary.fileSize = parser.getFileSize();
            fileSummary.fileCrc = parser.getCrc();
            fileSummary.setSessionId(summary.getSessionId());
            ATFileRespSetting rs = new ATFileRespSetting();
            rs.setFileData(fileSummary);
            sendFrame(rs, null);
        } else {
            confirmSent = false;
            blockIndex = 1;//第一块
            // When plan is null the first condition is false, so this loop would dereference null.
            // Callers pass the result of parser.createSendPlan.
            for (byte[] bytes : plan.frames) {
                host.sendDeviceCommand(bytes);
            }
        }

    }


    /**
     * False until both an outgoing summary and a plan with a non-null block list exist. After that
     * it compares the write counter with the number of blocks.
     */
    final boolean isAllBlocksSent() {
        if (summary != null && sendPlan != null) {
            if (sendPlan.getBlocks() == null) {
                return false;
            }
            return blockIndex == sendPlan.getBlocks().size();
        }
        return false;
    }

    private void cancelTimeout() {
        if (host.getHandler() != null) {
            host.getHandler().removeCallbacks(timeoutTask);
        }
    }

    private void startTimeout() {
        // Any pending timeout is removed first, so at most one is outstanding and each new frame
        // restarts the 15 s window.
        cancelTimeout();
        if (host.getHandler() != null) {
            // 1000 * 15 = 15000 ms. If the host has no handler, no timeout is armed.
            host.getHandler().postDelayed(timeoutTask, 1000 * 15);
        }
    }

    public static boolean isDataCharacteristic(UUID characteristic) {
        if (characteristic == null) {
            return false;
        }
        return characteristic.equals(GattUuids.DATA_CHARACTERISTIC);
    }


    private String currentFilePath() {
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * 校验完整文件
     */
    private boolean verifyFileChecksum(String filePath, int crc) {
        // Fails when the path is null or empty, or the file reads as null or empty. In those cases
        // the logged actual checksum and size stay 0.
        boolean fileEqual = false;
        byte[] bytes = null;
        int size = 0;
        int fileChecksum = 0;
        if (filePath != null && filePath.length() > 0) {
            bytes = FileUtils.readFileBytes(new File(filePath));
            if (bytes != null && bytes.length > 0) {
                // The checksum is narrowed to int so it can be compared with the int CRC the
                // device sent in its completed message.
                fileChecksum = (int) ByteUtils2.calcChecksum(bytes);
                fileEqual = crc == fileChecksum;
                size = bytes.length;
            }
        }
        if (!fileEqual) {
            printLog(createLog(address, "#onFileValidityCheck.fails,expect=" + String.format("%X", crc) + "; actual=" + String.format("%X", fileChecksum) + "; size=" + size, LogCategory.File_Message, null, true));
        }
        return fileEqual;
    }

    /**
     * 更新文件传输进度
     */
    private void reportProgress(int offset) {
        // Progress is an integer percentage of the summary's file size. For example, offset 512 of
        // a 2048-byte file gives 512 / 2048.0 * 100 = 25.
        int progress = (int) (offset / (summary.getFileSize() * 1.0f) * 100);
        String hexCmd = String.format("#onFileProgressUpdated=%d,cmd=%02X", progress, summary.getCount());
        printLog(createLog(address, hexCmd, LogCategory.File_Message, null, true));
        // App pushes report progress through the upgrade-progress channel, keyed by msgKey. Device
        // pushes post an ATFileProgress as device data instead.
        if (isAppCommand(summary.getCount())) {
            //APP主动发起请求
            host.notifyUpgradeProgress(address, msgKey, progress);
        } else {
            ATFileProgress fileProgress = new ATFileProgress(ATFileCmd.Unknown);
            fileProgress.setProgress(progress);
            host.postDeviceData(fileProgress);
        }
    }

    /**
     * 校验分块文件
     */
    private boolean verifyBlockChecksum(int blockCrc) {
        boolean blockEqual = false;
        byte[] bytes = null;
        int actual = 0;
        if (blockBuffer != null) {
            // Only the bytes written since the last reset (up to position) are checksummed, not
            // the whole allocated array.
            bytes = Arrays.copyOf(blockBuffer.array(), blockBuffer.position());
            actual = (int) ByteUtils2.calcChecksum(bytes);
            blockEqual = blockCrc == actual;
        }
        if (!blockEqual) {
            printLog(createLog(address, "#onBlockValidityCheck.fails,expect=" + String.format("%X", blockCrc) + "; actual=" + String.format("%X", actual), LogCategory.File_Message, null, true));
        }
        return blockEqual;
    }

    public static boolean isDevCommand(int value) {
        // Accepts both ranges, 0x20–0x25 for device-started commands and 0x40–0x45 for app-started
        // ones, the same split handleFileMessage uses.
        if (value >= 0x20 && value <= 0x25) {
            return true;
        } else if (value >= 0x40 && value <= 0x45) {
            return true;
        }
        return false;
    }

    /**
     * 应用发出的请求命令
     */
    public static boolean isAppCommand(int value) {
        return value >= 0x40 && value <= 0x45;
    }

    /**
     * 处理设备发起的文件请求
     */
    private void handleDevRequest(ATFileData data, DataPackage protocol) {
        ATFileCmd cmdType = ATFileCmd.fromValue(data.getCount());
        // The device announces a file. The summary stored here is what later confirm and completed
        // messages rely on for block size and progress, so this step must come first.
        if (cmdType == ATFileCmd.DevPushFile) {
            //暂停超时任务
            cancelTimeout();
            respState = ATFileRespState.Syncing;
            summary = (ATFileSummary) data;
            // A name with a ".." segment gets no file, so file stays null and the bytes later
            // passed to saveFileData are not written under basePath.
            if (staysInBase(summary.getFileName())) {
                file = FileUtils.createFile(host.getContext(), basePath, summary.getFileName());
            } else {
                file = null;
                printLog(createLog(address, "#onFileCreate.InvalidName=" + summary.getFileName(), LogCategory.File_Message, null, true));
            }
            if (file != null && file.getAbsolutePath() != null) {
                byte[] records = FileUtils.readFileBytes(file);
                int fileSize = records != null ? records.length : 0;
                // The buffer holds one block. For example, maxFrames 10 and mtu 244 give 10 * 244
                // * 2 = 4880 bytes.
                int blockSize = summary.getMaxFrames() * summary.getMtu() * 2;
                printLog(createLog(address, String.format("#onFileCreate:%s,blockSize=%d,fileSize=%d", file.getAbsolutePath(), blockSize, fileSize), LogCategory.File_Message, null, true));
                blockBuffer = ByteBuffer.allocate(blockSize).order(ByteOrder.LITTLE_ENDIAN);//数据块缓存
            }
            host.postDeviceData(data);
            //返回应用处理
            ATFileRespSetting fileSetting = new ATFileRespSetting();
            fileSetting.setFileData(summary);
            sendFrame(fileSetting, protocol);
        } else if (cmdType == ATFileCmd.DevSendFileConfirm) {
            //暂停超时任务
            cancelTimeout();
            ATFileConfirm confirm = (ATFileConfirm) data;
            confirm.setState(ATFileRespState.VerifyError);
            boolean confirmed = verifyBlockChecksum(confirm.getBlockCrc());
            if (confirmed) {
                confirm.setState(ATFileRespState.Success);
            }
            // The buffer is re-allocated so the next block's checksum covers only that block's
            // bytes.
            blockBuffer = ByteBuffer.allocate(summary.getMaxFrames() * summary.getMtu() * 2).order(ByteOrder.LITTLE_ENDIAN);
            // The offset in the reply points to the next block. For example, offset 0 with block
            // size 4880 becomes 4880, which is also the offset reported as progress.
            confirm.setFileOffset(confirm.getFileOffset() + confirm.getBlockSize());//递增下一数据块
            //返回应用处理
            ATFileRespSetting fileSetting = new ATFileRespSetting();
            fileSetting.setFileData(confirm);
            sendFrame(fileSetting, protocol);
            reportProgress(confirm.getFileOffset());
        } else if (cmdType == ATFileCmd.DevSendFileCompleted) {
            //暂停超时任务
            cancelTimeout();
            ATFileCompleted completed = (ATFileCompleted) data;
            completed.filePath = currentFilePath();
            completed.setState(ATFileRespState.VerifyError);
            // The whole written file is re-read from disk and compared with the device's file CRC
            // before the result is both answered and finished.
            if (verifyFileChecksum(currentFilePath(), completed.fileCrc)) {
                completed.setState(ATFileRespState.Success);
            }
            ATFileRespSetting fileSetting = new ATFileRespSetting();
            fileSetting.setFileData(completed);
            sendFrame(fileSetting, protocol);
            //发送文件同步消息
            finishFile(completed);
        } else if (cmdType == ATFileCmd.DevCancel) {
            //暂停超时任务
            cancelTimeout();
            ATFileRespSetting fileSetting = new ATFileRespSetting();
            fileSetting.setFileData(data);
            sendFrame(fileSetting, protocol);
            // The device's cancel is echoed back first, then finished locally as Cancel with the
            // device's command copied in.
            ATFileCompleted completed = new ATFileCompleted(cmdType);
            completed.setState(ATFileRespState.Cancel);
            completed.setFileCmd(data.getFileCmd());
            printLog(createLog(address, "#onFileCancel.State=" + completed.getState(), LogCategory.File_Message, null, true));
            finishFile(completed);
        } else if (cmdType == ATFileCmd.DevGotFile) {
            //暂停超时任务
            cancelTimeout();
            // Kept until the app answers through handleSyncRequest, which either replies NotFound
            // or starts pushing the requested file.
            dataResponse = (ATFileDetails) data;
            host.postDeviceData(data);
        } else {
            printLog(createLog(address, "undefined dev to app request command=" + cmdType, LogCategory.File_Message, null, true));
        }
    }

    /**
     * 文件名不得跳出所在目录
     */
    private static boolean staysInBase(String fileName) {
        // A null name passes here. In that case FileUtils.createFile decides what is created.
        if (fileName == null) {
            return true;
        }
        // The name is split on both "/" and "\" so ".." is caught with either separator.
        for (String part : fileName.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    final void finishFile(ATFileCompleted completed) {
        // Placeholders keep the log line readable when no summary has been set, for example on a
        // timeout or a parameter error before any transfer.
        String fileName = "NULL";
        String cmd = "#";
        String fileCategory = "#";
        if (this.summary != null) {
            fileName = this.summary.getFileName();
            if (this.summary.getType() != null) {
                fileCategory = this.summary.getType().toString();
            }
            cmd = String.format("%02x", summary.getCount());
        }
        respState = completed.getState();
        String hexCmd = "#onFileStateUpdated=" + completed.getState() + "; fileName=" + fileName + "; fileType=" + fileCategory + "; cmd=" + cmd;
        printLog(createLog(address, hexCmd, LogCategory.File_Message, null, true));
        // The branch follows the summary's command, not the completed message. A push started by
        // the app reports an upgrade state and ends its DeviceLogic session. Anything else,
        // including finishing with no summary, posts the completed message as device data.
        if (summary != null && isAppCommand(summary.getCount())) {
            cancelTimeout();
            LSUpgradeState state = LSUpgradeState.UpgradeFailure;
            if (completed.getState() == ATFileRespState.Success) {
                state = LSUpgradeState.UpgradeSuccess;
            }
            LSErrorCode errorCode = toErrorCode(completed.getState());
            host.notifyUpgradeState(address, msgKey, state.getValue(), errorCode.getCode());
            //移除会话
            DeviceLogic.getInstance().removeSession(msgKey);
        } else {
            cancelTimeout();
            host.postDeviceData(completed);
        }
    }

    /**
     * Success, Timeout, CancelByApp and any other state not listed fall through to
     * FileParameterError. It is only used when the upgrade state is reported as failure or success
     * together.
     */
    private LSErrorCode toErrorCode(ATFileRespState state) {
        if (ATFileRespState.NotFound == state) {
            return LSErrorCode.FileNotFound;
        }
        if (ATFileRespState.Cancel == state) {
            return LSErrorCode.FileCancel;
        }
        if (ATFileRespState.SystemBusy == state) {
            return LSErrorCode.FileSystemBusy;
        }
        if (ATFileRespState.VerifyError == state) {
            return LSErrorCode.FileVerifyError;
        }
        if (ATFileRespState.FileException == state) {
            return LSErrorCode.FileException;
        }
        if (ATFileRespState.ParameterError == state) {
            return LSErrorCode.FileParameterError;
        }
        return LSErrorCode.FileParameterError;
    }

    private void handleAppRequest(ATFileData data, DataPackage protocol) {
        ATFileCmd cmdType = ATFileCmd.fromValue(data.getCount());
        if (cmdType == ATFileCmd.AppPushFile) {
            //暂停超时任务
            cancelTimeout();
            ATFileSummary fileData = (ATFileSummary) data;
            // The device's values are capped at 244 bytes per frame and 15 frames per block before
            // being applied to the stored summary and the parser. For example, an MTU of 247
            // becomes 244.
            int mtu = fileData.getMtu() < 244 ? fileData.getMtu() : 244;
            int maxFrames = fileData.getMaxFrames() < 15 ? fileData.getMaxFrames() : 15;
            summary.setMtu(mtu);
            summary.setMaxFrames(maxFrames);
            // The parser must get the capped values before createSendPlan, because the plan's
            // block size depends on them.
            parser.setMtu(summary.getMtu());
            parser.setMaxFrames(summary.getMaxFrames());
            int fileOffset = fileData.getFileOffset();
            // The plan starts at the offset the device asks for, so a resumed transfer skips the
            // bytes it already has.
            SendPlan curPlan = parser.createSendPlan(fileOffset);
            sendPlan = curPlan;
            printLog(createLog(address, "#FileSummary.Mtu=" + summary.getMtu() + "; maxFrames=" + summary.getMaxFrames() + "; offset=" + fileOffset + "; blockSize=" + curPlan.getBlockSize(), LogCategory.Warning_Message, null, true));
            reportProgress(fileOffset);
            //发送数据块
            sendBlocks(curPlan);
        } else if (cmdType == ATFileCmd.AppSendFileConfirm) {
            cancelTimeout();
            // The device acknowledged a block. The next plan is built from the offset it returns,
            // and a complete plan makes sendBlocks send AppSendFileCompleted instead of frames.
            ATFileConfirm fileData = (ATFileConfirm) data;
            reportProgress(fileData.getFileOffset());
            SendPlan curPlan = parser.createSendPlan(fileData.getFileOffset());
            sendPlan = curPlan;
            sendBlocks(curPlan);
        } else if (cmdType == ATFileCmd.AppSendFileCompleted) {
            //暂停超时任务
            cancelTimeout();
            //设备返回接收成功,文件发送完成
            ATFileCompleted completed = (ATFileCompleted) data;
            //发送文件同步消息
            finishFile(completed);
        }
    }

    public void handleFileMessage(DeviceData data, DataPackage protocol) {
        if (data == null || !(data instanceof ATFileData)) {
            String hexCmd = "failed to handle file msg,undefined=" + data;
            printLog(createLog(address, hexCmd, LogCategory.Warning_Message, null, true));
            return;
        }
        this.protocol = protocol;
        ATFileData response = (ATFileData) data;
        // Any device-range message whose state is not Success ends the transfer at once with that
        // state and is not dispatched.
        if (response.getCount() >= 0x20 && response.getCount() <= 0x25) {
            if (response.getState() != ATFileRespState.Success) {
                String message = "#DevFileSyncFailed.State=" + response.getState();
                printLog(createLog(address, message, LogCategory.Warning_Message, null, true));
                ATFileCompleted completed = new ATFileCompleted();
                completed.setState(response.getState());
                completed.setFileCmd(response.getFileCmd());
                completed.setCount(response.getCount());
                finishFile(completed);
                return;
            }
            //设备请求同步
            response.setFileCmd(ATFileCmd.fromValue(response.getCount()));
            handleDevRequest(response, protocol);
        } else if (response.getCount() >= 0x40 && response.getCount() <= 0x45) {
            // In the app range, an AppCancel command also ends the transfer. It is then reported
            // as CancelByApp, overriding the state the device returned.
            if (response.getState() != ATFileRespState.Success || response.getCount() == ATFileCmd.AppCancel.getValue()) {
                String message = "#AppFileSyncFailed.State=" + response.getState();
                printLog(createLog(address, message, LogCategory.Warning_Message, null, true));
                ATFileCompleted completed = new ATFileCompleted();
                completed.setState(response.getState());
                completed.setFileCmd(ATFileCmd.fromValue(response.getCount()));
                completed.setCount(response.getCount());
                if (response.getCount() == ATFileCmd.AppCancel.getValue()) {
                    completed.setState(ATFileRespState.CancelByApp);
                }
                finishFile(completed);
                return;
            }
            //应用发出请求
            response.setFileCmd(ATFileCmd.fromValue(response.getCount()));
            handleAppRequest(response, protocol);
        } else {
            String message = "#FileCommand.Undefined=" + String.format("%02x", response.getCount());
            printLog(createLog(address, message, LogCategory.File_Message, null, true));
        }
    }

    public CharacteristicCallback getCallback() {
        return callback;
    }

    /**
     * 应用发起请求
     */
    public void handleSyncRequest(ATFileRespSetting fileSetting) {
        // A missing setting or payload is reported through finishFile as an AppCancel with
        // ParameterError, and nothing is sent to the device.
        if (fileSetting == null || fileSetting.getFileData() == null) {
            ATFileCompleted completed = new ATFileCompleted(ATFileCmd.AppCancel);
            completed.setState(ATFileRespState.ParameterError);
            completed.setFileCmd(ATFileCmd.AppCancel);
            printLog(createLog(address, "#FileSyncFailed.State=" + completed.getState(), LogCategory.File_Message, null, true));
            finishFile(completed);
            return;
        }
        printLog(createLog(address, "#FileSync.Request=" + fileSetting.getFileData().toString(), LogCategory.File_Message, null, true));
        final DataPackage protocol;
        // 设备发起请求
        if (fileSetting.getDataLength() == ATFileCmd.DevGotFile.getValue()) {
            dataResponse = (ATFileDetails) fileSetting.getFileData();
            //Not found返回固定参数
            if (dataResponse.getState() != ATFileRespState.Success) {
                protocol = this.protocol;
            } else {
                // 初始化待发送文件信息对象
                respState = ATFileRespState.Syncing;
                summary = new ATFileSummary(ATFileCmd.AppPushFile, dataResponse.getFilePath());
                parser = new FileParser(summary.getFilePath(), summary.getContent());
                // An empty parser result is answered with NotFound in place of the requested
                // details, and no push is started.
                if (parser.getFileSize() == 0) {
                    String hexCmd = "#FileSyncFailed.No Data=" + summary.getFilePath();
                    printLog(createLog(address, hexCmd, LogCategory.File_Message, null, true));
                    dataResponse.setState(ATFileRespState.NotFound);
                    fileSetting.setFileData(dataResponse);
                    //返回固定参数
                    sendFrame(fileSetting, this.protocol);
                    return;
                }
                // The positive answer goes out first. The summary is then completed and handed
                // back to handleSyncRequest, so the push follows the same path as one the app
                // starts itself.
                sendFrame(fileSetting, this.protocol);
                summary.setSessionId(dataResponse.getSessionId());
                summary.setFileSize(parser.getFileSize());
                summary.setFileOffset(0);
                summary.setType(dataResponse.getCategory());
                //设备同步消息对象转换为文件请求消息对象
                sessionId = summary.getSessionId();
                ATFileRespSetting fs = new ATFileRespSetting();
                fs.setFileData(summary);
                handleSyncRequest(fs);
                return;
            }
        } else if (isAppCommand(fileSetting.getDataLength())) {
            //应用发起请求
            protocol = null;//固定为空
            // An app push needs readable content. The parser's size and CRC are copied into the
            // summary that goes to the device.
            if (fileSetting.getDataLength() == ATFileCmd.AppPushFile.getValue() && fileSetting.getFileData() instanceof ATFileSummary) {
                respState = ATFileRespState.Syncing;
                summary = (ATFileSummary) fileSetting.getFileData();
                parser = new FileParser(summary.getFilePath(), summary.getContent());
                // No content (the file could not be read): the push fails instead of sending nothing.
                if (parser.getFileSize() == 0) {
                    // msgKey is built before finishFile here so the failure is reported and the
                    // session removed under this request's key.
                    msgKey = fileSetting.buildMsgKey();
                    ATFileCompleted completed = new ATFileCompleted(ATFileCmd.AppCancel);
                    completed.setState(ATFileRespState.NotFound);
                    completed.setFileCmd(ATFileCmd.AppCancel);
                    finishFile(completed);
                    return;
                }
                summary.setFileSize(parser.getFileSize());
                summary.setCrc(parser.getCrc());
                sessionId = summary.getSessionId();
                printLog(createLog(address, "#FileSummary.Name=" + summary.getFileName() + "; type=" + summary.getType() + "; size=" + summary.getFileSize() + "; sessionId=" + sessionId, LogCategory.File_Message, null, true));
                fileSetting.setFileData(summary);

            } else if (fileSetting.getFileData() instanceof ATFileDetails) {
                respState = ATFileRespState.Syncing;
                dataResponse = (ATFileDetails) fileSetting.getFileData();
                sessionId = dataResponse.getSessionId();
                basePath = dataResponse.getFilePath();
            }
            msgKey = fileSetting.buildMsgKey();
        } else {
            printLog(createLog(address, "#FileSyncRequest.Undefined=" + fileSetting.getDataLength(), LogCategory.File_Message, null, true));
            return;
        }
        // protocol is null for app commands, so sendFrame uses the fixed key and arms the timeout.
        // For a DevGotFile answer it is the saved device package.
        sendFrame(fileSetting, protocol);
    }

    public void saveFileData(byte[] value) {
        if (value != null && value.length != 0) {
            if (blockBuffer != null) {
                // Bytes go both to the block buffer for the per-block checksum and to the file on
                // disk. A null blockBuffer skips only the checksum copy.
                blockBuffer.put(value);
            }
            // appendFile returning null is only logged, and the transfer continues.
            File file = FileUtils.appendFile(value, this.file);
            if (file == null) {
                printLog(createLog(address, "#OnFileDataSave.Exception=" + this.file, LogCategory.File_Message, null, true));
            }
        }
    }

    public void cancelSync() {
        printLog(createLog(address, "#FilSyncCancel.State=" + respState + "; MsgKey=" + msgKey + "; SessionId=" + sessionId, LogCategory.Warning_Message, null, true));
        // The flag is set even when nothing is syncing, so the write callback stops acting at
        // once.
        cancelled = true;
        // Only an active session gets an AppCancel frame and a CancelByApp finish. Otherwise the
        // call just logs and sets the flag.
        if (isSyncing()) {
            //发送文件传输消息
            ATFileCmd cmdFile = ATFileCmd.AppCancel;
            ATFileData cancel = new ATFileCancel(cmdFile);
            cancel.setSessionId(sessionId);
            ATFileRespSetting fileSetting = new ATFileRespSetting();
            fileSetting.setFileData(cancel);
            sendFrame(fileSetting, null);
            //文件传输已完毕
            ATFileCompleted completed = new ATFileCompleted(cmdFile);
            completed.setState(ATFileRespState.CancelByApp);
            completed.setFileCmd(cmdFile);
            finishFile(completed);
        }
    }

    public boolean isSyncing() {
        // sessionId 0, the initial value, counts as no session even when the state is Syncing.
        return respState == ATFileRespState.Syncing && sessionId > 0;
    }

    public String getParserFilePath() {
        if (this.parser != null && this.parser.getFile() != null) {
            return this.parser.getFile().getAbsolutePath();
        }
        // The literal string "NULL" is returned, not null, when no parser or file exists.
        return "NULL";
    }


}

/**
 * 文件同步超时: the device did not answer an app request in time, so the transfer ends as Timeout.
 */
class FileSyncTimeout implements Runnable {
    final FileSyncHandler owner;

    FileSyncTimeout(FileSyncHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the host's handler 15 s after the last app-started frame unless cancelTimeout
        // removed it first. It finishes the transfer as Timeout under AppCancel.
        owner.printLog(owner.createLog(owner.address, "#FileSync.Timeout", LogCategory.File_Message, null, true));
        ATFileCompleted completed = new ATFileCompleted(ATFileCmd.AppCancel);
        completed.setState(ATFileRespState.Timeout);
        owner.finishFile(completed);
    }
}
