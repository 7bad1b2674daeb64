/*
 * JSON object used as a JWS header. The constructor turns off compact output, adds one entry to
 * the crit array and sets the boolean member to false. setAlgorithm fills the algorithm string
 * member afterwards.
 */
package com.soltato.dsdid.jws.part;

import com.soltato.dsdid.json.member.JsonArrayList;
import com.soltato.dsdid.json.member.JsonBoolean;
import com.soltato.dsdid.json.value.JsonObject;

public final class JwsHeader extends JsonObject {

    // algorithm member
    private JwsStringMember algorithm         = new JwsStringMember();

    // crit member
    private JsonArrayList<String> critical    = new JsonArrayList<>(String.class, "crit");

    // boolean member, always false
    private JsonBoolean flagMember            = new JsonBoolean("");

    public JwsHeader(){

        setJsonCompact(false);


        //regist critical mark
        this.critical.add("");


        this.flagMember.value(false);
    }

    public final void setAlgorithm( String alg ){

        this.algorithm.value(alg);
    }
}
