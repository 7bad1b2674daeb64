/*
 * Wraps a single formula value as a one-byte payload and encodes it through SettingMsg under
 * PushFormula, with getCommandId reporting the same command so the encoded bytes and the id stay
 * paired.
 */
package scale.data;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ScaleFormulaSetting extends BaseDeviceFilterInfo {
    private int formula;

    public ScaleFormulaSetting(int formula) {
        this.formula = formula;
    }

    @Override
    public byte[] getBytes() {
        // Only the low 8 bits of formula are written, so 256 encodes as 0 and -1 as 0xFF; copying
        // up to position trims the 20-byte buffer to the one byte actually written.
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) formula);

        byte[] data = Arrays.copyOf(bb.array(), bb.position());

        return new SettingMsg(LSScaleCmd.PushFormula, data).encode();
    }

    @Override
    public int getCommandId() {
        return LSScaleCmd.PushFormula.getCode();
    }

    public int getFormula() {
        return formula;
    }

    public void setFormula(int formula) {
        this.formula = formula;
    }

    @Override
    public String toString() {
        return "ScaleFormulaSetting{" +
                "formula=" + formula +
                '}';
    }
}
