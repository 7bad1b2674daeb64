/*
 * Maps the scale's protocol command codes to named constants. fromCode turns a received integer
 * back into its constant, and getCode gives the integer to send.
 */
package com.calrovia.plugin.ble.data.scale;

public enum LSScaleCmd {

    Unknown(0),
    RegisterDeviceID(0x01),
    ResponseDeviceID(0x02),
    Binding(0x03),    //绑定
    ResponseBind(0x04),
    Unbinding(0x05), //解绑
    ResponseUnbind(0x06),
    RequestAuth(0x07),
    ResponseAuth(0x08),
    RequestInit(0x09),
    ResponseInit(0x0A),
    ResponseSetting(0x1000),
    PushUserInfo(0x1001),
    PushScaleTime(0x1002),
    PushTarget(0x1003), //设置目标值
    PushUnit(0x1004),  //设置单位
    PushClearData(0x1005), //清除数据
    PushReset(0x100A), //重置
    PushFormula(0x1006), //人体公式切换
    PushHeartRateSwitch(0x1007), //心率开关
    PushBpmTime(0x1102), //同步时间
    ResponseSettingInfo(0x2000),
    UserInfo(0x2001),
    TargetInfo(0x2003),
    UnitInfo(0x2004),
    MeasurementStatus(0x2102),
    ErrorStatus(0x2103),
    SyncingData(0x4801),
    MeasureData(0x4802),
    SyncingDataBpm(0x4901),
    MeasureDataBpm(0x4902),
    ResponseSettingBpm(0x1100);


    private int code = 0;

    LSScaleCmd(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument. All codes are distinct, so at most one constant can match.
     */
    public static LSScaleCmd fromCode(int code) {
        LSScaleCmd[] cmds = LSScaleCmd.values();
        for (LSScaleCmd cmd : cmds) {
            if (cmd.getCode() == code) {
                return cmd;
            }
        }
        // Any unlisted code, for example 0x3000, falls through to Unknown, which is also what code
        // 0 returns.
        return LSScaleCmd.Unknown;
    }
}
