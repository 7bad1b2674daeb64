/*
 * Builds a frame that sets the meter clock to the moment this request was created.
 */
package bgmdata;

import java.util.Calendar;

/**
 * Sets the meter clock (protocol code 0x44): year since 2000, month, day, hour, minute, second.
 */
public class TimeSyncRequest {
    public static final int CMD = 0x4455;

    private final Calendar time;

    public TimeSyncRequest() {
        // The time is captured once here, so getData sends the construction time.
        this.time = Calendar.getInstance();
    }

    public int getCmd() {
        return CMD;
    }

    public byte[] getData() {
        byte[] content = {
                (byte) (time.get(Calendar.YEAR) - 2000),
                (byte) (time.get(Calendar.MONTH) + 1),
                (byte) time.get(Calendar.DAY_OF_MONTH),
                (byte) time.get(Calendar.HOUR_OF_DAY),
                (byte) time.get(Calendar.MINUTE),
                (byte) time.get(Calendar.SECOND)};
        // BgmFrame keeps the low byte of each code, so 0x4455 gives protocol 0x44 and extension
        // 0x55.
        return BgmFrame.build(CMD >> 8, CMD, content);
    }
}
