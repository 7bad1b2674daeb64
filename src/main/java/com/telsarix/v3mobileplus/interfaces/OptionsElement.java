/*
 * Collects scan options through a Builder and freezes them into an immutable object whose toString
 * renders a four-field JSON object. Builder setters return the builder for chaining, and options
 * left unset keep Java defaults (0 and false). build copies the values, so later builder changes
 * do not affect an element already built.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Scan options handed to V3 Mobile Plus; toString gives them as JSON. */
public class OptionsElement {
    private final int timeout;
    private final int rootCheckScope;
    private final boolean excludeDeletedApps;
    private final boolean excludeExceptionApps;

    private OptionsElement(Builder b) {
        timeout = b.timeout;
        rootCheckScope = b.rootCheckScope;
        excludeDeletedApps = b.excludeDeletedApps;
        excludeExceptionApps = b.excludeExceptionApps;
    }

    public int getTimeout() { return timeout; }
    public int getRootCheckScope() { return rootCheckScope; }
    public boolean isExcludeDeletedApps() { return excludeDeletedApps; }
    public boolean isExcludeExceptionsApps() { return excludeExceptionApps; }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("timeout", timeout).put("rootCheckScope", rootCheckScope)
                    .put("excludeDeletedApps", excludeDeletedApps).put("excludeExceptionApps", excludeExceptionApps).toString();
        } catch (JSONException e) {
            // If building fails it falls back to an empty JSON object, so toString never throws.
            return "{}";
        }
    }

    public static class Builder {
        private int timeout;
        private int rootCheckScope;
        private boolean excludeDeletedApps;
        private boolean excludeExceptionApps;

        /**
         * The context argument is neither stored nor read.
         */
        public Builder(Context context) {
        }

        /**
         * The timeout is stored as given, with no unit or range check here.
         */
        public Builder setTimeOut(int timeout) { this.timeout = timeout; return this; }
        public Builder setRootCheckScope(int scope) { this.rootCheckScope = scope; return this; }
        public Builder setExcludeDeletedApps(boolean exclude) { this.excludeDeletedApps = exclude; return this; }
        public Builder setExcludeExceptionApps(boolean exclude) { this.excludeExceptionApps = exclude; return this; }

        public OptionsElement build() { return new OptionsElement(this); }
    }
}
