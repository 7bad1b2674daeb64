package com.calrovia.plugin.ble.data;

/**
 * 超时和延迟常量定义
 */
public abstract class TimeoutConstants {

    /**
     * 默认超时时间(毫秒)
     */
    public static final long DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * 默认响应超时
     */
    public static final long DEFAULT_RESPONSE_TIMEOUT = 10 * 1000;


    /**
     * 短延迟
     */
    public static final long SHORT_DELAY = 3000;

    /**
     * 延迟重试
     */
    public static final long RETRY_DELAY = 5000;

}
