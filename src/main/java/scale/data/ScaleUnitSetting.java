/*
 * Wraps a unit code as a one-byte payload encoded through SettingMsg under PushUnit, with
 * getCommandId reporting that same command.
 */
package scale.data;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ScaleUnitSetting extends BaseDeviceFilterInfo {
    private int unit;

    public ScaleUnitSetting(int unit) {
        this.unit = unit;
    }

    @Override
    public byte[] getBytes() {
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // Only the low 8 bits of unit are kept, and the copy below trims the 20-byte buffer to the
        // one byte written.
        bb.put((byte) unit);

        byte[] data = Arrays.copyOf(bb.array(), bb.position());

        return new SettingMsg(LSScaleCmd.PushUnit, data).encode();
    }

    @Override
    public int getCommandId() {
        return LSScaleCmd.PushUnit.getCode();
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // cmd is inherited and never assigned in this class.
        return "ScaleUnitSetting{" +
                "unit=" + unit +
                ", cmd=" + cmd +
                '}';
    }
}
