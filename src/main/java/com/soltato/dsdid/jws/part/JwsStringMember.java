/*
 * JsonString subclass with a fixed constructor argument; JwsHeader holds one for the algorithm.
 */
package com.soltato.dsdid.jws.part;

import com.soltato.dsdid.json.member.JsonString;

public final class JwsStringMember extends JsonString {

    public JwsStringMember(){
        super("");
    }
}
