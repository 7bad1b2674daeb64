/*
 * Holds the alert settings for one message type and turns them into a command. When enabled, the
 * frame carries the vibration delay, mode, duration and two strength bytes after the type and the
 * on flag. When disabled, only the command, the type and a zero flag are sent. The type-and-flag
 * constructor fills in vibration defaults, so an enabled frame is complete without extra setters.
 * The byte-array constructor reads the same six settings back but leaves msgType null, so getBytes
 * on that instance returns null until setMsgType is called.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.utils.ByteUtils2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 消息提醒
 *
 */
public class ATMessageReminder extends BaseDeviceFilterInfo {

    private ATMessageRemindType msgType;        //支持消息提醒的类型
    private boolean enabled;                    //是否提醒
    private int vibrationDelay;                 //震动延迟，
    private ATVibrationMode vibrationMode;
    private int vibrationTime;                  //震动时长
    private int vibrationStrength1;                 //震动强度
    private int vibrationStrength2;

    /**
     * The defaults are a delay of 3, a duration of 0x08, strengths of 0x06 and 0x09, and mode
     * Intermittent2. These are sent whenever enabled is true and no setter has changed them.
     */
    public ATMessageReminder(ATMessageRemindType msgType, boolean enabled) {
        this.msgType = msgType;
        this.enabled = enabled;
        this.vibrationDelay = 3;
        vibrationStrength1 = 0x06;
        vibrationStrength2 = 0x09;
        vibrationTime = 0x08; // 震动时间
        vibrationMode = ATVibrationMode.Intermittent2;
    }

    @Override
    public byte[] getBytes() {
        // A missing type yields no frame, whatever the enabled flag says.
        if( msgType == null){
            return null;
        }
        // An enabled reminder gives an 8-byte frame; with the defaults it reads command, type, 01,
        // 03, the mode value, 08, 06, 09.
        if (enabled) {
            //指令ID + 消息类型 + 提醒开关 + 震动延迟 + 振动模式 + 震动时长 + 震动强度1 + 震动强度2
            return new byte[]{
                    (byte) getCommandId(),
                    (byte) msgType.getValue(),
                    (byte) 1,
                    (byte) vibrationDelay,
                    (byte) vibrationMode.getValue(),
                    (byte) vibrationTime,
                    (byte) vibrationStrength1,
                    (byte) vibrationStrength2,
            };
        } else {
            // A disabled reminder drops the vibration bytes entirely, giving a 3-byte frame.
            return new byte[]{
                    (byte) getCommandId(),
                    (byte) msgType.getValue(),
                    (byte) 0
            };
        }
    }

    @Override
    public int getCommandId() {
        cmd = 0x6A;
        return cmd;
    }

    public ATMessageRemindType getMsgType() {
        return msgType;
    }

    public int getVibrationDelay() {
        return vibrationDelay;
    }

    public ATVibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public int getVibrationStrength1() {
        return vibrationStrength1;
    }

    public int getVibrationStrength2() {
        return vibrationStrength2;
    }

    public int getVibrationTime() {
        return vibrationTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMsgType(ATMessageRemindType msgType) {
        this.msgType = msgType;
    }


    public void setVibrationDelay(int vibrationDelay) {
        this.vibrationDelay = vibrationDelay;
    }

    public void setVibrationMode(ATVibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public void setVibrationStrength1(int vibrationStrength1) {
        this.vibrationStrength1 = vibrationStrength1;
    }

    @Override
    public String toString() {
        return "ATMessageReminder{" +
                "msgType=" + msgType +
                ", enable=" + enabled +
                ", vibrationDelay=" + vibrationDelay +
                ", vibrationMode=" + vibrationMode +
                ", vibrationTime=" + vibrationTime +
                ", vibrationStrength1=" + vibrationStrength1 +
                ", vibrationStrength2=" + vibrationStrength2 +
                '}';
    }

    public void setVibrationStrength2(int vibrationStrength2) {
        this.vibrationStrength2 = vibrationStrength2;
    }

    public void setVibrationTime(int vibrationTime) {
        this.vibrationTime = vibrationTime;
    }


    /**
     * Parses a payload that starts at the enabled byte, with no command or type byte. It reads six
     * bytes in the same order the enabled frame writes them after its type.
     */
    public ATMessageReminder(byte[] data) {
        // Null or empty input leaves every field at its Java default: disabled, zero values and a
        // null mode.
        if (data != null && data.length > 0) {
            try {
                ByteBuffer dataBB = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                enabled = ByteUtils2.byteToInt(dataBB.get()) == 1;
                vibrationDelay = ByteUtils2.byteToInt(dataBB.get());
                vibrationMode = ATVibrationMode.fromValue(ByteUtils2.byteToInt(dataBB.get()));
                vibrationTime = ByteUtils2.byteToInt(dataBB.get());
                vibrationStrength1 = ByteUtils2.byteToInt(dataBB.get());
                vibrationStrength2 = ByteUtils2.byteToInt(dataBB.get());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
