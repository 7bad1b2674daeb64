package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * History heart-rate record in big-endian order: 1-byte cmd, 4-byte UTC, 1-byte frequency, three
 * unsigned shorts, then one unsigned byte per sample.
 */
public class HeartRateRecord extends DeviceData {

    /**
     * utc time
     */
    private long utc;
    private int frequency;
    private int remainCount;
    private int dataOffset;
    private int dataSize;
    private List<Integer> heartRates;

    public HeartRateRecord(byte[] data) {
        super(data);
    }


    /**
      * set data offset
      * @param dataOffset
     */
    public void setDataOffset(int dataOffset){
         this.dataOffset = dataOffset;
    }

    /**
      * set data size
      * @param dataSize
     */
    public void setDataSize(int dataSize){
         this.dataSize = dataSize;
    }

    /**
      * set frequency
      * @param frequency
     */
    public void setFrequency(int frequency){
         this.frequency = frequency;
    }

    /**
      * set heart rates
      * @param heartRates
     */
    public void setHeartRates(List<Integer> heartRates){
         this.heartRates = heartRates;
    }

    /**
      * set remain count
      * @param remainCount
     */
    public void setRemainCount(int remainCount){
         this.remainCount = remainCount;
    }

    /**
      * set utc
      * @param utc
     */
    public void setUtc(long utc){
         this.utc = utc;
    }


    @Override
    public void parse(byte[] data) {

        // Null or empty input returns before any field is touched, leaving heartRates null.
        if (null == data || data.length <= 0){
            return;
        }

        try {

            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

            // The header is 12 bytes (1+4+1+2+2+2). Shorter input throws BufferUnderflowException,
            // which is caught and printed.
            this.cmd = this.unsignedByte(buffer.get());
            this.utc = buffer.getInt();

            // frequency is stored as the raw unsigned byte, 0 to 255, without scaling.
            this.frequency = this.unsignedByte(buffer.get());
            this.remainCount = this.unsignedShort(buffer.getShort());
            this.dataOffset = this.unsignedShort(buffer.getShort());
            this.dataSize = this.unsignedShort(buffer.getShort());

            // The stop test uses srcData's length, not dataSize. The test runs before each read,
            // so a header-only packet leaves heartRates empty.
            this.heartRates = new ArrayList<>();

            while ((srcData.length  - buffer.position())>= 1 ) {

                int dd = this.unsignedByte(buffer.get());
                this.heartRates.add(dd);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATHeartRateRecord{" +
                "utc=" + utc +
                ", frequency=" + frequency +
                ", remainCount=" + remainCount +
                ", dataOffset=" + dataOffset +
                ", dataSize=" + dataSize +
                ", heartRates=" + heartRates +
                '}';
    }


    /**
      * get data offset
      * @return
     */
    public int getDataOffset() {
        return dataOffset;
    }

    /**
      * get data size
      * @return
     */
    public int getDataSize() {
        return dataSize;
    }

    /**
      * get frequency
      * @return
     */
    public int getFrequency() {
        return frequency;
    }

    /**
      * get heart rate array
      * @return
     */
    public List<Integer> getHeartRates() {
        return heartRates;
    }

    /**
      * get remain count
      * @return
     */
    public int getRemainCount() {
        return remainCount;
    }

    /**
      * get utc
      * @return
     */
    public long getUtc() {
        return utc;
    }
}
