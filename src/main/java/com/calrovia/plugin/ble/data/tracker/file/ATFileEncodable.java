/*
 * Turns a file frame into outgoing bytes; the implementations return null when they have nothing
 * to send.
 */
package com.calrovia.plugin.ble.data.tracker.file;

public interface ATFileEncodable {
    byte[] encode();
}
