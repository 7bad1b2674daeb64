package com.calrovia.plugin.ble.data;

/**
 * 协议类型
 *
 */
public enum LSProtocolType {
    /**
     * Ordinals follow declaration order, so inserting a constant mid-list shifts the ordinal of
     * every later one.
     */
    Unknown,
    A2,
    A3,
    Universal,
    A4,
    Kitchen,
    BPMStart,// 血压计通信
    A3_1,
    A5,
    WechatActivityTracker,// 微信计步协议
    WechatCallAT,
    WechatScale,
    WechatGlucoseMeter,
    Upgrade,// 升级 OTA
    UpgradeOfApollo, //阿波罗升级协议
    A3_3,
    A6,
    Wechat,// 微信协议
    Standard,// 标准协议
    OP ,
    BloodGlucoseMeter //血糖仪通信
}
