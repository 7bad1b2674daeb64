/*
 * Decodes a blood-oxygen packet into header counts and a list of items holding blood oxygen, heart
 * rate and a timestamp. The command byte picks the layout: combined items carry a type and get
 * timestamps computed from one start time plus a fixed step, while plain items carry their own
 * timestamp. Setters allow filling the object without a packet.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class BloodOxygenData extends DeviceData {


    private int remainCount;

    /**
     * Read only in the plain layout. A combined packet leaves it at its previous value, which is 0
     * for a fresh object.
     */
    private int dataOffset;
    private int dataSize;

    /**
     * 组合式数据 UTC偏移量
    */
    private int utcOffset;

    private List<BloodOxygenItem> bloodOxygens;


    public BloodOxygenData(byte[] data) {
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
      * set remain count
      * @param remainCount
     */
    public void setRemainCount(int remainCount){
         this.remainCount = remainCount;
    }

    /**
      * set utc offset
      * @param utcOffset
     */
    public void setUtcOffset(int utcOffset){
         this.utcOffset = utcOffset;
    }



    @Override
    public void parse(byte[] data) {

        // Null or empty input returns at once, leaving every field, including bloodOxygens, at its
        // previous value.
        if (null == data || data.length <= 0) {
            return;
        }

        try {

            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

            this.cmd = this.unsignedByte(buffer.get());
            // 0x8E selects the combined layout. Any other command byte is read as the plain
            // layout.
            if (this.cmd == 0x8E) { // 组合式

                this.remainCount = this.unsignedShort(buffer.getShort());
                this.dataSize = this.unsignedShort(buffer.getShort());
                this.bloodOxygens = new ArrayList<BloodOxygenItem>();

                int utc = buffer.getInt();
                int multiple = 5;
                // The one-byte step times 5 becomes utcOffset, the amount added between
                // consecutive item timestamps. For example, a byte of 12 gives 60.
                this.utcOffset = this.unsignedByte(buffer.get()) * multiple;
                int dv = 0;

                // Each combined item takes 3 bytes: type, blood oxygen and heart rate. The body
                // runs before the test, so one item is read even when fewer than 3 bytes remain.
                // The test measures the inherited srcData against this buffer's position, and
                // dataSize does not bound the loop.
                do {
                    BloodOxygenItem item = new BloodOxygenItem();
                    item.setType(this.unsignedByte(buffer.get()));
                    item.setBloodOxygen(this.unsignedByte(buffer.get()));
                    item.setHeartRate(this.unsignedByte(buffer.get()));
                    // Item n gets utc + n * utcOffset. With a start of 1000 and a step byte of 12,
                    // the items get 1000, 1060, 1120.
                    item.setUtc(this.utcOffset * dv + utc);
                    this.bloodOxygens.add(item);
                    dv += 1;

                } while ((srcData.length - buffer.position()) >= 3);


            } else { //非组合式

                // The plain header has three 16-bit fields where the combined one has two, and it
                // has no start time or step.
                this.remainCount = this.unsignedShort(buffer.getShort());
                this.dataOffset = this.unsignedShort(buffer.getShort());
                this.dataSize = this.unsignedShort(buffer.getShort());
                this.bloodOxygens = new ArrayList<BloodOxygenItem>();

                // Each plain record takes 6 bytes: a 4-byte timestamp, then one byte each for
                // blood oxygen and heart rate. The loop continues while srcData has at least 6
                // bytes past the buffer position.
                do {
                    BloodOxygenItem item = new BloodOxygenItem();
                    long utc = buffer.getInt();
                    int bloodOxygen = this.unsignedByte(buffer.get());
                    int heartRate = this.unsignedByte(buffer.get());
                    item.setUtc(utc);
                    item.setBloodOxygen(bloodOxygen);
                    item.setHeartRate(heartRate);
                    this.bloodOxygens.add(item);

                } while ((srcData.length - buffer.position()) >= 6);
            }

        } catch (Exception ex) {
            // Errors are printed and swallowed, so items added before a failure stay in
            // bloodOxygens.
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATBloodOxygenData{" +
                "remainCount=" + remainCount +
                ", dataOffset=" + dataOffset +
                ", dataSize=" + dataSize +
                ", utcOffset=" + utcOffset +
                ", bloodOxygens=" + bloodOxygens +
                '}';
    }


    /**
      * get blood oxygens
      * @return
     */
    public List<BloodOxygenItem> getBloodOxygens() {
        return bloodOxygens;
    }
    
    /**
      * get data offset
      * @return
     */
    public int getDataOffset() {
        return dataOffset;
    }

    /**
      * get data sizes
      * @return
     */
    public int getDataSize() {
        return dataSize;
    }

    /**
      * get remain count
      * @return
     */
    public int getRemainCount() {
        return remainCount;
    }

    /**
      * get utc offset
      * @return
     */
    public int getUtcOffset() {
        return utcOffset;
    }

    /**
      * set blood oxygens
      * @param bloodOxygens
     */
    public void setBloodOxygens(List<BloodOxygenItem> bloodOxygens){
         this.bloodOxygens = bloodOxygens;
    }

}
