/*
 * Decodes a list of menu page codes from a device payload, one unsigned byte per page. The config
 * type passed in picks pageType: 49 maps to 1 and anything else to 0. toBytes returns an empty
 * array and getParamCount returns 0, so these methods only read the item and never write it.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import android.util.Log;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MenuPageConfig extends ConfigItem {
    //页面类型
    private int pageType;
    //页面集合
    private List<Integer> pages;
    //数量
    private int count;

    public int getCount() {
        return count;
    }

    public int getPageType() {
        return pageType;
    }

    public List<Integer> getPages() {
        return pages;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    /**
     * type is always stored, but the rest runs only for non-empty data; otherwise pages stays
     * null. The raw bytes are logged before parsing.
     */
    public MenuPageConfig(byte[] data, int type) {
        this.type = type;
        if (data != null && data.length > 0) {
            try {
                Log.e("LS-BLE", "ATMenuPage ->" + ByteUtils2.formatBytes(data));
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                this.pageType = 0;
                if (this.type == 49) {
                    this.pageType = 1;
                }
                this.pages = new ArrayList<>();
                // count equals the payload length, so it matches pages.size() after the loop; for
                // example, data {1, 5, 9} gives pages [1, 5, 9] and count 3.
                count = data.length;
                int len = data.length;
                // A do-while fits because the guard above ensures at least one byte. len counts
                // down, so exactly data.length bytes are read.
                do {
                    int page = ByteUtils2.unsignedByte(buffer.get());
                    this.pages.add(page);
                } while (--len > 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ATMenuPage{" +
                ", pageType=" + pageType +
                ", pages=" + pages +
                ", count=" + count +
                '}';
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getParamCount() {
        return 0;
    }
}
