/*
 * Encodes a screen page order as command 0x7e, a count byte and one byte per page identifier, in
 * list order. Setting pageType to 1 also sets bit 7 of the count byte.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import java.util.List;

/**
 * 屏幕页面顺序设置
 */
public class ScreenPagesSetting extends BaseDeviceFilterInfo {
    private int pageType;
    private List<Integer> pages;

    private ScreenPagesSetting() {}

    public ScreenPagesSetting(List<Integer> pages) {
        this.pages = pages;
    }

    @Override
    public byte[] getBytes() {
        // A null or empty page list yields null.
        if (null == pages || pages.size() <= 0) {
            return null;
        }
        int DataLength = pages.size();
        byte[] data = new byte[DataLength + 2];
        data[0] = (byte) getCommandId();
        // The count shares its byte with the 0x80 flag, so it must stay below 128 to read back
        // unchanged. For example, pages [2, 0, 5] with pageType 1 give 0x7e, 0x83, 2, 0, 5.
        data[1] = (byte) DataLength;
        if (pageType == 1) {
            data[1] |= 0x80;
        }
        byte[] pageData = new byte[DataLength];
        for (int i = 0; i < DataLength; i++) {
            // Each entry keeps only its low eight bits, and no entry may be null.
            pageData[i] = (byte) pages.get(i).intValue();
        }
        System.arraycopy(pageData, 0, data, 2, DataLength);
        return data;
    }

    @Override
    public int getCommandId() {
        return 0x7e;
    }

    public int getPageType() {
        return pageType;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    @Override
    public String toString() {
        return "ATScreenPagesSetting{" +
                "pageType=" + pageType +
                ", pages=" + pages +
                ", cmd=" + cmd +
                ", deviceModel='" + deviceModel + '\'' +
                '}';
    }
}
