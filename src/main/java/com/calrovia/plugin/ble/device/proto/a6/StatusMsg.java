/*
 * Turns a measuring-status or error-status message into a record. The record type is chosen from
 * the command that ScaleMsg read before it called decode.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import com.calrovia.plugin.ble.data.BaseRecord;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import ble.measurement.BpmErrorInfo;
import ble.measurement.BpmStatus;

/**
 * 用来返回蓝牙脂肪称的 正在测量状态 和错误信息
 */
public class StatusMsg extends ScaleMsg {

    private BaseRecord data;

    public StatusMsg(byte[] bytes){
        super(bytes);
    }

    @Override
    public void decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0){
            return;
        }

        // Any other command leaves data null.
        if ( LSScaleCmd.ErrorStatus.getCode() == cmd){
            data = new BpmErrorInfo(bytes);
        }else if ( LSScaleCmd.MeasurementStatus.getCode() == cmd){
            data = new BpmStatus(bytes);
        }else{
            return;
        }
    }

    public BaseRecord getData() {
        return data;
    }
}
