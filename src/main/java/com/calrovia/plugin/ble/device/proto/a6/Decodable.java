/*
 * Lets a message fill its fields from the content bytes that follow the two-byte command.
 */
package com.calrovia.plugin.ble.device.proto.a6;

public interface Decodable {
    void decode(byte[] bytes);
}
