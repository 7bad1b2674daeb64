/*
 * A single shared instance adds a "debugger" field to a JSON object string: 1 when a debugger is
 * attached to this process, 0 otherwise.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.os.Debug;

import org.json.JSONObject;

/** Adds this process's debugger state to a root-check result (JSON). */
public class DebuggerManager {
    private static final DebuggerManager instance = new DebuggerManager();

    public static DebuggerManager getInstance() {
        return instance;
    }

    public String checkDebugger(String result) {
        try {
            JSONObject json = new JSONObject(result);
            json.put("debugger", Debug.isDebuggerConnected() ? 1 : 0);
            return json.toString();
        } catch (Exception e) {
            // Input that does not parse as a JSON object comes back unchanged, without the field.
            return result;
        }
    }
}
