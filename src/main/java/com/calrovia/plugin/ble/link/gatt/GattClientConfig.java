/*
 * Holds the timing values and GATT refresh flag used for one connection. The class has no setters,
 * so every instance keeps its defaults: 1000 service discovery delay, 120000 discovery timeout,
 * 60000 connection timeout, 5000 reconnect time, and refresh turned on. GattConnection creates one
 * instance in its constructor and reads it through getConfig.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * @Description Gatt密切配置信息，保证设备连接不被服务层干扰
 */
public class GattClientConfig {

    /**
     * 服务发现最大延时时间
     */
    public static final int DEFAULT_SERVICE_DELAY = 1000;
    /**
     * 服务发现最大超时等待时间
     */
    public static final int MAX_SERVICE_DISCOVERY_TIMEOUT = 120000;
    /**
     * 默认连接超时时间
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 60000;
    /**
     * 默认重连时间
     */
    public static final int DEFAULT_RECONNECT_TIME = 5000;

    /**
     * 服务发现延时，发现设备层次高度
     */
    private int serviceDiscoveryDelayTime = DEFAULT_SERVICE_DELAY;
    /**
     * 服务发现超时
     */
    private int serviceDiscoveryTimeout = MAX_SERVICE_DISCOVERY_TIMEOUT;
    /**
     * 连接超时时间
     */
    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;

    /**
     * 默认重连时间
     */
    private int reconnectTime = DEFAULT_RECONNECT_TIME;
    /**
     * 是否执行刷新Gatt操作
     */
    private boolean refreshGatt = true;

    public int getServiceDiscoveryDelayTime() {
        return serviceDiscoveryDelayTime;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * GattConnection.reconnect passes this value to Handler.postDelayed, so it is in milliseconds.
     * It sets the wait before each retry after the first.
     */
    public int getReconnectTime() {
        return reconnectTime;
    }

    /**
     * GattConnection.isGattRefreshEnabled reads this flag.
     */
    public boolean isRefreshGatt() {
        return refreshGatt;
    }

    public int getServiceDiscoveryTimeout() {
        return serviceDiscoveryTimeout;
    }

    @Override
    public String toString() {
        // Prints every setting on one line for logs.
        return "IBGattClientConfig{" +
                "serviceDiscoveryDelayTime=" + serviceDiscoveryDelayTime +
                ", serviceDiscoveryTimeout=" + serviceDiscoveryTimeout +
                ", connectionTimeout=" + connectionTimeout +
                ", reconnectTime=" + reconnectTime +
                ", isRefreshGatt=" + refreshGatt +
                '}';
    }
}
