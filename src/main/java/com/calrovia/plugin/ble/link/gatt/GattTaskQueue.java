package com.calrovia.plugin.ble.link.gatt;

import java.util.LinkedList;

/**
 * GATT 任务队列: tasks run one at a time; the head is the one in flight once started.
 */
class GattTaskQueue {
    private final LinkedList<GattEventArgs> tasks = new LinkedList<>();
    private GattEventArgs running;

    synchronized void addTask(GattEventArgs task) {
        tasks.add(task);
    }

    /**
     * The next task to run, or null while one is in flight or none is queued.
     */
    synchronized GattEventArgs startNext() {
        if (running != null || tasks.isEmpty()) {
            return null;
        }
        running = tasks.peek();
        return running;
    }

    synchronized GattEventArgs getRunning() {
        return running;
    }

    synchronized void removeTask(GattEventArgs task) {
        if (task == null) {
            task = running;
        }
        tasks.remove(task);
        if (task == running) {
            running = null;
        }
    }

    synchronized void clear() {
        tasks.clear();
        running = null;
    }

    /**
     * A copy of the queued tasks, the one in flight first.
     */
    synchronized LinkedList<GattEventArgs> snapshot() {
        return new LinkedList<>(tasks);
    }

    synchronized int size() {
        return tasks.size();
    }
}
