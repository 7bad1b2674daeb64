/*
 * Turns an on/off flag into a one-byte payload encoded through SettingMsg under
 * PushHeartRateSwitch, with getCommandId reporting that same command.
 */
package scale.data;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ScaleHeartRateSetting extends BaseDeviceFilterInfo {
    private boolean enable;

    public ScaleHeartRateSetting(boolean enable) {
        this.enable = enable;
    }

    @Override
    public byte[] getBytes() {
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // true is written as 1 and false as 0, and the copy below trims the payload to this single
        // byte before SettingMsg wraps it.
        bb.put((byte) (enable ? 1 : 0));

        byte[] data = Arrays.copyOf(bb.array(), bb.position());

        return new SettingMsg(LSScaleCmd.PushHeartRateSwitch, data).encode();
    }

    @Override
    public int getCommandId() {
        return LSScaleCmd.PushHeartRateSwitch.getCode();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        // cmd is the inherited field; this class never assigns it, so it shows whatever the base
        // class holds.
        return "ScaleHeartRateSetting{" +
                "enable=" + enable +
                ", cmd=" + cmd +
                '}';
    }
}
