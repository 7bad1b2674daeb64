/*
 * Encodes a per-user target under PushTarget as a four-byte payload: user number and target type
 * as single bytes, then the target value as a 16-bit count of hundredths. The no-argument
 * constructor leaves all three fields at zero, so any field not set through a setter encodes as
 * zero bytes.
 */
package scale.data;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ScaleTargetSetting extends BaseDeviceFilterInfo {
    private int userNumber;
    private int targetType;
    private float targetValue;

    public ScaleTargetSetting() {
    }

    public ScaleTargetSetting(int userNumber, int targetType, float targetValue) {
        this.userNumber = userNumber;
        this.targetType = targetType;
        this.targetValue = targetValue;
    }

    @Override
    public byte[] getBytes() {
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // userNumber and targetType each keep only their low 8 bits, so 256 encodes as 0.
        bb.put((byte) userNumber);
        bb.put((byte) targetType);
        // Scales to hundredths and truncates toward zero: 65.5 becomes 6550, written as 0x19 0x96,
        // and fractions below a hundredth are dropped rather than rounded. Above 327.67 the short
        // turns negative but its two bytes still equal the unsigned count (400.00 gives 0x9C
        // 0x40); above 655.35 the high bits are lost.
        bb.putShort((short) (targetValue * 100.0f));

        byte[] data = Arrays.copyOf(bb.array(), bb.position());

        return new SettingMsg(LSScaleCmd.PushTarget, data).encode();
    }

    @Override
    public int getCommandId() {
        return LSScaleCmd.PushTarget.getCode();
    }

    public int getTargetType() {
        return targetType;
    }

    public float getTargetValue() {
        return targetValue;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(float targetValue) {
        this.targetValue = targetValue;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString() {
        return "ScaleTargetSetting{" +
                "userNumber=" + userNumber +
                ", targetType=" + targetType +
                ", targetValue=" + targetValue +
                '}';
    }
}
