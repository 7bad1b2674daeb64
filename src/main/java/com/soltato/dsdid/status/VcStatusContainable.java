/*
 * Indexed list access to the VcStatusInfo entries that a credential status list holds.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.json.JsonObjContainable;

public interface VcStatusContainable extends JsonObjContainable {
    void add(VcStatusInfo vcStatusInfo);
    void clear();
    VcStatusInfo get(int i);
    void remove(int i);
    int size();
}
