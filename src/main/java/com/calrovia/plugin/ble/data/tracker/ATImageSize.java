/*
 * Holds a fixed width, height and quality for each kind of image, exposed as public final fields
 * that callers read directly. There is no lookup method, so callers pick a constant by name.
 */
package com.calrovia.plugin.ble.data.tracker;

public enum ATImageSize {
    IncomingCall(288, 128, 30),
    WeatherInfo(320, 32, 25),
    MusicInfo(1000, 28, 26),
    IotDevice(120, 120, 30),
    Other(288, 440, 30);


    final public int width;
    final public int height;
    final public int quality;

    /**
     * @param width  width
     * @param height height
     * @param quality
     */
    private ATImageSize(int width, int height, int quality) {
        this.width = width;
        this.height = height;
        this.quality = quality;
    }
}
