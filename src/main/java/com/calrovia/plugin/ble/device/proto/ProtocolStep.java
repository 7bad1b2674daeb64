/*
 * Holds one OperationState as an immutable step; BaseDeviceSession queues these and reads the
 * state back when it advances.
 */
package com.calrovia.plugin.ble.device.proto;

/**
 * 协议流程中的一步
 */
public class ProtocolStep {
    private final OperationState state;

    public ProtocolStep(OperationState state) {
        this.state = state;
    }

    public OperationState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ProtocolStep{" + state + '}';
    }
}
