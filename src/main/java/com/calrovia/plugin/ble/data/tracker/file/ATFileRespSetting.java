/*
 * Wraps one file transfer frame as a tracker setting. Its encoded bytes, data length and message
 * key all come from the wrapped ATFileData.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import com.calrovia.plugin.ble.data.tracker.DeviceData;
import com.calrovia.plugin.ble.data.tracker.setting.TrackerSetting;

public class ATFileRespSetting extends TrackerSetting {
    private ATFileData fileData;

    @Override
    public byte[] encode() {
        // 当必要数据为空时, 此 Setting 不被序列化.
        DeviceData data = fileData;
        // With no frame, or a getCount() of zero, there is nothing to send. Exceptions from the
        // frame's encode are printed and also give null.
        if (data == null || data.getCount() == 0) {
            return null;
        }
        try {
            return fileData.encode();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ATFileData getFileData() {
        return fileData;
    }

    @Override
    public int getDataLength() {
        // Overwrites the inherited cmd with the wrapped frame's getCount(), or 0 when there is no
        // frame.
        cmd = fileData != null?fileData.getCount():0;
        return cmd;
    }

    @Override
    public String buildMsgKey() {
        String result = super.buildMsgKey();
        if (fileData != null) {
            String values = result != null?result:"#";
            // Prefixes the session id padded to four digits: session 7 with base key K gives
            // "0007-K", and gives "0007-#" when the base key is null.
            return String.format("%04d-%s", fileData.getSessionId(), values);
        }
        return result;
    }

    public void setFileData(ATFileData fileData) {
        this.fileData = fileData;
    }

    @Override
    public String toString() {
        return "ATFileRespSetting{" +
                "fileData=" + fileData +
                ", cmd=" + cmd +
                ", deviceModel='" + deviceModel + '\'' +
                ", msgKey='" + msgKey + '\'' +
                '}';
    }
}
