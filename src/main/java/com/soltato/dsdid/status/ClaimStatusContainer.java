/*
 * Holds one ClaimStatus as the JSON member "claim"; get and set only read and write that member's
 * value.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.json.JsonMember;

public class ClaimStatusContainer extends JsonMember<ClaimStatus> implements ClaimStatusContainable {
    public ClaimStatusContainer() {
        super(ClaimStatus.class, "claim");
    }

    @Override
    public ClaimStatus get() {
        return value();
    }

    @Override
    public void set(ClaimStatus objOfICT) {
        value(objOfICT);
    }
}
