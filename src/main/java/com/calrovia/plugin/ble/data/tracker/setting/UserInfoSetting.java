package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 用户信息配置 as read back from the tracker.
 */
public class UserInfoSetting extends CommonSetting {

    public UserInfoSetting(byte[] value) {
        super(ATConfigQueryCmd.UserInfo, value);
    }
}
