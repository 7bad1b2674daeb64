/*
 * Keeps a packet that has no dedicated decoder as a string built from all of its bytes, the first
 * byte included.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils2;

public class UndefinedData extends DeviceData {

    private String dataStr;

    public UndefinedData(byte[] rawData) {
        super(rawData);
    }

    @Override
    public void parse(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            // cmd is not set here. Null or empty input leaves dataStr null.
            this.dataStr = ByteUtils2.bytesToString(rawData);
        }
    }

    @Override
    public String toString() {
        return "ATUndefinedData{" +
            "dataStr='" + dataStr + '\'' +
            '}';
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }
}
