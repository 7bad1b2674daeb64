/*
 * Abstract base for every JSON-writing type here, carrying two null-handling flags seeded from
 * JsonDefaults and an own formatter. Subclasses turn a parsed value into state with deserialize
 * and state into text with serialize. Pretty output is switched per instance, so it only affects
 * the formatter of that one object.
 */
package com.soltato.dsdid.json;

import com.soltato.dsdid.didprops.DidProps;
import com.soltato.dsdid.json.defaults.JsonDefaults;
import com.soltato.dsdid.json.format.JsonFormatter;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;

public abstract class JsonSerializable implements DidProps {
    private boolean deleteIfNull = JsonDefaults.defaultDeleteIfNull();
    private boolean errorIfNull = JsonDefaults.defaultErrorIfNull();

    /**
     * Each instance creates its own formatter, so turning on pretty output for an object leaves
     * the formatters of its nested members at their defaults.
     */
    protected JsonFormatter fmt;

    public JsonSerializable() {
        fmt =  new JsonFormatter();
    }

    public boolean deleteIfNull() {
        return deleteIfNull;
    }

    public boolean errorIfNull() {
        return errorIfNull;
    }

    public void toPrettyString(boolean prettyPrint) {
        fmt.toPrettyString(prettyPrint);
    }

    public void deleteIfNull(boolean deleteIfNull) {
        this.deleteIfNull = deleteIfNull;
    }

    public void errorIfNull(boolean error) {
        this.errorIfNull = error;
    }

    public abstract void deserialize(Object value) throws InstantiationException, IllegalAccessException, JsonParseException, IOException;

    public abstract String serialize();

    public boolean toPrettyString() {
        return fmt.toPrettyString();
    }
}
