/*
 * A type list that starts with the single entry VerifiablePresentation.
 */
package com.soltato.dsdid.vp;

import com.soltato.dsdid.didprops.Types;

public class VpTypes extends Types {
    public VpTypes() {
        super();
        add("VerifiablePresentation");
    }
}
