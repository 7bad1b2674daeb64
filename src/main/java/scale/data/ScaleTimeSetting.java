/*
 * Encodes a clock setting under PushScaleTime as a fixed leading byte followed by utc as a
 * big-endian 32-bit value, five bytes in all. timeZone is stored, returned and printed but does
 * not enter the payload.
 */
package scale.data;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ScaleTimeSetting extends BaseDeviceFilterInfo {
    private int utc;
    private int timeZone;

    public ScaleTimeSetting() {
        // Seconds since the Unix epoch from the system clock, narrowed to int, so the instance
        // captures the time at construction rather than at encoding.
        this.utc = (int) (System.currentTimeMillis() / 1000);
        this.timeZone = 0;
    }

    public ScaleTimeSetting(int utc, int timeZone) {
        this.utc = utc;
        this.timeZone = timeZone;
    }

    @Override
    public byte[] getBytes() {
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // Constant first byte, written the same whatever the field values are.
        bb.put((byte) 0x01);
        bb.putInt(utc);

        byte[] data = Arrays.copyOf(bb.array(), bb.position());

        return new SettingMsg(LSScaleCmd.PushScaleTime, data).encode();
    }

    @Override
    public int getCommandId() {
        return LSScaleCmd.PushScaleTime.getCode();
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUtc() {
        return utc;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ScaleTimeSetting{" +
                "utc=" + utc +
                ", timeZone=" + timeZone +
                ", cmd=" + cmd +
                '}';
    }
}
