/*
 * A list of service entries written under the JSON key "service", also typed as
 * ServiceContainable.
 */
package com.soltato.dsdid.didprops.service;

import com.soltato.dsdid.diddoc.pubkey.ServiceContainable;
import com.soltato.dsdid.json.member.JsonArrayList;

public final class ServicePrimitiveList extends JsonArrayList <ServicePrimitive> implements ServiceContainable {

    public ServicePrimitiveList() {
        super(ServicePrimitive.class, "service");
    }
}
