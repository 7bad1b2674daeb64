/*
 * Parses a device reply about stored messages. A MessageState reply holds one id and its state.
 * Any other option holds a total count, then a group of ids tagged state 2 and a group tagged
 * state 1, each group led by its own count byte. The results go into items and count.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.tracker.DeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Summary extends DeviceData {

    private ATMsgOptions options;
    private int count;

    private List<MessageStateItem> items;

    public Summary(byte[] data) {
        super(data);
    }

    public int getCount4() {
        return count;
    }

    public List<MessageStateItem> getItems() {
        return items;
    }

    public void setCount4(int count4) {
        this.count = count4;
    }

    public void setItems(List<MessageStateItem> items) {
        this.items = items;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }

        try {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

            this.cmd = unsignedByte(bb.get());
            // The protocol and direction bytes are read and discarded to reach the option word.
            this.unsignedByte(bb.get());
            this.unsignedByte(bb.get());

            int optVal = unsignedShort(bb.getShort());
            ATMsgOptions opt = ATMsgOptions.fromCode(optVal);
            this.options = opt;
            if (opt == ATMsgOptions.MessageState) {
                // 单条消息：消息id + 状态
                this.items = new ArrayList<>();
                MessageStateItem one = new MessageStateItem(bb.getInt(), ByteUtils2.byteToInt(bb.get()));
                this.items.add(one);
                this.count = this.items.size();

            } else {
                // Kept as read from the device; it is not recomputed from the ids that follow.
                this.count = unsignedByte(bb.get());

                // With a total of zero, items stays null rather than becoming an empty list.
                if (this.count == 0) {
                    return;
                }
                this.items = new ArrayList<>();

                int cntType2 = unsignedByte(bb.get());

                if (cntType2 > 0) {
                    // The count guards the do-while, so a count of 3 reads three 4-byte ids and
                    // then stops at 0.
                    do {
                        MessageStateItem one = new MessageStateItem(bb.getInt(), 2);
                        this.items.add(one);
                    } while (--cntType2 > 0);
                }

                // For example, the bytes 02, 01, id A, 01, id B give count 2 and items [A with
                // state 2, B with state 1].
                int cntType1 = unsignedByte(bb.get());

                if (cntType1 > 0) {
                    do {
                        MessageStateItem one = new MessageStateItem(bb.getInt(), 1);
                        this.items.add(one);
                    } while (--cntType1 > 0);
                }
            }
        } catch (Exception err) {
            // A short buffer stops parsing partway; items already added are kept.
            err.printStackTrace();
        }
        return;
    }

    @Override
    public String toString() {
        return "ATMsgSummary{" +
                "options=" + options +
                ", count=" + count +
                ", items=" + items +
                '}';
    }
}
