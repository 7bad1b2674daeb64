/*
 * Member holding a String, written between double quotes.
 */
package com.soltato.dsdid.json.member;

import com.soltato.dsdid.json.JsonMember;

public class JsonString extends JsonMember<String> {
    public JsonString(String key) {
        super(String.class, key);
    }

    public JsonString(String key, String value) {
        super(String.class, key, value);
    }
}
