package com.calrovia.plugin.ble.device.proto.A5.parser;

import com.calrovia.plugin.ble.data.LSUserGender;
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify;
import com.calrovia.plugin.ble.data.tracker.UserInfo2;
import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.util.List;

/**
 * A5 协议编解码工具
 */
public class A5Codec {

    /**
     * Hour of an "HH:mm" time; 0 when the text is missing or malformed.
     */
    public static int getHour(String time) {
        return timePart(time, 0);
    }

    /**
     * Minute of an "HH:mm" time; 0 when the text is missing or malformed.
     */
    public static int getMinute(String time) {
        return timePart(time, 1);
    }

    /**
     * Repeat days as one byte, a bit per day (Monday 0x01 .. Sunday 0x40); 0 for no repeat.
     */
    public static byte encodeRepeatDays(List<ATWeekDay> days) {
        int value = 0;
        if (days != null) {
            for (ATWeekDay day : days) {
                if (day != null) {
                    value |= day.getValue();
                }
            }
        }
        return (byte) value;
    }

    /**
     * Time stamp the A5 frames carry: the current UTC seconds, 4 bytes big-endian.
     */
    public static byte[] getDeviceId() {
        int utc = (int) (System.currentTimeMillis() / 1000L);
        return new byte[]{(byte) (utc >> 24), (byte) (utc >> 16), (byte) (utc >> 8), (byte) utc};
    }

    /**
     * 应答内容: the command answered and a status byte ("01" done, "00" refused / bad frame).
     */
    public static byte[] encodeResponse(String status, String command) {
        return new byte[]{(byte) PacketEncoder.parseCommand(command), (byte) PacketEncoder.parseCommand(status)};
    }

    /**
     * 登录应答: login command, status and the sequence of the login frame.
     */
    public static byte[] buildLoginResponse(String status, int sequence) {
        return new byte[]{(byte) PacketEncoder.CMD_LOGIN, (byte) PacketEncoder.parseCommand(status), (byte) sequence};
    }

    /**
     * 认证应答: login command, status and the device tag the device sent (hex, may be empty).
     */
    public static byte[] encodeAuthResponse(String status, String deviceTag) {
        byte[] tag = deviceTag == null || deviceTag.isEmpty() ? new byte[0] : ByteUtils2.hexToBytes(deviceTag);
        byte[] out = new byte[2 + tag.length];
        out[0] = (byte) PacketEncoder.CMD_LOGIN;
        out[1] = (byte) PacketEncoder.parseCommand(status);
        System.arraycopy(tag, 0, out, 2, tag.length);
        return out;
    }

    /**
     * User info the tracker gets when none was set: male, 25, 170 cm, 60 kg.
     */
    public static UserInfo2 createDefaultUserInfo() {
        UserInfo2 userInfo = new UserInfo2();
        userInfo.setGender(LSUserGender.Male);
        userInfo.setAge(25);
        userInfo.setHeight(170f);
        userInfo.setWeight(60f);
        return userInfo;
    }

    /**
     * 用户信息及时间: command 0x19, gender (1 male), age, height and weight in hundredths (2 bytes
     * each, big-endian), then the current UTC seconds.
     */
    public static byte[] encodeUserInfo(UserInfo2 userInfo) {
        int height = Math.round(userInfo.getHeight() * 100);
        int weight = Math.round(userInfo.getWeight() * 100);
        byte[] utc = getDeviceId();
        return new byte[]{0x19, (byte) (userInfo.getGender() == LSUserGender.Female ? 0 : 1), (byte) userInfo.getAge(),
                (byte) (height >> 8), (byte) height, (byte) (weight >> 8), (byte) weight, utc[0], utc[1], utc[2], utc[3]};
    }

    /**
     * 运动状态应答: the notify's command, flag, status and exercise type, then extra bytes if any.
     */
    public static byte[] encodeExerciseResponse(ATExerciseNotify notify, byte[] extra) {
        int extraLength = extra == null ? 0 : extra.length;
        byte[] out = new byte[4 + extraLength];
        out[0] = (byte) notify.getCount();
        out[1] = (byte) notify.getFlag();
        out[2] = (byte) notify.getStatus();
        out[3] = (byte) (notify.getCategory() == null ? 0 : notify.getCategory().getCode());
        if (extraLength > 0) {
            System.arraycopy(extra, 0, out, 4, extraLength);
        }
        return out;
    }

    public static String toHexString(byte[] bytes) {
        return ByteUtils2.toHexString(bytes);
    }

    private static int timePart(String time, int index) {
        if (time == null) {
            return 0;
        }
        String[] parts = time.trim().split(":");
        if (parts.length <= index) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
