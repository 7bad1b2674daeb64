/*
 * Keyed JSON member holding a list of T, read from a parsed map, list or scalar and written as a
 * single value or a bracketed array. Map entries become new T instances made by reflection. A
 * VerifiableCredential entry is parsed twice: first to read its type, then into the instance
 * VerifiableCredentialMap returns for that type. serialize unwraps a one-item list unless
 * alwaysArrayFormat(true) was called, and applies the inherited null flags only when the list is
 * empty.
 */
package com.soltato.dsdid.json.member;

import com.soltato.dsdid.json.JsonMemberBase;
import com.soltato.dsdid.json.JsonSerializable;
import com.soltato.dsdid.vc.VerifiableCredential;
import com.soltato.dsdid.vc.VerifiableCredentialMap;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class JsonArrayList <T> extends JsonSerializable implements JsonMemberBase {
    private String key;
    /**
     * False by default, so a single item is written without brackets.
     */
    private boolean alwaysArray = false;
    private ArrayList<T> items;
    private Class<T> type;

    public JsonArrayList(Class<T> type, String key) {
        this.type = type;
        this.key = key;
        this.items = new ArrayList<T>();
    }

    public JsonArrayList(Class<T> type, String key, T item) {
        this.type = type;
        this.key = key;
        this.items = new ArrayList<T>();
        items.add(item);
    }

    public void add(T item) {
        items.add(item);
    }

    public void alwaysArrayFormat(boolean value) {
        this.alwaysArray = value;
    }

    public void clear() {
        items.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deserialize(Object value) throws JsonParseException, IOException, InstantiationException, IllegalAccessException {
        // Every deserialize replaces earlier contents rather than appending to them.
        items.clear();
        
        if (value instanceof Map) {
            // T needs a public no-argument constructor and must extend JsonSerializable, otherwise
            // this throws.
            JsonSerializable serializable =  (JsonSerializable)type.newInstance();

            if (serializable instanceof VerifiableCredential) {
                serializable.deserialize(value);
                // The first pass only serves to read the credential type; that object is discarded
                // and the instance built for the type is filled on the next line.
                serializable = VerifiableCredentialMap.newInstance(((VerifiableCredential)serializable).getType());
            }
            serializable.deserialize(value);
            items.add((T)serializable);
        }
        else if (value instanceof ArrayList) {
            ArrayList objList = (ArrayList)value;
            
            // An empty array throws when errorIfNull is set; otherwise the list stays empty.
            if (objList == null || objList.size() == 0) {
                if (errorIfNull())
                    throw new NullPointerException(this + " value is null.");
                else
                    items.clear();

                return;
            }

            for (int i = 0; i < objList.size(); i++) {
                Object obj = objList.get(i);
                if (obj instanceof Map) {
                    JsonSerializable serializable = (JsonSerializable)type.newInstance();

                    if (serializable instanceof VerifiableCredential) {
                        serializable.deserialize(obj);
                        serializable = VerifiableCredentialMap.newInstance(((VerifiableCredential)serializable).getType());
                    }
                    serializable.deserialize(obj);                    
                    items.add((T)serializable);
                }
                else {
                    // Non-map elements such as strings, numbers or nested lists are stored as they
                    // are, through an unchecked cast.
                    items.add((T)obj);
                }                                
            }            
        }
        else {
            // Any other value, null included, becomes the only item, so null input leaves a
            // one-element list holding null.
            items.add((T)value);
        }
    }

    public T get(int index) {
        return items.get(index);
    }

    @Override
    public String key() {
        return key;
    }

    public void remove(int index) {
        items.remove(index);
    }

    @Override
    public String serialize() {
        // With neither flag set, an empty list is written as the key followed by the word null,
        // e.g. "service":null in compact form.
        if (items == null || items.size() == 0) {
            if (errorIfNull()) {
                throw new NullPointerException(this + " value is null.");
            }
            else if (deleteIfNull()) {
                return null;
            }
            else
                return String.format("\"%s\"%s%s", key(), fmt.colon(), null);
        }

        String result;

        // A lone serializable item is written after the colon and a newline, then indented. Any
        // other lone item is quoted through toString, so the number 5 becomes "key":"5".
        if (items.size() == 1 && !alwaysArray){
            if (items.get(0) instanceof JsonSerializable)
                result = String.format("\"%s\"%s%s%s", key, fmt.colon(), fmt.newline(), fmt.indent((items.get(0) != null) ? ((JsonSerializable)items.get(0)).serialize() : null));
            else
                result = String.format("\"%s\"%s\"%s\"", key, fmt.colon(), (items.get(0) != null) ? items.get(0).toString() : null);

            return result;
        }

        StringBuilder sb = new StringBuilder();
        sb.append('\"').append(key).append('\"').append(fmt.colon()).append("[");

        // Items are separated by the formatter's comma only, with no newline. Non-serializable
        // items are quoted through toString, so a null element throws NullPointerException here.
        for (int i = 0; i < items.size(); i++) {            
            if (i > 0)
                sb.append(fmt.comma());

            if (items.get(i) instanceof JsonSerializable)
                sb.append(fmt.indent(((JsonSerializable)items.get(i)).serialize()));
            else
                sb.append('\"').append(items.get(i).toString()).append('\"');
        }

        return sb.append("]").toString();
    }

    public int size() {
        return items.size();
    }
}
