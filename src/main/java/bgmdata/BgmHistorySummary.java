/*
 * Pairs a count with the parsed records of one history sync. The list is kept as given, not
 * copied, and nothing checks that count matches its size.
 */
package bgmdata;

import com.calrovia.plugin.ble.data.BaseDeviceData;

import java.util.List;

/**
 * The stored measurements read in one history sync.
 */
public class BgmHistorySummary extends BaseDeviceData {
    private final int count;
    private final List<BgmHistoryRecord> records;

    public BgmHistorySummary(int count, List<BgmHistoryRecord> records) {
        this.count = count;
        this.records = records;
    }

    public int getCount() {
        return count;
    }

    public List<BgmHistoryRecord> getRecords() {
        return records;
    }

    @Override
    public String toString() {
        return "BgmHistorySummary{count=" + count + ", records=" + records + '}';
    }
}
