/*
 * Holds a rendered image as a width, a height and the raw image bytes. The constructor and setters
 * store the given array reference without copying it, so later changes to that array show through
 * getImageBytes.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.util.Arrays;

public class ImageData {

    private int width;

    private int height;

    private byte[] imageBytes;

    public ImageData(int width, int height, byte[] imageBytes) {
        this.width = width;
        this.height = height;
        this.imageBytes = imageBytes;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints every image byte through Arrays.toString, which can make a very long log line for
        // large images. The text also opens with a stray comma after the brace.
        return "ATImage{"
                + ", width=" + width
                + ", height=" + height
                + ", imageBytes=" + Arrays.toString(imageBytes)
                + '}';
    }
}
