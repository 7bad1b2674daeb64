/*
 * Decodes a step-count packet into a 10-byte header and an array of steps. The header holds the
 * command, a 4-byte time, a one-byte offset, a 16-bit remaining count and a 16-bit data size. The
 * steps follow as 3-byte big-endian numbers. parse reads the inherited srcData rather than its
 * argument, and getCount/setCount share the cmd field with parse.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class StepDetail extends DeviceData {

    private long utc;
    private int offset;
    private int remainCount;
    private int dataSize;
    private int[] steps;



    public StepDetail(byte[] data) {
        super(data);
    }

    /**
     * set offset
     *
     * @param offset
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * set remainCount
     *
     * @param remainCount
     */
    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    /**
     * set steps
     *
     * @param steps
     */
    public void setSteps(int[] steps) {
        this.steps = steps;
    }

    /**
     * set utc
     *
     * @param utc
     */
    public void setUtc(long utc) {
        this.utc = utc;
    }

    /**
     * Returns cmd, so after parse the count is the packet's command byte. A later setCount changes
     * the value that toString shows as cmd.
     */
    @Override
    public int getCount() {
        return this.cmd;
    }

    @Override
    public void setCount(int count) {
        this.cmd = count;
    }

    @Override
    public void parse(byte[] data) {

        // Both the check and the read use srcData. The data argument is never read.
        if (null == srcData || srcData.length <= 0) {
            return;
        }


        try {

            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
            this.cmd = this.unsignedByte(buffer.get());
            this.utc = buffer.getInt();
            measureTime = formatUtc(this.utc);
            this.offset = this.unsignedByte(buffer.get());
            this.remainCount = this.unsignedShort(buffer.getShort());
            this.dataSize = this.unsignedShort(buffer.getShort());

            int i = buffer.position();
            byte[] newArray = new byte[srcData.length - i];
            System.arraycopy(srcData, i, newArray, 0, newArray.length);

            // parse every step together
            this.steps = new int[this.dataSize];

            // i now counts the steps written and k is the byte offset into newArray. Before this,
            // i held the header length.
            i= 0;// track of the index
            int k = 0;// number of the steps together
            // The body runs before the test, so an empty payload still tries one 3-byte copy and
            // fails into the catch. A payload that is not a multiple of 3 fails on its last copy,
            // and more triples than dataSize overrun steps. In each case the values parsed so far
            // are kept.
            do {

                byte[] stepArray = new byte[4];
                // The bytes land at positions 1 to 3 and position 0 stays zero, so the big-endian
                // read gives an unsigned 24-bit count. For example, 0x00 0x01 0x2C gives 300.
                System.arraycopy(newArray, k, stepArray, 1, 3);
                k += 3;
                this.steps[i] = this.parseInt(stepArray, ByteOrder.BIG_ENDIAN);
                i += 1;

            } while ((newArray.length - k) > 0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATStepDetail [cmd="
                + cmd + ", srcData=" + Arrays.toString(srcData)
                + ", utc=" + utc + ", offset=" + offset + ", remainCount="
                + remainCount + ", dataSize=" + dataSize + ", steps="
                + Arrays.toString(steps) + "]";
    }


    /**
     * get data size
     *
     * @return
     */
    public int getDataSize() {
        return dataSize;
    }

    /**
     * get offset
     *
     * @return
     */
    public int getOffset() {
        return offset;
    }

    /**
     * get remain count
     *
     * @return
     */
    public int getRemainCount() {
        return remainCount;
    }

    /**
     * get steps
     *
     * @return
     */
    public int[] getSteps() {
        return steps;
    }

    /**
     * get utc
     *
     * @return
     */
    public long getUtc() {
        return utc;
    }

    /**
     * set datasize
     *
     * @param dataSize
     */
    public void setDataSize(int dataSize) {

        this.dataSize = dataSize;
    }
}
