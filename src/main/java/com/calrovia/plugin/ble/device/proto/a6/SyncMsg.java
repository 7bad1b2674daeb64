/*
 * Handles measurement sync. Incoming content becomes a blood pressure measurement for the
 * MeasureDataBpm command and a weight record for any other command. Outgoing messages carry a
 * command, a user number and an enable flag in one ScalePacket frame.
 */
package com.calrovia.plugin.ble.device.proto.a6;

import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import ble.measurement.BloodPressureMeasurement;
import scale.data.ScaleWeightData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SyncMsg extends ScaleMsg{

    private int userNumber;
    private boolean enable;

    private ScaleWeightData weight;

    private BloodPressureMeasurement bloodPressure;

    public SyncMsg(byte[] bytes){
        super(bytes);
    }

    /**
     * Unlike the other outgoing messages here, the command code is supplied by the caller.
     */
    public SyncMsg(int cmd, int userNumber, boolean enable) {
        super(null);
        this.userNumber = userNumber;
        this.enable = enable;
        this.cmd  = cmd;
    }

    @Override
    public void decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0){
            return;
        }
        // The ScaleMsg constructor sets cmd before decode runs. Only one of bloodPressure and
        // weight gets set, and the other stays null.
        if (LSScaleCmd.MeasureDataBpm.getCode() == cmd){
            bloodPressure = new BloodPressureMeasurement(bytes);
        }else {
            weight = new ScaleWeightData(bytes);
        }
    }

    public ScaleWeightData getWeight() {
        return weight;
    }

    public BloodPressureMeasurement getBloodPressure() {
        return bloodPressure;
    }

    /**
     * Content is 4 bytes. For example, cmd 0x0007, user 2 and enabled give 00 07 02 01, and the
     * packet is 10 04 00 07 02 01.
     */
    public byte[] encode(){
        ByteBuffer byteBuffer = ByteBuffer.allocate(20
        ).order(ByteOrder.BIG_ENDIAN);
        //指令
        byteBuffer.putShort((short) cmd);

        //用户编号
        byteBuffer.put((byte) userNumber);

        //是否同步
        byteBuffer.put((byte) (enable ? 1 : 0));

        byte[] content = Arrays.copyOf(byteBuffer.array(),byteBuffer.position());
        ScalePacket packet = new ScalePacket(false);
        packet.setContent(content);
        packet.setFrameCount(1);
        return packet.encode();
    }

    @Override
    public String toString() {
        return "A6SyncMsg{" +
                "userNumber=" + userNumber +
                ", enable=" + enable +
                ", weight=" + weight +
                ", bloodPressure=" + bloodPressure +
                '}';
    }
}
