package com.calrovia.plugin.ble.data.tracker;

/******************************************************
 * 类描述: Mood analysis item
 *******************************************************/
public class MoodItem
{
    /**
     * 时间戳
     */
    private long utc;

    /**
     * mood value
     */
    private int value;

    /******************************************************
     * 构造函数:
     * @param utc 时间戳; value mood value
     *******************************************************/
    public MoodItem(long utc, int value)
    {
        // MoodSummary builds one item per 5-byte record. utc comes from 4 bytes and value from one
        // unsigned byte, 0..255.
        this.utc = utc;
        this.value = value;
    }

    /**
     * date get
     * @return long date
     */
    public long getUtc()
    {
        return utc;
    }

    /**
     * get value
     * @return int value
     */
    public int getValue()
    {
        return value;
    }

    /**
     * set date
     * @param utc long date
     */
    public void setUtc(long utc)
    {
        this.utc = utc;
    }

    /**
     * set value
     * @param value int value
     */
    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // Prints the raw utc number. Fields are separated by ';' rather than ','.
        return "ATMoodItem{" +
                "utc=" + utc +
                "; value=" + value +
                '}';
    }
}
