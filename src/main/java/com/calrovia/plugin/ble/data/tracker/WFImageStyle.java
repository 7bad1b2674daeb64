/*
 * Maps a device model string to its screen size and a smaller preview size, with fromModel doing
 * the lookup. Several constants share the same dimensions under different model strings.
 */
package com.calrovia.plugin.ble.data.tracker;

import android.text.TextUtils;

public enum WFImageStyle {

    RealmeWatch("432R0", 320, 320, 230, 230),
    RealmeWatchPro("436R0", 360, 360, 260, 260),
    RealmeWatchS("450R0", 320, 385, 222, 267),
    OneWOne("437R0", 240, 240, 148, 148),
    OneWOne2("437B0", 240, 240, 148, 148),
    OneFOne("456B0", 120, 240, 90, 180),
    OneFOne2("456R0", 120, 240, 90, 180);

    private String model;
    private int screenWidth;
    private int screenHeight;
    private int previewWidth;
    private int previewHeight;

    private WFImageStyle(String model, int screenWidth, int screenHeight, int previewWidth, int previewHeight) {
        this.model = model;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public static WFImageStyle fromModel(String model) {

        // TextUtils.isEmpty treats null and the empty string alike, so both return null without
        // scanning.
        if (TextUtils.isEmpty(model)) {
            return null;
        }

        for (WFImageStyle value : WFImageStyle.values()) {
            // The comparison ignores case, so model strings that differ only in letter case find
            // the same constant.
            if (value.getModel().equalsIgnoreCase(model)) {
                return value;
            }
        }
        // No match also gives null, so callers must null-check the result before reading any
        // dimension.
        return null;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getModel() {
        return model;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }
}
