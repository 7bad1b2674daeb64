/*
 * Decodes a device's image capability description from a fixed 15-byte big-endian layout: flag
 * byte, horizontal and vertical pixel counts, color byte, algorithm byte, a 4-byte image size and
 * a 4-byte language bitmask. Unlike the other packet classes here, the first byte is taken as the
 * flag, not as a command byte, and cmd is never assigned. The mask is turned into a list of
 * ATLanguage values by parseLanguages, which runs only if every earlier field read without error.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.setting.ATLanguage;
import com.calrovia.plugin.ble.utils.BitUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ImageInfo extends DeviceData {

    private int algorithm;

    private int color;

    private int flag;

    private int horizontalPx;

    private int imageSize;

    private List<ATLanguage> languages;

    private int verticalPx;

    public ImageInfo(byte[] bytes) {
        super(bytes);
    }

    /**
     * Checks bits 0 to 4 in order, so the list follows bit order and ignores any higher bit. For
     * example, with bits 0 and 2 set the list is English, then ChineseTW. A zero mask gives an
     * empty list, not null.
     */
    private void parseLanguages(int flag1) {
        languages = new ArrayList<>();
        if (BitUtils.isBitSet(flag1, 0)) {
            languages.add(ATLanguage.English);
        }
        if (BitUtils.isBitSet(flag1, 1)) {
            languages.add(ATLanguage.ChineseCN);
        }
        if (BitUtils.isBitSet(flag1, 2)) {
            languages.add(ATLanguage.ChineseTW);
        }
        if (BitUtils.isBitSet(flag1, 3)) {
            languages.add(ATLanguage.Japanese);
        }
        if (BitUtils.isBitSet(flag1, 4)) {
            languages.add(ATLanguage.Korean);
        }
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

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHorizontalPx(int horizontalPx) {
        this.horizontalPx = horizontalPx;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setLanguages(List<ATLanguage> languages) {
        this.languages = languages;
    }

    public void setVerticalPx(int verticalPx) {
        this.verticalPx = verticalPx;
    }

    @Override
    public void parse(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        try {
            // No leading command byte is skipped here. The image description starts at index 0.
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            flag = unsignedByte(buffer.get());
            horizontalPx = unsignedShort(buffer.getShort());
            verticalPx = unsignedShort(buffer.getShort());
            color = unsignedByte(buffer.get());
            algorithm = unsignedByte(buffer.get());
            // Read as a signed 4-byte int and stored without masking.
            imageSize = buffer.getInt();
            // If the packet is shorter than 15 bytes, the read of this mask throws first, and
            // languages keeps its earlier value, which is null on a fresh object.
            parseLanguages(buffer.getInt());
        } catch (Exception e) {
            // Fields assigned before a short read keep their values, and the exception is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATImageInfo{"
                + "flag=" + flag
                + ", horizontalPx=" + horizontalPx
                + ", verticalPx=" + verticalPx
                + ", color=" + color
                + ", algorithm=" + algorithm
                + ", imageSize=" + imageSize
                + ", languages=" + languages
                + '}';
    }

    public int getAlgorithm() {
        return algorithm;
    }

    public int getColor() {
        return color;
    }

    public int getFlag() {
        return flag;
    }

    public int getHorizontalPx() {
        return horizontalPx;
    }

    public int getImageSize() {
        return imageSize;
    }

    public List<ATLanguage> getLanguages() {
        return languages;
    }
}
