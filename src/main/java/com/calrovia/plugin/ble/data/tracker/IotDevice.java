/*
 * Mutable holder for one linked device's type, status, level and name, filled through setters; the
 * numbers start at 0 and the name at null until set.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * A device linked to the tracker: type, status, level and name.
 */
public class IotDevice {
    private int type;
    private int status;
    private int level;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The name is wrapped in quotes, so a null name prints as 'null'.
        return "IotDevice{type=" + type + ", status=" + status + ", level=" + level + ", name='" + name + "'}";
    }
}
