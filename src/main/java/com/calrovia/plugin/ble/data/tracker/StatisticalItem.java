package com.calrovia.plugin.ble.data.tracker;

/**
 * Plain holder pairing a UTC value with a sedentary time. Nothing is parsed or checked, so values
 * are stored exactly as set.
 */
public class StatisticalItem {

    private long utc;
    private int sedentaryTime;


    /**
      * get sedentaryTime
      * sedentary time
      * @return
     */
    public int getSedentaryTime() {
        return sedentaryTime;
    }

    /**
      * get utc
      * utc
      * @return
     */
    public long getUtc(){
        return utc;
    }


    /**
      * set sedentary time
      * @param sedentaryTime
     */
    public void setSedentaryTime(int sedentaryTime) {
         this.sedentaryTime = sedentaryTime;
    }

    /**
      * set utc
      * @param utc
     */
    public void setUtc(long utc){
         this.utc = utc;
    }


    @Override
    public String toString() {
        return "ATStatisticalItem [utc=" + utc + ", sedentaryTime="
                + sedentaryTime + "]";
    }



}
