/*
 * Supplies separators for either pretty or compact JSON text. Each table keeps the pretty form at
 * index 0 and the compact form at index 1, and prettyIndex chooses the index from the prettyPrint
 * flag, which starts at the JsonDefaults value. Every accessor therefore reflects the current flag
 * at the time it is called.
 */
package com.soltato.dsdid.json.format;

import com.soltato.dsdid.json.defaults.JsonDefaults;

public class JsonFormatter {
    private boolean prettyPrint = JsonDefaults.defaultPrettyPrint();

    private final String tabs[] = { "\t", "" };
    private final String colons[] = { " : ", ":" };
    private final String commas[] = { ", ", "," };
    private final String newlines[] = { "\n", "" };
    private final String commaNewlines[] = { ",\n", "," };   

    // Index 0 selects the pretty form, index 1 the compact form
    private int prettyIndex() {
        if (prettyPrint)
            return 0;
        else
            return 1;
    }

    /**
     * In compact mode, joining "\"a\":1" and "\"b\":2" gives "\"a\":1,\"b\":2"; in pretty mode a
     * space follows the comma.
     */
    public String appendJson(String a, String b) {
        String separator = comma();
        return a.concat(separator).concat(b);
    }

    public String colon() {
        return colons[prettyIndex()];
    }

    public String comma() {
        return commas[prettyIndex()];
    }

    public String commaNewline() {
        return commaNewlines[prettyIndex()];
    }

    /**
     * In pretty mode, "x\ny" becomes "\tx\n\ty" and null becomes a lone tab. In compact mode the
     * input is returned unchanged, null included.
     */
    public String indent(String str) {
        StringBuilder sb = new StringBuilder();
        if (toPrettyString()) {
            sb.append('\t');
            
            if (str != null)
                sb.append(str.replaceAll("\n", "\n\t"));

            return sb.toString();
        }
        
        return str;
    }

    public String newline() {
        return newlines[prettyIndex()];
    }

    public String tab() {
        return tabs[prettyIndex()];
    }

    public void toPrettyString(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
    }

    public boolean toPrettyString() {
        return prettyPrint;
    }
}
