/*
 * Encodes activity goals as a run of records: an optional main-goal record under code 15, then one
 * four-byte value record per TargetItem. typeToCode maps each goal kind to its record code.
 * getParamCount counts the same records toBytes writes, so the two must change together.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class TargetConfig extends ConfigItem {

    private ATEncourageType mainGoal;
    private List<TargetItem> items;

    public void setType(int type) {
        this.type = type;
    }

    public List<TargetItem> getItems() {
        return items;
    }

    public ATEncourageType getMainGoal() {
        return mainGoal;
    }

    public void setItems(List<TargetItem> targetItems) {
        this.items = targetItems;
    }

    public void setMainGoal(ATEncourageType mainGoal) {
        this.mainGoal = mainGoal;
    }

    /**
     * Distance maps to 17 and Calories to 18. Every other kind, including null, falls back to 16.
     */
    public static int typeToCode(ATEncourageType type) {
        if (type == ATEncourageType.Distance) {
            return 17;
        }
        if (type == ATEncourageType.Calories) {
            return 18;
        }
        return 16;
    }

    @Override
    public String toString() {
        return "ATTarget{" +
                "mainGoal=" + mainGoal +
                ", items=" + items +
                '}';
    }

    @Override
    public byte[] toBytes() {
        byte[] valueByte = null;
        byte[] modeBytes = null;
        int length = 0;
        // Each item takes six bytes: the code, length 4, and the value as a big-endian int, hence
        // 6 * size. For example, a Distance item of 5000 gives {17, 4, 0, 0, 19, 136}.
        if (this.items != null && items.size() > 0) {
            ByteBuffer buffer = ByteBuffer.allocate(6 * items.size()).order(ByteOrder.BIG_ENDIAN);
            for (TargetItem item : items) {
                int code = typeToCode(item.getType());
                buffer.put((byte) code);
                buffer.put((byte) 4);
                buffer.putInt(item.getValue());
            }
            valueByte = Arrays.copyOf(buffer.array(), buffer.position());
            length += valueByte.length;
        }
        // The main-goal record is code 15, length 1, then the goal's value.
        if (this.mainGoal != null) {
            modeBytes = new byte[3];
            modeBytes[0] = (byte) 15;
            modeBytes[1] = (byte) 1;
            modeBytes[2] = (byte) mainGoal.getValue();
            length += modeBytes.length;
        }
        // With no main goal and no items there is nothing to send, so null is returned.
        if (length == 0) {
            return null;
        }
        // The main-goal record is written first, then the item records. For example, a main goal
        // with two items yields 3 + 12 = 15 bytes.
        ByteBuffer result = ByteBuffer.allocate(length).order(ByteOrder.BIG_ENDIAN);
        if (modeBytes != null) {
            result.put(modeBytes);
        }
        if (valueByte != null) {
            result.put(valueByte);
        }
        return Arrays.copyOf(result.array(), result.position());
    }

    @Override
    public int getFlags() {
        return 0;
    }

    /**
     * Counts one for the main goal and one per item, mirroring the records toBytes produces.
     */
    @Override
    public int getParamCount() {
        int count = 0;
        if (mainGoal != null) {
            count += 1;
        }
        if (items != null && items.size() > 0) {
            count += items.size();
        }
        return count;
    }
}
