/*
 * Carries an outgoing message whose content may be a monochrome bitmap rendered from text. It also
 * holds image type, time and IoT device fields. The message category passed to the constructor
 * decides the render size through toImageSize. setText renders the text right away and overwrites
 * the image bytes and pixel sizes, so calling setImageBytes or setHorizontalPx and setVerticalPx
 * before setText has no lasting effect when rendering succeeds. color and algorithm are never
 * changed by rendering.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.DeviceMessage;
import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.utils.BitmapUtils;

public class ImageMessage extends DeviceMessage {

    private int algorithm;

    private int color;

    private byte[] imageBytes;

    private int horizontalPx;

    private int imageType;

    private IotDevice iotDevice;

    private String text;

    private String time;

    private int verticalPx;

    public ImageMessage(LSAppCategory category) {
        super(category);
    }

    /**
     * Only the WeatherInfo and MusicInfo categories have a render size. Every other category gets
     * null, which is passed on unchanged to BitmapUtils.renderText.
     */
    private ATImageSize toImageSize(LSAppCategory category) {
        if (category == LSAppCategory.WeatherInfo) {
            return ATImageSize.WeatherInfo;
        }
        if (category == LSAppCategory.MusicInfo) {
            return ATImageSize.MusicInfo;
        }
        return null;
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public int getColor() {
        return color;
    }

    public int getHorizontalPx() {
        return horizontalPx;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public int getImageType() {
        return imageType;
    }

    public IotDevice getIotDevice() {
        return iotDevice;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public int getVerticalPx() {
        return verticalPx;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHorizontalPx(int horizontalPx) {
        this.horizontalPx = horizontalPx;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setIotDevice(IotDevice iotDevice) {
        this.iotDevice = iotDevice;
    }

    /**
     * The text is stored first and kept even when rendering fails.
     */
    public void setText(String text) {
        this.text = text;
        ATImageSize size = toImageSize(category);
        ImageData imageData = BitmapUtils.toMonochromeBitmap(BitmapUtils.renderText(this.text, size));
        // When rendering returns nothing, the previous image bytes and pixel sizes stay as they
        // were, so the text and the image can disagree.
        if (imageData == null || imageData.getImageBytes() == null) {
            return;
        }
        // Width and height come from the rendered bitmap, so the pixel fields always match the
        // bytes produced here.
        this.imageBytes = imageData.getImageBytes();
        this.horizontalPx = imageData.getWidth();
        this.verticalPx = imageData.getHeight();
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVerticalPx(int verticalPx) {
        this.verticalPx = verticalPx;
    }

    @Override
    public String toString() {
        // imageBytes is left out of the string, unlike ImageData's toString, and the text opens
        // with a stray comma after the brace.
        return "ATImageMessage{"
                + ", imageType=" + imageType
                + ", horizontalPx=" + horizontalPx
                + ", verticalPx=" + verticalPx
                + ", color=" + color
                + ", algorithm=" + algorithm
                + ", time='" + time + '\''
                + ", iotDevice=" + iotDevice
                + ", text=" + text
                + '}';
    }
}
