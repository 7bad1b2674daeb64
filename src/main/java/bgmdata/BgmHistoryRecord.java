/*
 * Parses one stored meter reading from raw bytes into epoch seconds, a formatted measure time and
 * a value in the given unit. The realtime flag is only stored.
 */
package bgmdata;

import com.calrovia.plugin.ble.data.BaseDeviceData;
import com.calrovia.plugin.ble.device.proto.bgm.BgmUnits;

import java.util.Calendar;

/**
 * One stored measurement: year since 2000, month, day, hour, minute, then the glucose value as a
 * 2-byte big-endian number (mmol/L in tenths, mg/dL as is).
 */
public class BgmHistoryRecord extends BaseDeviceData {
    private long utc;
    private float value;
    private final String unit;
    private final boolean realtime;

    public BgmHistoryRecord(byte[] content, String unit, boolean realtime) {
        this.rawData = content;
        this.unit = unit;
        this.realtime = realtime;
        // Content shorter than 7 bytes keeps rawData and unit, leaves utc and value at 0 and sets
        // no measure time.
        if (content == null || content.length < 7) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds. The month byte is 1-based and Calendar months
        // are 0-based, hence the -1. The fields are read in the default time zone.
        calendar.clear();
        calendar.set(2000 + (content[0] & 0xFF), (content[1] & 0xFF) - 1, content[2] & 0xFF,
                content[3] & 0xFF, content[4] & 0xFF, 0);
        this.utc = calendar.getTimeInMillis() / 1000;
        this.measureTime = formatTimestamp(utc);
        int raw = ((content[5] & 0xFF) << 8) | (content[6] & 0xFF);
        this.value = toUnitValue(raw, unit);
    }

    static float toUnitValue(int raw, String unit) {
        // A raw value of 55 gives 5.5 for mmol/L; any other unit, null included, keeps 55.
        return BgmUnits.MMOL_PER_L.equals(unit) ? raw / 10f : raw;
    }

    public long getUtc() {
        return utc;
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isRealtime() {
        return realtime;
    }

    @Override
    public String toString() {
        return "BgmHistoryRecord{measureTime=" + measureTime + ", value=" + value + ", unit='" + unit + "'}";
    }
}
