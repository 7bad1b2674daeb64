/*
 * Pushes a device message to the device as a file. The constructor only stores its arguments, and
 * all work happens in run(). run() takes the message payload, names it after the message id, wraps
 * it with the task's category in an app-push file summary, and hands it to the BLE manager for the
 * owner session's device.
 */
package com.calrovia.plugin.ble.device.logic.push;

import com.calrovia.plugin.ble.BleManagerImpl;
import com.calrovia.plugin.ble.OperationCallback;
import com.calrovia.plugin.ble.data.DeviceMessage;
import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCategory;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileRespSetting;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;
import com.calrovia.plugin.ble.data.tracker.msg.ExpandMessage;
import com.calrovia.plugin.ble.link.log.Logger2;
import com.calrovia.plugin.ble.utils.FileUtils;

class PushFileTask implements Runnable {

    final OperationCallback listener;

    final DeviceMessage setting;

    final LogicSession owner;

    final ATFileCategory category;

    final boolean encrypt;

    PushFileTask(LogicSession owner, DeviceMessage setting, OperationCallback listener, ATFileCategory category, boolean encrypt) {
        this.owner = owner;
        this.setting = setting;
        this.listener = listener;
        this.category = category;
        this.encrypt = encrypt;
    }

    @Override
    public void run() {
        ExpandMessage file = new ExpandMessage(setting);
        byte[] content = file.getData();
        // An absent or empty payload is reported once to the listener as ParameterError, and
        // nothing is written or pushed.
        if (content == null || content.length == 0) {
            this.listener.onErrorCode(LSErrorCode.ParameterError.getCode());
            return;
        }
        // Zero-pads the id to at least four digits: id 7 gives 0007.bin, while id 12345 keeps all
        // five digits as 12345.bin.
        String fileName = String.format("%04d.bin", file.getMsgId());
        ATFileSummary fileSummary = new ATFileSummary(ATFileCmd.AppPushFile);
        fileSummary.setFileName(fileName);
        fileSummary.setType(this.category);
        fileSummary.setContent(content);
        // When encrypt is set, the same bytes are first written to a local file of the same name
        // under the logger's base and sub path.
        if (this.encrypt) {
            FileUtils.writeFile(content,
                    FileUtils.getFilePath(Logger2.getInstance().getBasePath(), Logger2.getInstance().getSubPath(), fileName));
        }
        ATFileRespSetting fileSetting = new ATFileRespSetting();
        fileSetting.setFileData(fileSummary);
        // The listener is passed on, so the outcome of the push is reported by the BLE manager.
        BleManagerImpl.getInstance().pushSetting(this.owner.deviceMac, fileSetting, this.listener);
    }
}
