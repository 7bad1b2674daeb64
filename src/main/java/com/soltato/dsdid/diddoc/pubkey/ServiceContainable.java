package com.soltato.dsdid.diddoc.pubkey;

import com.soltato.dsdid.json.JsonObjContainable;

/**
 * Marks members that a DID document keeps among its services.
 */
public interface ServiceContainable extends JsonObjContainable {
}
