package bgmdata;

import com.calrovia.plugin.ble.data.BaseDeviceData;
import com.calrovia.plugin.ble.data.bgm.BGStatus;

/**
 * Device status report: status byte, then for a test result the glucose value as a 2-byte
 * big-endian number in the meter's unit (mmol/L in tenths).
 */
public class BgmResult extends BaseDeviceData {
    private BGStatus status;
    private float value;
    private final String unit;

    public BgmResult(byte[] content, String unit) {
        this.rawData = content;
        this.unit = unit;
        if (content == null || content.length == 0) {
            return;
        }
        this.status = BGStatus.fromCode(content[0] & 0xFF);
        if (content.length >= 3) {
            int raw = ((content[1] & 0xFF) << 8) | (content[2] & 0xFF);
            this.value = BgmHistoryRecord.toUnitValue(raw, unit);
        }
    }

    public BGStatus getStatus() {
        return status;
    }

    public void setStatus(BGStatus status) {
        this.status = status;
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return "BgmResult{status=" + status + ", value=" + value + ", unit='" + unit + "'}";
    }
}
