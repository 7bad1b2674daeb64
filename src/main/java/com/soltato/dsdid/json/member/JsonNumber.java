/*
 * Member holding an Integer, written unquoted through toString.
 */
package com.soltato.dsdid.json.member;

import com.soltato.dsdid.json.JsonMember;

public class JsonNumber extends JsonMember<Integer> {
    public JsonNumber(String key) {
        super(Integer.class, key);
    }

    public JsonNumber(String key, int value) {
        super(Integer.class, key, value);
    }
}
