package com.soltato.dsdid.b.a;

import com.soltato.dsdid.json.member.JsonString;

public final class JwsStringMember extends JsonString {

    public JwsStringMember(){
        super("");
    }
}
