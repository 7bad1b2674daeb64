/*
 * Get and set access to a single ClaimStatus held as JSON.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.json.JsonObjContainable;

public interface ClaimStatusContainable extends JsonObjContainable {
    ClaimStatus get();
    void set(ClaimStatus objOfICT);
}
