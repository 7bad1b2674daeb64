/*
 * Holds one entry decoded by WorkStateData: an action byte, a timestamp and a flag byte. All three
 * are plain mutable values with no validation. WorkStateData fills them through the setters, and
 * toString shows all three.
 */
package com.calrovia.plugin.ble.data.tracker;

public class WorkingItem
{
    /**
     * action
     */
    private int action;

    /**
     * 时间戳
     */
    private long utc;
    /**
     * 标志
     */
    private int flag;

    /**
     * getAction
     * @return
     */
    public int getAction()
    {
        return action;
    }

    /**
     * getFlag
     * @return
     */
    public int getFlag()
    {
        return flag;
    }

    /**
     * getUtc
     * @return
     */
    public long getUtc()
    {
        return utc;
    }

    /**
     * setAction
     * @param action
     */
    public void setAction(int action)
    {
        this.action = action;
    }

    /**
     * setFlag
     * @param flag
     */
    public void setFlag(int flag)
    {
        this.flag = flag;
    }

    /**
     * setUtc
     * @param utc
     */
    public void setUtc(long utc)
    {
        // Any long is stored. WorkStateData passes values from a signed int read, so values parsed
        // from packets stay within int range.
        this.utc = utc;
    }

    @Override
    public String toString()
    {
        return "ATWorkingItem{" +
                "action=" + action +
                ", utc=" + utc +
                ", flag=" + flag +
                '}';
    }
}
