/*
 * Receives tracker fetch results, both response data and image records, per device address; both
 * methods do nothing by default.
 */
package com.calrovia.plugin.ble;

import com.calrovia.plugin.ble.data.tracker.ImageInfo;
import com.calrovia.plugin.ble.data.tracker.ResponseData;

public abstract class TrackerDataCallback {
    public void onTrackerData(String macAddress, ResponseData responseData) {
    }

    public void onTrackerRecord(String macAddress, ImageInfo imageInfo) {
    }
}
