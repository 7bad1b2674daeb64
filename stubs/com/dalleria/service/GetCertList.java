// Stand-in for the carrier USIM service's AIDL types (device service not available here).
package com.dalleria.service;

import java.util.ArrayList;

/** Certificates on the USIM: the certificate and its room number ("certpath"). */
public class GetCertList {
    public ArrayList<Item> certlist = new ArrayList<Item>();

    public static class Item {
        public byte[] cert;
        public String certpath;
    }
}
