/*
 * Base for decoded device records, holding the source MAC address, a code, serial number, raw
 * packet bytes, measurement time and broadcast id, plus helpers that subclasses use while parsing.
 * Static helpers turn second counts into epoch seconds or date strings. Instance helpers read
 * unsigned 16-bit and signed 32-bit values in a given byte order and render lists for toString.
 * Several helpers print the stack trace and return 0 or null instead of throwing.
 */
package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.data.tracker.DataFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 基础记录类
 *
 */
public abstract class BaseRecord {

    protected String macAddress;
    protected int code;
    protected String serialNumber;


    protected byte[] rawData;
    protected String measureTime;
    protected String broadcastId;

    /**
     * Command code of the record's packet; records without one give 0.
     */
    public int getCommandId() {
        return 0;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    /**
     * Adds seconds to 2010-01-01 00:00:00 in Asia/Shanghai (UTC+8), which is epoch 1262275200, so
     * seconds = 60 gives 1262275260. If the fixed date fails to parse, 0 is returned instead of an
     * offset.
     */
    public static long epochSecondsSince2010(long seconds) {
        TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(zone);
        Date result = null;
        try {
            result = df.parse("2010-01-01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (result != null) {
            return result.getTime() / 1000 + seconds;
        } else {
            return 0;
        }
    }

    /**
     * Seconds are scaled to milliseconds because DateFormat.format reads a Number as epoch millis.
     * The zone is fixed to Asia/Shanghai, and null is returned if formatting throws.
     */
    public static String formatShanghaiTime(long seconds) {
        try {
            TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(zone);
            return df.format(seconds * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Works like formatShanghaiTime but in the JVM default time zone, so the same seconds can
     * format differently depending on device settings.
     */
    public static String formatTimestamp(long seconds) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return df.format(seconds * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Zero or negative seconds give the literal string "null"; other values are formatted through
     * DataFactory.DEFAULT_DATE_FORMAT.
     */
    protected String formatDate(long seconds) {
        if (seconds > 0) {
            return DataFactory.DEFAULT_DATE_FORMAT.format(new Date(seconds * 1000));
        }
        return "null";
    }

    /**
     * Each value gets a trailing semicolon, so {1.5, 2.0} gives "1.5;2.0;", and a null or empty
     * array gives "null".
     */
    protected String  floatsToString(float[] floatData) {
        if (floatData != null && floatData.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (float f : floatData) {
                buffer.append(f + ";");
            }
            return buffer.toString();
        } else {
            return "null";
        }
    }

    protected String integersToString(List<Integer> integerData) {
        if (integerData != null && integerData.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (Integer value : new ArrayList<>(integerData)) {
                buffer.append(value + ";");
            }
            return buffer.toString();
        } else {
            return "null";
        }
    }

    /**
     * Any order other than BIG_ENDIAN, null included, is read as little-endian, so {0x01, 0x02}
     * gives 258 big-endian and 513 otherwise. Masking keeps the result in 0..65535, and an array
     * shorter than two bytes gives 0, which cannot be told apart from a real zero.
     */
    protected int readUnsignedShort(byte[] data, ByteOrder byteOrder) {
        try {
            int code = 0;
            if (ByteOrder.BIG_ENDIAN.equals(byteOrder)) {
                code = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
            } else {
                code = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
            }
            return code;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the first four bytes as a signed int; a shorter array is caught and yields 0.
     */
    protected int readInt(byte[] data, ByteOrder byteOrder) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            byteBuffer.order(byteOrder);
            return byteBuffer.getInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    protected int toUnsignedByte(byte value) {
        return value & 0xff;
    }

    protected int toUnsignedShort(short value) {
        return value & 0xffff;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] data) {
        this.rawData = data;
    }
}
