/*
 * Base for messages sent to a device, carrying a category, priority, sequence number, retry count
 * and a flag for whether a response is expected. The constructor sets priority and retries to 1
 * and leaves sequence at 0 and response false. After that, every field can be changed through
 * setters with no checks.
 */
package com.calrovia.plugin.ble.data;

/**
 * 设备消息基类
 *
 */
public abstract class DeviceMessage {

    protected int priority;// 优先级
    protected LSAppCategory category;
    protected int sequence;
    protected int retries;
    protected boolean response;

    public DeviceMessage(LSAppCategory category) {
        this.category = category;
        this.priority = 1;
        this.retries = 1;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * 消息分类
     *
     */
    public LSAppCategory getCategory() {
        return category;
    }

    public int getSequence() {
        return sequence;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * 处理消息是否需要返回响应
     */
    public boolean isResponse() {
        return response;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCategory(LSAppCategory category) {
        this.category = category;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    /**
     * Only the category is printed; priority, sequence, retries and the response flag are left
     * out.
     */
    @Override
    public String toString() {
        return "LSDeviceMessage{" +
                "msgCategory=" + category +
                '}';
    }
}
