/*
 * Holds the data payload of an incoming FCM message. IpnsFcmService turns the data map into a JSON
 * tree, and Gson fills these fields by matching each key to a field name, which is why the class
 * has only getters. Keys with no matching field are ignored, and missing keys leave their field
 * null.
 */
package com.cyridex.ipnsfcmlib.model.message;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

@SuppressWarnings("unused")
public class IpnsMessage implements Serializable
{
    private String alert;
    private String encryptyn;
    private String linkimage;
    private String message;
    private String messageid;
    private String notiyn;
    private String reportyn;
    private String title;

    public String getAlert() { return alert; }
    public String getEncryptyn() { return encryptyn; }
    public String getLinkimage() { return linkimage; }
    public String getMessage() { return message; }
    public String getMessageid() { return messageid; }
    public String getNotiyn() { return notiyn; }
    public String getReportyn() { return reportyn; }
    public String getTitle() { return title; }

    @Override
    public String toString()
    {
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }
}
