package com.calrovia.plugin.ble.data.tracker;

/******************************************************
 * 类描述: Meditation item
 *******************************************************/
public class MeditationItem
{
    /**
     * 时间戳
     */
    private long utc;
    /**
     * 冥想时长
     */
    private int time;

    /******************************************************
     * 构造函数:
     * @param utc 时间戳; time 冥想时长
     *******************************************************/
    public MeditationItem(long utc, int time)
    {
        // Plain holder. utc and time are stored as given, with no range checks.
        this.utc = utc;
        this.time = time;
    }

    /**
     * get time - 冥想时长
     * @return int time
     */
    public int getTime()
    {
        return time;
    }

    /**
     * get utc - 时间戳
     * @return long utc
     */
    public long getUtc()
    {
        return utc;
    }

    /**
     * set time - 冥想时长
     * @param time int time
     */
    public void setTime(int time)
    {
        this.time = time;
    }

    /**
     * set utc - 时间戳
     * @param utc long utc
     */
    public void setUtc(long utc)
    {
        this.utc = utc;
    }

    @Override
    public String toString()
    {
        // Prints the raw utc number, not a formatted date.
        return "ATMeditationItem{" +
                "utc=" + utc +
                ", time=" + time +
                '}';
    }
}
