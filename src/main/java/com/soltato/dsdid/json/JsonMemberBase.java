/*
 * Gives a member its JSON key, used to find its value in a parsed map.
 */
package com.soltato.dsdid.json;

public interface JsonMemberBase {
    public String key();    
}
