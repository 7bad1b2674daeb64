/*
 * Type list that adds "DSCredentialStatus1.0" after whatever Types sets up.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.didprops.Types;

public class DSCredStatusV1Type extends Types {
    public DSCredStatusV1Type() {
        super();

        this.add("DSCredentialStatus1.0");
    }
}
