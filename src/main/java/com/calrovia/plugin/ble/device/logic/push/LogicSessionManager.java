/*
 * Keeps one LogicSession per device address in a concurrent map; bindSession creates them, and
 * LogicSession.release takes them out.
 */
package com.calrovia.plugin.ble.device.logic.push;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 逻辑会话管理: one LogicSession per device address.
 */
public class LogicSessionManager {
    private static LogicSessionManager instance;
    private final Map<String, LogicSession> sessions = new ConcurrentHashMap<>();

    public static synchronized LogicSessionManager getInstance() {
        if (instance == null) {
            instance = new LogicSessionManager();
        }
        return instance;
    }

    public LogicSession getSession(String mac) {
        return mac == null ? null : sessions.get(mac);
    }

    public void bindSession(String mac, Handler handler) {
        if (mac != null) {
            // Replaces any earlier session for the address without calling its release.
            sessions.put(mac, new LogicSession(mac, handler));
        }
    }

    void removeSession(String mac, LogicSession session) {
        if (mac != null) {
            // Removes only if the mapped session is still this one, so releasing a session that
            // was already replaced leaves its successor bound.
            sessions.remove(mac, session);
        }
    }
}
