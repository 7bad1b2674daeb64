/*
 * Builds a ten-byte packet that switches one device function on or off under command 0xad.
 * getBytes writes the command, then the function's code as a short, then a seven-byte block whose
 * last byte carries that function's flag bit.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.utils.ByteUtils2;

/**
 * 功能开启、关闭
 */
public class FunctionSetting extends BaseDeviceFilterInfo {
    /**
     * 对应的功能类型
     */
    private ATFunctionType function;
    /**
     * 对应的功能类型status
     */
    private boolean enable;

    private FunctionSetting() {}

    public FunctionSetting(boolean enable, ATFunctionType functionType) {
        this.function = functionType;
        this.enable = enable;
    }

    @Override
    public byte[] getBytes() {
        // The ten bytes hold the command, two bytes for the short code and seven flag bytes.
        // function must be set beforehand, since its value is read here.
        byte[] result = new byte[10];
        result[0] = (byte) getCommandId();
        byte[] funBytes = ByteUtils2.shortToBytes((short) getFunction().getValue());
        System.arraycopy(funBytes, 0, result, 1, funBytes.length);
        int lengthFlag = 1 + funBytes.length;
        byte[] validData = new byte[7];
        // Only the last flag byte is used, with one bit per function: HeartbeatDataCollect 0x1,
        // ScreenPowerOn 0x2, ManualExerciseMode 0x4, LowBatteryReminder 0x8, scrollDisplay 0x10.
        // Disabling, or any other function type, leaves all seven bytes zero.
        if (getFunction() == ATFunctionType.ScreenPowerOn) {
            validData[6] |= isEnable() ? 0x2 : 0x0;
        }
        if (getFunction() == ATFunctionType.ManualExerciseMode) {
            validData[6] |= isEnable() ? 0x4 : 0x0;
        }
        if (getFunction() == ATFunctionType.LowBatteryReminder) {
            validData[6] |= isEnable() ? 0x8 : 0x0;
        }
        if (getFunction() == ATFunctionType.HeartbeatDataCollect) {
            validData[6] |= isEnable() ? 0x1 : 0x0;
        }
        if (getFunction() == ATFunctionType.scrollDisplay) {
            validData[6] |= isEnable() ? 0x10 : 0x0;
        }
        System.arraycopy(validData, 0, result, lengthFlag, 7);
        return result;
    }

    @Override
    public int getCommandId() {
        cmd = 0xad;
        return 0xad;
    }

    public ATFunctionType getFunction() {
        return function;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean targetStatus) {
        this.enable = targetStatus;
    }

    public void setFunction(ATFunctionType function) {
        this.function = function;
    }
}
