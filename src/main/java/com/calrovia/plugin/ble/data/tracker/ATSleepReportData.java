/*
 * Decodes one sleep-report packet: a 36-byte big-endian header of times, durations, counts and a
 * reserved bit mask, then as many 13-byte sleep segments as fit, then up to three optional single
 * bytes chosen by the reserved bits. The segments become ATSleepReportItem objects built with
 * their state and filled through setters. Failures are printed and swallowed, so fields decoded
 * before them stay set.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Sleep Report Data Model
 *
 */
public class ATSleepReportData extends DeviceData {

    private long bedTime, getupTime;
    /**
     * reserved doubles as a bit mask: bits 1, 2 and 4 add a trailing respiratoryQuality, level and
     * score byte, in that order.
     */
    private int awakeTime, awakeCount, remDuration, lightSleepDuration,
            deepSleepDuration, sleepType, remainCount, dataOffset,
            reserved, totalNumberOfSleepItem, offsetOfSleepItem,
            countOfSleepItem;
    private List<ATSleepReportItem> reportItems;
    /**
     * These three hold -1 unless their reserved bit is set and their byte is present.
     */
    private int respiratoryQuality, level, score;

    public ATSleepReportData(byte[] data) {
        super(data);
    }

    public int getAwakeCount() {
        return awakeCount;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public long getBedTime() {
        return bedTime;
    }

    public int getCountOfSleepItem() {
        return countOfSleepItem;
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public long getGetupTime() {
        return getupTime;
    }

    public int getLevel() {
        return level;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public int getOffsetOfSleepItem() {
        return offsetOfSleepItem;
    }

    public int getRemDuration() {
        return remDuration;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public List<ATSleepReportItem> getReportItems() {
        return reportItems;
    }

    /**
     * 扩展字段
     */
    public int getReserved() {
        return reserved;
    }

    public int getRespiratoryQuality() {
        return respiratoryQuality;
    }

    public int getScore() {
        return score;
    }

    public int getSleepType() {
        return sleepType;
    }

    public int getTotalNumberOfSleepItem() {
        return totalNumberOfSleepItem;
    }

    public void setAwakeCount(int awakeCount) {
        this.awakeCount = awakeCount;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setBedTime(long bedTime) {
        this.bedTime = bedTime;
    }

    public void setCountOfSleepItem(int countOfSleepItem) {
        this.countOfSleepItem = countOfSleepItem;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public void setGetupTime(long getupTime) {
        this.getupTime = getupTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public void setOffsetOfSleepItem(int offsetOfSleepItem) {
        this.offsetOfSleepItem = offsetOfSleepItem;
    }

    public void setRemDuration(int remDuration) {
        this.remDuration = remDuration;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setReportItems(List<ATSleepReportItem> reportItems) {
        this.reportItems = reportItems;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public void setRespiratoryQuality(int respiratoryQuality) {
        this.respiratoryQuality = respiratoryQuality;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public void setTotalNumberOfSleepItem(int totalNumberOfSleepItem) {
        this.totalNumberOfSleepItem = totalNumberOfSleepItem;
    }

    @Override
    public void parse(byte[] data) {
        // Here the guard and the buffer use the data argument, while the segment loop below
        // measures what remains against srcData.length.
        if (data == null || data.length <= 0) {
            return;
        }

        try {

            // Defaults are set before any reading, so a field whose bit is clear, or whose byte is
            // missing, reads -1 instead of a value from an earlier parse.
            this.respiratoryQuality = -1;
            this.level = -1;
            this.score = -1;

            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

            // 命令号
            this.cmd = buffer.get() & 0xFF;
            // 起始时间
            this.bedTime = buffer.getInt();
            // 结束时间
            this.getupTime = buffer.getInt();
            // 清醒时间
            this.awakeTime = buffer.getInt() & 0xFFFFFFFF;
            // 清醒次数
            this.awakeCount = buffer.getInt();
            // REM时间
            this.remDuration = buffer.getInt();
            // 浅睡时间
            this.lightSleepDuration = buffer.getInt();
            // 深睡时间
            this.deepSleepDuration = buffer.getInt();
            // 睡眠类型
            this.sleepType = buffer.get() & 0xFF;
            // 剩余数据条数
            this.remainCount = buffer.get() & 0xFF;
            // 该报告在整晚数据中的偏移
            this.dataOffset = buffer.get() & 0xFF;
            // 扩展字段 0000 0000
            this.reserved = buffer.get() & 0xFF;
            // 当前包所在的总睡眠段数
            this.totalNumberOfSleepItem = buffer.get() & 0xFF;
            // 当前包开始的睡眠段
            this.offsetOfSleepItem = buffer.get() & 0xFF;
            // 当前包含有的数据条数
            this.countOfSleepItem = buffer.get() & 0xFF;

            //解析睡眠详细信息列表
            this.reportItems = new ArrayList<>();
            // Items are read while at least one whole item remains, whatever countOfSleepItem says.
            // Each wire item is 4+4+1+4 = 13 bytes, which equals ITEM_BYTES + 1.
            while (this.srcData.length - buffer.position() >= ATSleepReportItem.ITEM_BYTES + 1) {
                //起始时间, ATSleepReportItem
                long startTime = buffer.getInt();
                //结束时间
                long endTime = buffer.getInt();
                //该段睡眠状态
                int itemStatus = buffer.get() & 0xFF;
                //该段睡眠时长
                int itemDuration = buffer.getInt();

                // State goes through the constructor, the rest through setters; the four-byte
                // times are read as signed ints and widened to long.
                ATSleepReportItem itemModel = new ATSleepReportItem(itemStatus);
                itemModel.setStartTime(startTime);
                itemModel.setEndTime(endTime);
                itemModel.setDuration(itemDuration);
                this.reportItems.add(itemModel);

                if (this.srcData.length - buffer.position() < ATSleepReportItem.ITEM_BYTES + 1) {
                    break;
                }
            }
            // Example: a 36-byte header, two segments (26 bytes) and three trailing bytes make 65
            // bytes. The loop stops with three bytes left, and reserved 7 reads all three in bit
            // order.
            if ((reserved & 1) == 1 && buffer.position() + 1 <= srcData.length) {//呼吸质量
                this.respiratoryQuality = (buffer.get() & 0xFF);
            }
            if ((reserved & 2) == 2 && buffer.position() + 1 <= srcData.length) {//level
                this.level = (buffer.get() & 0xFF);
            }
            if ((reserved & 4) == 4 && buffer.position() + 1 <= srcData.length) {//score
                this.score = (buffer.get() & 0xFF);
            }
        } catch (Exception e) {
            // Any failure is printed; fields and segments decoded before it keep their values.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATSleepReportData{" +
                ", bedTime=" + bedTime +
                ", getupTime=" + getupTime +
                ", awakeTime=" + awakeTime +
                ", awakeCount=" + awakeCount +
                ", remDuration=" + remDuration +
                ", lightSleepDuration=" + lightSleepDuration +
                ", deepSleepDuration=" + deepSleepDuration +
                ", sleepType=" + sleepType +
                ", remainCount=" + remainCount +
                ", dataOffset=" + dataOffset +
                ", reserved=" + reserved +
                ", totalNumberOfSleepItem=" + totalNumberOfSleepItem +
                ", offsetOfSleepItem=" + offsetOfSleepItem +
                ", countOfSleepItem=" + countOfSleepItem +
                ", reportItems=" + reportItems +
                ", respiratoryQuality=" + respiratoryQuality +
                ", level=" + level +
                ", score=" + score +
                '}';
    }
}
