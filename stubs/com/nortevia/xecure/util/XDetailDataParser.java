// Stand-in for the certificate SDK's parser of certificate lists (library not available): one line per certificate, tab-separated.
package com.nortevia.xecure.util;

import java.util.ArrayList;

public class XDetailDataParser {
    public static ArrayList<XDetailData> parse(String aCertList, int aContentLevel, int aMediaID) {
        ArrayList<XDetailData> list = new ArrayList<XDetailData>();
        if (aCertList == null) return list;
        for (String line : aCertList.split("\n")) {
            if (line.length() > 0) list.add(new XDetailData(line.split("\t", -1), aMediaID));
        }
        return list;
    }
}
