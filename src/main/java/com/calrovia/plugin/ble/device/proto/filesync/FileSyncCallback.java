/*
 * Drives the sending side of an app-to-device file push by reacting to GATT write completions.
 * Each finished write on the data characteristic advances the owning FileSyncHandler's shared
 * blockIndex. Once that index reaches the current plan's block count, a single AppSendFileConfirm
 * frame is sent. The callback reads and changes package-private handler state (cancelled,
 * confirmSent, blockIndex, sendPlan, summary), so sendBlocks must set up a plan before the writes
 * come back.
 */
package com.calrovia.plugin.ble.device.proto.filesync;

import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileRespSetting;
import com.calrovia.plugin.ble.device.proto.CharacteristicCallback;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.gatt.GattPacket;

import java.util.UUID;

class FileSyncCallback extends CharacteristicCallback {
    final FileSyncHandler owner;

    FileSyncCallback(FileSyncHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
        if (service == null || characteristic == null || value == null) {
            return;
        }
        // Change notifications carry no file logic here. A warning is logged only when the task
        // has been cancelled.
        if (owner.cancelled) {
            owner.printLog(owner.createLog(owner.address, "onCharacteristicChange.Task canceled", LogCategory.Warning_Message, null, true));
        }
    }

    @Override
    public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, GattPacket packet) {
        if (service == null || characteristic == null || packet == null) {
            return;
        }
        // After cancelSync the flag stays set, so further write completions neither advance blocks
        // nor send a confirm.
        if (owner.cancelled) {
            owner.printLog(owner.createLog(owner.address, "#FileSync.OnCharacteristicWriteTask=Canceled", LogCategory.File_Message, null, true));
            return;
        }
        // The check comes before the increment. For a plan of 3 blocks with blockIndex starting at
        // 1, writes one and two raise it to 2 and 3, and write three finds 3 == 3 and sends the
        // confirm. confirmSent stops later writes from sending it again until sendBlocks clears
        // it.
        if (!owner.confirmSent && owner.isAllBlocksSent()) {
            owner.confirmSent = true;
            //发送所有数据块完成,发送确认消息
            ATFileConfirm confirm = new ATFileConfirm(ATFileCmd.AppSendFileConfirm);
            confirm.setBlockSize(owner.sendPlan.getBlockSize());
            confirm.setBlockCrc(owner.sendPlan.getBlockCrc());
            confirm.setSessionId(owner.summary.getSessionId());
            // This is the plan's starting offset. The device's AppSendFileConfirm reply is routed
            // to handleAppRequest, which builds the next plan from the offset that reply carries.
            confirm.setFileOffset(owner.sendPlan.getOffset());
            ATFileRespSetting fs = new ATFileRespSetting();
            fs.setFileData(confirm);
            owner.sendFrame(fs, null);
        } else if (FileSyncHandler.isDataCharacteristic(characteristic)) {
            //每帧发送完成通知，继续发送
            owner.blockIndex++;
        }
    }
}
