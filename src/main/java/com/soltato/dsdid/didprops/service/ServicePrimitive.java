/*
 * Holds one service entry made of an id, a type and an endpoint member, filled from a parsed map
 * and read or set as plain strings. The constructor clears the error-on-null flag on all three
 * members. deserialize walks the members returned by gatherSerializableMembers and takes each
 * member's key from JsonMemberBase. It looks that key up in the map, falling back to a prefix
 * match, and hands whatever it finds, possibly null, to that member's own deserialize.
 */
package com.soltato.dsdid.didprops.service;

import com.soltato.dsdid.didprops.IdString;
import com.soltato.dsdid.didprops.Types;
import com.soltato.dsdid.json.JsonMemberBase;
import com.soltato.dsdid.json.JsonSerializable;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.json.value.JsonObject;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ServicePrimitive extends JsonObject {
    private IdString id;
    private Types type;
    private JsonString serviceEndpoint;

    public ServicePrimitive() {
        id = new IdString();
        type = new Types();
        serviceEndpoint = new JsonString("serviceEndpoint");

        // Without these calls, a member whose flag stays set would throw on a null value when
        // serialized, so an entry lacking any of the three could not be written.
        id.errorIfNull(false);
        type.errorIfNull(false);
        serviceEndpoint.errorIfNull(false);
    }

    @Override
    public void deserialize(Object value) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {        
        // The parsed value must be a Map; anything else throws ClassCastException here.
        Map map = (Map)value;        
        ArrayList<JsonSerializable> jsonSerializable = gatherSerializableMembers();
        
        for (int i = 0; i < jsonSerializable.size(); i++) {
            JsonSerializable serializable = jsonSerializable.get(i);
            // Every gathered member must also implement JsonMemberBase, or this cast throws
            // ClassCastException.
            String key = ((JsonMemberBase)jsonSerializable.get(i)).key();
            Object itemObj = map.get(key);
            
            // No exact match: fall back to the first key that starts with the member key
            if (itemObj == null) {
                // The map's iteration order decides the winner when several keys share the prefix;
                // for member key "type", a map holding only "types" would supply that entry.
                Iterator<String> iterator = map.keySet().iterator();

                while (iterator.hasNext()) {
                    String mapKey = iterator.next();
                    if (mapKey.startsWith(key)) {
                        itemObj = map.get(mapKey);
                        break;
                    }
                }
            }

            // When neither lookup matched, itemObj is still null and the member receives null.
            serializable.deserialize(itemObj);            
        }        
    }    

    public String getId() {
        return id.value();
    }

    public String getServiceEndpoint() {
        return serviceEndpoint.value();
    }

    public String getType() {
        return type.get(0);
    }

    public void setId(String value) {
        id.value(value);
    }

    public void setServiceEndpoint(String value) {
        serviceEndpoint.value(value);
    }

    /**
     * Replaces any existing types, so exactly one remains afterwards.
     */
    public void setType(String value) {
        type.clear();
        type.add(value);
    }    
}
