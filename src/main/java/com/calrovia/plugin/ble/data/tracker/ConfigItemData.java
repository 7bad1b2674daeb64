/*
 * Decodes a configuration reply. After the command byte, one byte selects an ATConfigQueryCmd, and
 * every remaining byte goes to the setting class chosen for that item. The result is kept as the
 * selected item plus a BaseDeviceFilterInfo built from the trailing bytes, both read through
 * getItem and getSetting.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.tracker.config.ExerciseConfig;
import com.calrovia.plugin.ble.data.tracker.setting.AlarmClockSetting2;
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageReminder;
import com.calrovia.plugin.ble.data.tracker.setting.CommonSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ExerciseInfoSetting;
import com.calrovia.plugin.ble.data.tracker.setting.FlashSetting;
import com.calrovia.plugin.ble.data.tracker.setting.SedentaryRemindSetting;
import com.calrovia.plugin.ble.data.tracker.setting.UserInfoSetting;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConfigItemData extends DeviceData {
    /**
     * Stays null if parse never reaches the second byte.
     */
    private ATConfigQueryCmd item;
    private BaseDeviceFilterInfo setting;

    public ConfigItemData(byte[] rawData) {
        super(rawData);
    }

    @Override
    public void parse(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(rawData).order(ByteOrder.BIG_ENDIAN);
                // 1个字节，数据类型
                cmd = unsignedByte(byteBuffer.get());

                item = ATConfigQueryCmd.fromValue(unsignedByte(byteBuffer.get()));

                // Copies everything after the two header bytes. A 10-byte packet gives an 8-byte
                // array, and a 2-byte packet gives an empty array, which the chosen setting
                // constructor then receives.
                byte[] settingBytes = new byte[rawData.length - byteBuffer.position()];
                byteBuffer.get(settingBytes, 0, settingBytes.length);

                // An item that matches none of the branches below leaves setting untouched, so it
                // keeps its previous value (null on a new object). Several items share
                // CommonSetting, which is given the item along with the bytes.
                if (item == ATConfigQueryCmd.Flash) {
                    this.setting = new FlashSetting(new FlashData(settingBytes));
                } else if (item == ATConfigQueryCmd.UserInfo) {

                    this.setting = new UserInfoSetting(settingBytes);

                } else if (item == ATConfigQueryCmd.SedentaryRemind) {

                    this.setting = new SedentaryRemindSetting(settingBytes);

                } else if (item == ATConfigQueryCmd.IncomingCallRemind) {

                    this.setting = new ATMessageReminder(settingBytes);

                } else if (item == ATConfigQueryCmd.VibrationIntensity) {

                    this.setting = new CommonSetting(item, settingBytes);

                } else if (item == ATConfigQueryCmd.DisplayBrightness) {

                    this.setting = new CommonSetting(item, settingBytes);

                } else if (item == ATConfigQueryCmd.AlarmClock) {

                    // AlarmClockSetting2 receives the item's numeric value from getValue, not the
                    // enum itself.
                    this.setting = new AlarmClockSetting2(item.getValue(), settingBytes);

                } else if (item == ATConfigQueryCmd.Settings) {

                    this.setting = new CommonSetting(item, settingBytes);

                } else if (item == ATConfigQueryCmd.SystemPairState) {

                    this.setting = new CommonSetting(item, settingBytes);

                } else if (item == ATConfigQueryCmd.ExerciseInfo) {

                    // ExerciseInfo is decoded in two steps: ExerciseConfig parses the bytes, and
                    // only its getExerciseInfo result is wrapped and stored.
                    ExerciseConfig config = new ExerciseConfig(settingBytes);
                    this.setting = new ExerciseInfoSetting(config.getExerciseInfo());

                } else if (item == ATConfigQueryCmd.ClockSwitch) {

                    this.setting = new CommonSetting(item, settingBytes);

                } else if (item == ATConfigQueryCmd.WearingState) {

                    this.setting = new CommonSetting(item, settingBytes);

                }

            } catch (Exception e) {
                // An exception from reading or from any setting constructor is printed and
                // swallowed, so item can already be set while setting is still null.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ATConfigItemData{" +
            "item=" + item +
            ", setting=" + setting +
            '}';
    }

    public ATConfigQueryCmd getItem() {
        return item;
    }

    public BaseDeviceFilterInfo getSetting() {
        return setting;
    }

    public void setItem(ATConfigQueryCmd item) {
        this.item = item;
    }

    public void setSetting(BaseDeviceFilterInfo setting) {
        this.setting = setting;
    }
}
