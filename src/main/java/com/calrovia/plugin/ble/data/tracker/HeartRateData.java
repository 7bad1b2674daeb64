package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Heart-rate samples. They come either from a history packet via parse or from a live notification
 * via createRealtime, which sets realtimeData.
 */
public class  HeartRateData  extends DeviceData {

    protected int type;

    protected long utc;

    protected int offset;

    protected int remainCount;

    protected int dataSize;

    protected List<Integer> heartRates;

    protected boolean realtimeData = false;


    @Override
    public void parse(byte[] data) {

        // Reads srcData, the bytes given to the constructor, not the data argument. Null or empty
        // srcData leaves all fields unchanged.
        if (null == this.srcData || this.srcData.length <= 0) {
            return;
        }


        try {

            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);

            // Each offset byte counts 60 by default. Command 0x10 packets carry an extra type byte
            // and count 5 per unit instead. For example, offset byte 3 gives 180 normally and 15
            // under 0x10.
            int multiple = 60;
            this.cmd = this.unsignedByte(buffer.get());
            if (this.cmd == 0x10) {
                this.type = this.unsignedByte(buffer.get());
                multiple = 5;
            }

            // After cmd (and type): a 4-byte UTC in seconds, a 1-byte offset, a 2-byte remaining
            // count, a 2-byte sample count, then one unsigned byte per sample.
            this.utc = buffer.getInt();
            measureTime = formatUtc(this.utc);
            this.offset = this.unsignedByte(buffer.get()) * multiple;
            this.remainCount = this.unsignedShort(buffer.getShort());
            this.dataSize = this.unsignedShort(buffer.getShort());

            // get heart rate data
            int index = buffer.position();
            byte[] heartRateArray = new byte[this.srcData.length - index];
            System.arraycopy(this.srcData, index, heartRateArray, 0, heartRateArray.length);

            this.heartRates = new ArrayList<>();
            // Reads exactly dataSize samples, and trailing bytes are ignored. If fewer bytes
            // follow, the index exception is caught. heartRates then keeps the samples read so
            // far, and realtimeData is left unchanged.
            for (int i = 0; i < this.dataSize; i++) {

                int dd = this.unsignedByte(heartRateArray[i]);
                this.heartRates.add(i, dd);
            }

            this.realtimeData = false;//历史数据

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public String toString() {
        return "ATHeartRateData{" +
                ", type=" + type +
                ", utc=" + utc +
                ", offset=" + offset +
                ", remainCount=" + remainCount +
                ", dataSize=" + dataSize +
                ", heartRates=" + listToString(heartRates) +
                ", isRealtimeData=" + this.realtimeData +
                '}';
    }

    /**
     * get data size
     *
     * @return
     */
    public int getDataSize() {
        return this.dataSize;
    }

    /**
     * get heart rate array
     *
     * @return
     */
    public List<Integer> getHeartRates() {
        return this.heartRates;
    }

    /**
     * get offset
     *
     * @return
     */
    public int getOffset() {
        return this.offset;
    }

    /**
     * get remain count
     *
     * @return
     */
    public int getRemainCount() {
        return this.remainCount;
    }

    /**
     * get type
     *
     * @return
     */
    public int getType() {
        return this.type;
    }

    /**
     * get utc
     *
     * @return
     */
    public long getUtc() {
        return this.utc;
    }

    public HeartRateData(byte[] data) {
        super(data);
    }

    /**
     * 是否是实时心率数据
     *
     * @return
     */
    public boolean isRealtimeData() {
        return realtimeData;
    }


    /**
     * Create real-time heart rate data
     *
     * @param data     Heart rate data
     * @param deviceId device id
     * @return Heart rate data
     */
    public static HeartRateData createRealtime(byte[] data, String deviceId) {

        if (null == data || data.length < 0) {
            return null;
        }

        try {

            int heartRate = 0;

            // Bit 0 of the first byte picks the format. When it is clear, the rate is the single
            // byte data[1]. When it is set, data[1] and data[2] are the little-endian 16-bit rate
            // of the GATT heart rate measurement. Input too short for the chosen format leaves the
            // rate at 0, but an object is still returned.
            if ((data[0] & 0x01) == 0) {

                if (data.length >= 2) {
                    heartRate = (data[1] & 0xff);
                }

            } else {

                if (data.length >= 3) {
                    byte[] arrays = new byte[2];
                    System.arraycopy(data, 1, arrays, 0, 2);
                    heartRate = ByteUtils2.toInt(arrays, ByteOrder.LITTLE_ENDIAN);
                }
            }

            // No source bytes. utc is the current time in seconds, and the broadcast name holds
            // that same time formatted by DataFactory.dateFormat. Any exception here makes the
            // method return null.
            HeartRateData heartRateData = new HeartRateData(null);
            heartRateData.setUtc(System.currentTimeMillis() / 1000);
            heartRateData.setBroadcastName(DataFactory.DEFAULT_DATE_FORMAT.format(new Date(heartRateData.getUtc() * 1000)));

            List<Integer> heartRates = new ArrayList<>();
            heartRates.add(heartRate);
            heartRateData.setHeartRates(heartRates);
            heartRateData.setBroadcastId(deviceId);

            heartRateData.setRealtimeData(true); //实时心率
            return heartRateData;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * set data size
     *
     * @param dataSize data size
     */
    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * set heart rate array
     *
     * @param heartRates heart rate array
     */
    public void setHeartRates(List<Integer> heartRates) {
        this.heartRates = heartRates;
    }

    /**
     * set offset
     *
     * @param offset offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRealtimeData(boolean realtimeData) {
        this.realtimeData = realtimeData;
    }

    /**
     * set remain count
     *
     * @param remainCount remain count
     */
    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    /**
     * set type
     *
     * @param type type
     */
    public void setType(int type) {
        this.type = type;
    }


    /**
     * set utc
     *
     * @param utc utc
     */
    public void setUtc(long utc) {
        this.utc = utc;
    }
}
