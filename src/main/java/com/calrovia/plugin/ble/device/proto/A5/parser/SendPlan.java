package com.calrovia.plugin.ble.device.proto.A5.parser;

import java.util.List;

/**
 * 发送计划: one block of a file (from offset, blockSize bytes, its CRC-32) cut into the frames
 * written one after another; complete once the offset reached the file's end.
 */
public class SendPlan {
    public final List<byte[]> frames;
    private final int offset;
    private final int blockSize;
    private final int blockCrc;
    private final boolean complete;

    SendPlan(List<byte[]> frames, int offset, int blockSize, int blockCrc, boolean complete) {
        this.frames = frames;
        this.offset = offset;
        this.blockSize = blockSize;
        this.blockCrc = blockCrc;
        this.complete = complete;
    }

    public List<byte[]> getBlocks() {
        return frames;
    }

    public int getOffset() {
        return offset;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getBlockCrc() {
        return blockCrc;
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public String toString() {
        return "SendPlan{offset=" + offset + ", blockSize=" + blockSize + ", blockCrc=" + blockCrc
                + ", frames=" + (frames == null ? 0 : frames.size()) + ", complete=" + complete + "}";
    }
}
