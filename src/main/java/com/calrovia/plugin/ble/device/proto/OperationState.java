/*
 * Names the steps a device operation can be in, as plain constants with no fields or methods.
 * Declaration order fixes each constant's ordinal() and compareTo result. Inserting or moving a
 * constant therefore shifts the ordinals of every constant after it, which matters wherever
 * ordinals are stored or compared.
 */
package com.calrovia.plugin.ble.device.proto;

public enum OperationState {

    /**
     * First constant, so its ordinal is 0 and values()[0] returns it.
     */
    FREE,

    CONNECT_DEVICE,

    READ_DEVICE_INFO,

    //读取设备的特征信息
    READ_FEATURE_INFO,
    //接收密码
    RECEIVE_PASSWORD,

    //设置特定通道为notify状态
    SET_NOTIFY_FOR_CHARACTERISTICS,
    //设置特定通道为indicate状态
    SET_INDICATE_FOR_CHARACTERISTICS,

    OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE,

    WRITE_BROADCAST_ID,

    RECEIVE_RANDOM_NUMBER,

    WRITE_XOR_RESULTS,

    WRITE_BIND_USER_NUMBER,

    WRITE_UNBIND_USER_NUMBER,

    WRITE_USER_INFO,

    WRITE_ALARM_CLOCK,

    WRITE_UTC_TIME,

    WRITE_DISCONNECT,

    WRITE_DELETE_USER_RECORD,

    WRITE_DEVICE_UNIT,

    WAITING_FOR_DISCONNECT,
    //震动提醒
    WRITE_VIBRATION_VOICE,

    //发送当前计步状态==0xA2
    WRITE_CURRENT_STATE_FOR_PEDOMETER_A2,

    WRITE_START_MEASURE_COMMAND_TO_DEVICE,

    //发送用户信息
    WRITE_USER_MESSAGE_TO_PEDOMETER,

    //发送当前计步状态
    WRITE_CURRENT_STATE_TO_PEDOMETER,

    //发送目标值到计步器
    WRITE_TARGET_STATE_TO_PEDOMETER,

    // 发送切换计量单位设置
    WRITE_UNIT_CONVERSION_TO_PEDOMETER,

    // 发送用户信息设置完成
    WRITE_PEDOMETER_USER_INFO_DONE,

    /**
     * This is a separate constant from WRITE_BROADCAST_ID, and enum equality is by identity. A
     * switch case for one never matches the other.
     */
    WRITE_BROADCAST_ID_ON_SYNC,

    // 正在处理已配对的数据
    PROCESSING_PAIRED_RESULTS,

    // 正在处理已上传的数据
    PROCESSING_UPLOADED_RESULTS,

    // 设备配对已确认
    RECEIVE_CONFIRM_PAIR,

    // 写入配对确认结果
    WRITE_PAIR_CONFIRM_RESULT,

    // 写入随机数校验结果
    WRITE_RANDOM_NUMBER_CHECK_RESULT,

    // 读取设备id
    READ_DEVICE_ID,

    /**
     * This is likewise distinct from WRITE_PAIR_CONFIRM_RESULT.
     */
    WRITE_VP_PAIR_CONFIRM_RESULT,

    // 请求设备id
    REQUEST_DEVICE_ID,

    // 向设备发起注册操作
    WRITE_REGISTER,

    // 接收到设备注册结果
    RECEIVE_REGISTER_RESULT,

    // 发送绑定通知
    WRITE_BIND_NOTICE,

    // 收到 绑定结果
    RECEIVE_BIND_RESULT,

    //发送绑定状态请求信息
    REQUEST_BIND_STATE,

    //发送解绑状态请求信息
    REQUEST_UNBIND_STATE,

    //发送取消绑定通知
    WRITE_UNBIND_NOTICE,

    //收到取消绑定结果
    RECEIVE_UNBIND_RESULT,

    // 发送鉴权结果
    WRITE_AUTH_RESPONSE,

    //向微信手机终端发送鉴权结果
    WRITE_AUTH_RESPONSE_FOR_WECHAT,

    //向微信手机终端发送初始化命令结果
    WRITE_INIT_RESPONSE_FOR_WECHAT,

    //  等待接收数据
    WAITING_TO_RECEIVE_DATA,

    WAITING_TO_SEND_CALL_MESSAGE,

    // 开始测量
    START_MEASURE_DATA,

    // 收到鉴权数据
    RECEIVE_AUTH,

    // 收到初始化数据
    RECEIVE_INIT,

    // 写入初始化响应结果
    WRITE_INIT_RESPONSE,

    // 写入升级模式
    WRITE_UPGRADE_MODE_TO_DEVICE,

    // 写入开始DFU命令
    WRITE_START_DFU_COMMAND,

    // 写入初始化DFU参数
    WRITE_INIT_DFU_COMMAND,

    // 写入升级文件大小
    WRITE_IMAGE_SIZE_COMMAND,

    // 接收固件升级文件
    WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND,

    // 写入校验命令
    WRITE_VALIDATE_FIRMWARE_COMMAND,

    // 写入激活并重置命令
    WRITE_ACTIVATE_AND_RESET_COMMAND,

    // 向设备发送文件数据
    WRITE_FILE_DATA_TO_DEVICE,

    // 写入升级文件头
    WRITE_UPGRADE_FILE_HEADER,

    // 写入收到的文件block确认结果
    WRITE_FILE_BLOCK_CONFIRM_COMMAND,

    // 写入开始校验命令
    WRITE_START_VERIFY_COMMAND,

    // 写入升级文件传输完成
    WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND,

    // 写入开始升级通知命令
    WRITE_START_UPGRADING_NOTIFY_COMMAND,

    // 写入wifi ssid
    WRITE_WIFI_SSID,

    // 写入wifi 密码
    WRITE_WIFI_PASSWORD,

    // 读取设备电池信息
    READ_BATTERY_INFO,

    READ_CURRENT_TIME,

    SYNCING_DEVICE_TIME,

    USER_INFO_CONFIRM,

    RESET_MTU,

    /**
     * RESET_LOGIN and LOGIN_RESET are two different constants. valueOf needs the exact,
     * case-sensitive name and throws IllegalArgumentException otherwise, so reset_login or a
     * reordered name fails.
     */
    RESET_LOGIN,

    SEND_BIND_REQUEST,

    ENABLE_CHARACTERISTIC,

    DISABLE_CHARACTERISTIC,

    LOGIN_RESET,

    /**
     * 读取设备SN号
     */
    GET_SN,

    /**
     * 读取设备单位
     */
    GET_UNIT,

    /**
     * 读取设备版本号
     */
    GET_VERSION,

    /**
     * 获取历史数据
     */
    GET_HISTORY_DATA,
}
