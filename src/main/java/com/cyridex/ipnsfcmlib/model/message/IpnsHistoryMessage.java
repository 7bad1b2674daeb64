/*
 * Holds one past push record as eleven string fields, each with a plain getter and setter that do
 * no checks, so any field may be null or empty. Values such as the _YN flags and the dates are
 * never converted or validated and stay as the strings given. toString serializes the object to
 * indented JSON.
 */
package com.cyridex.ipnsfcmlib.model.message;

import com.google.gson.GsonBuilder;

@SuppressWarnings("unused")
public class IpnsHistoryMessage
{
    private String ALERT;
    private String END_DATE;
    private String IMAGE_LINK;
    private String MESSAGE;
    private String PUSH_ID;
    private String READ_YN;
    private String RECV_YN;
    private String REQUEST_DATE;
    private String REQUEST_ID;
    private String REQUEST_RT;
    private String TITLE;

    public String getALERT() { return ALERT; }
    public String getEND_DATE() { return END_DATE; }
    public String getIMAGE_LINK() { return IMAGE_LINK; }
    public String getMESSAGE() { return MESSAGE; }
    public String getPUSH_ID() { return PUSH_ID; }
    public String getREAD_YN() { return READ_YN; }
    public String getRECV_YN() { return RECV_YN; }
    public String getREQUEST_DATE() { return REQUEST_DATE; }
    public String getREQUEST_ID() { return REQUEST_ID; }
    public String getREQUEST_RT() { return REQUEST_RT; }
    public String getTITLE() { return TITLE; }

    public void setALERT(final String a_strValue) { ALERT = a_strValue; }
    public void setEND_DATE(final String a_strValue) { END_DATE = a_strValue; }
    public void setIMAGE_LINK(final String a_strValue) { IMAGE_LINK = a_strValue; }
    public void setMESSAGE(final String a_strValue) { MESSAGE = a_strValue; }
    public void setPUSH_ID(final String a_strValue) { PUSH_ID = a_strValue; }
    public void setREAD_YN(final String a_strValue) { READ_YN = a_strValue; }
    public void setRECV_YN(final String a_strValue) { RECV_YN = a_strValue; }
    public void setREQUEST_DATE(final String a_strValue) { REQUEST_DATE = a_strValue; }
    public void setREQUEST_ID(final String a_strValue) { REQUEST_ID = a_strValue; }
    public void setREQUEST_RT(final String a_strValue) { REQUEST_RT = a_strValue; }
    public void setTITLE(final String a_strValue) { TITLE = a_strValue; }

    @Override
    public String toString()
    {
        // Gson uses the field names as JSON keys, so the output keys are upper case, like ALERT
        // and PUSH_ID. Fields that are still null are left out because Gson does not serialize
        // nulls by default. A new Gson is built on every call.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

}
