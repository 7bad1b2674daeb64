package com.calrovia.plugin.ble.data.tracker.config;

/**
 * 配置项基类: type tags the item, cmd the frame it leads; subclasses encode their own bytes.
 */
public abstract class ConfigItem {
    protected int type;
    protected int cmd;
    protected String deviceModel;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Hour of an "HH:mm" time; 0 when the text is missing or malformed.
     */
    protected int parseHour(String time) {
        return parseTimePart(time, 0);
    }

    /**
     * Minute of an "HH:mm" time; 0 when the text is missing or malformed.
     */
    protected int parseMinute(String time) {
        return parseTimePart(time, 1);
    }

    private static int parseTimePart(String time, int index) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        if (parts.length <= index) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public byte[] toBytes() {
        return null;
    }

    public byte[] getBytes() {
        return toBytes();
    }

    public int getType() {
        return type;
    }

    public int getFlags() {
        return 0;
    }

    public int getParamCount() {
        return 1;
    }

    public int getCmd() {
        return cmd;
    }

    public int getLength() {
        byte[] bytes = toBytes();
        return bytes == null ? 0 : bytes.length;
    }

    public int getCommandId() {
        return cmd;
    }

    public int getCommandCode() {
        return cmd;
    }

    public int getSubType() {
        return 0;
    }

    public int getFormat() {
        return 0;
    }
}
