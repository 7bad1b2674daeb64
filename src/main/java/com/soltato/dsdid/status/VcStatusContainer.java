/*
 * A JSON array of VcStatusInfo entries under "verifiableCredential", used as the entries of a
 * status list.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.json.member.JsonArrayList;

public class VcStatusContainer extends JsonArrayList<VcStatusInfo> implements VcStatusContainable {
    public VcStatusContainer() {
        super(VcStatusInfo.class, "verifiableCredential");
    }
}
