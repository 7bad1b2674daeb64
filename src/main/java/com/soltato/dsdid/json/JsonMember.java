/*
 * Base for one keyed JSON member holding a single value of type T. deserialize either builds a
 * fresh T from a parsed map or stores the raw value. serialize writes the quoted key, the
 * formatter's colon, then the value: nested serializables recurse, strings are quoted, and
 * anything else uses toString. A null value throws when errorIfNull is set and yields null text
 * when deleteIfNull is set; in that order, the error check comes first.
 */
package com.soltato.dsdid.json;

import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.util.Map;

public abstract class JsonMember <T> extends JsonSerializable implements JsonMemberBase {
    private String key;
    private T value;
    private Class<T> type;

    public JsonMember(Class<T> type, String key) {
        this.type = type;
        this.key = key;
    }

    public JsonMember(Class<T> type, String key, T value){
        this.type = type;
        this.key = key;
        this.value = value;
    }

    @Override
    public void deserialize(Object value) throws InstantiationException, IllegalAccessException, JsonParseException, IOException {
        if (value instanceof Map) {
            // T needs a public no-argument constructor and must extend JsonSerializable, otherwise
            // the next line throws ClassCastException.
            this.value =  type.newInstance();
            ((JsonSerializable)(this.value)).deserialize(value);          
        }
        else {
            // Unchecked cast: a value of the wrong type is stored without error and fails only
            // where it is later used as T.
            value((T)value);          
        }
    }
    
    @Override
    public String key() {
        return key;
    }

    @Override
    public String serialize() {
        // With neither flag set, a null value falls through and is written as the word null, e.g.
        // "serviceEndpoint":null in compact form.
        if (value == null) {
            if (errorIfNull()) {
                throw new NullPointerException(this + ", " + key + " value is null.");
            }
            else if (deleteIfNull()) {
                return null;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append('\"').append(key).append("\"").append(fmt.colon());

        if (value instanceof JsonSerializable) {
            sb.append((value != null) ? ((JsonSerializable)value).serialize() : null);
        }
        else if (value instanceof String){
            sb.append('\"').append((value != null) ? value.toString() : null).append('\"');
        }
        else {
            sb.append((value != null) ? value.toString() : null);
        }
        
        return sb.toString();
    }

    public T value() {
        return value;
    }

    public void value(T value) {
        this.value = value;
    }
}
