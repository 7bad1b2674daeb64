/*
 * Builds one of two outgoing messages chosen by the state flag: when state is true a bare
 * single-frame ScalePacket, otherwise a SettingMsg under PushClearData carrying a user number and
 * reset type. getCommandId follows the same flag, so state should not change between encoding and
 * reading the id. There is no constructor, so state starts false and a fresh instance takes the
 * clear-data path.
 */
package scale.data;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.data.scale.WSResetType;
import com.calrovia.plugin.ble.device.proto.a6.ScalePacket;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ScaleResetSetting extends BaseDeviceFilterInfo {
    private int userNumber;
    private WSResetType type;
    private boolean state;

    @Override
    public byte[] getBytes() {
        if (state) {
            // device reset is sent as a bare single-frame packet
            ByteBuffer bb = ByteBuffer.allocate(10).order(ByteOrder.BIG_ENDIAN);
            // The content is only this fixed 16-bit value, written big-endian as two bytes; none
            // of the object's fields enter it.
            bb.putShort((short) 0x100A);

            byte[] data = Arrays.copyOf(bb.array(), bb.position());
            ScalePacket msg = new ScalePacket(false);
            msg.setContent(data);
            msg.setFrameCount(1);

            return msg.encode();
        } else {
            // Payload is 5 bytes: the user number's low 8 bits, then type.getValue() as a
            // big-endian int; type must be set first, since a null type throws
            // NullPointerException here.
            ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            bb.put((byte) userNumber);
            bb.putInt(type.getValue());

            byte[] data = Arrays.copyOf(bb.array(), bb.position());

            return new SettingMsg(LSScaleCmd.PushClearData, data).encode();
        }
    }

    @Override
    public int getCommandId() {
        return ((state) ? LSScaleCmd.PushReset : LSScaleCmd.PushClearData).getCode();
    }

    public WSResetType getType() {
        return type;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setType(WSResetType type) {
        this.type = type;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString() {
        return "WSResetSetting{" +
                "userNumber=" + userNumber +
                ", type=" + type +
                ", state=" + state +
                '}';
    }
}
