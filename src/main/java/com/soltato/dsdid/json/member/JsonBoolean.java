/*
 * Member holding a Boolean, written unquoted as true or false.
 */
package com.soltato.dsdid.json.member;

import com.soltato.dsdid.json.JsonMember;

public class JsonBoolean extends JsonMember<Boolean> {
    public JsonBoolean(String key) {
        super(Boolean.class, key);
    }

    public JsonBoolean(String key, boolean value) {
        super(Boolean.class, key, value);
    }    
}
