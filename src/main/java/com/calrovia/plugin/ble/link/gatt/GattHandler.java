/*
 * Runs the GATT operations of one device connection strictly one at a time. Callers queue reads,
 * writes cut into MTU-sized frames, notification changes and MTU requests, then call
 * executeNextTask. performTask starts the head task on the BluetoothGatt of the current
 * GattConnection. The matching onGatt method, called from GattController's callback, ends the task
 * and starts the next. Results go upward through inherited methods such as onCharacteristicRead,
 * onCharacteristicWrite and notifyStage, and taskListener receives each task's outcome.
 * dispatchOperation must run first, because getGatt reaches the gatt through the connection it
 * stores.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;

import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.utils.AddressUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * @说明 : 连接工作者。Runs the GATT tasks of one connection one at a time over BluetoothGatt and
 * hands the results to the protocol session through BaseGattConnection's methods.
 */
public abstract class GattHandler extends BaseGattConnection {
    /**
     * 任务执行失败
     */
    public static final int STATE_FAILED = 1;

    /**
     * Fixed at construction and used as the device tag in every log entry.
     */
    protected String macAddress;
    protected Context context;
    protected Handler handler;
    protected GattCallback gattCallback;
    protected GattConnection connection;
    protected GattDeviceInfo gattDeviceInfo;
    /**
     * 单包最大字节数(MTU - 3)
     */
    protected int mtuSize = 20;
    /**
     * Reset to 0 by dispatchOperation; STATE_FAILED makes isReady false.
     */
    private int state;
    /**
     * Stored by requestMtu and sent only when the RequestMtu task actually runs.
     */
    private int requestedMtu = 23;

    /**
     * Shared by every task method; its running entry is the task whose callback is awaited.
     */
    final GattTaskQueue taskQueue = new GattTaskQueue();
    /**
     * Receives the outcome of tasks that fail to start, fail, or finish through onTaskFinished and
     * onTaskResult.
     */
    private final GattTaskListener taskListener = new GattEventAdapter(this);

    public GattHandler(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    protected String getAddress() {
        return macAddress;
    }

    @Override
    protected void initialize(Context context, Handler mainHandler, GattCallback callback) {
        this.context = context;
        this.handler = mainHandler;
        this.gattCallback = callback;
    }

    @Override
    protected void dispatchOperation(GattConnection connection, GattDeviceInfo info, int retryCount) {
        // A new connection resets the state and drops tasks queued for the previous one.
        this.connection = connection;
        this.gattDeviceInfo = info;
        this.state = 0;
        taskQueue.clear();
    }

    @Override
    protected void setState(int value) {
        this.state = value;
    }

    @Override
    protected void onDisconnected(DisconnectReason reason) {
        // Queued and in-flight tasks are discarded, so nothing from the lost link starts later.
        taskQueue.clear();
    }

    public boolean isReady() {
        // Ready needs a dispatched connection and a state other than STATE_FAILED.
        return connection != null && state != STATE_FAILED;
    }

    /**
     * 断开连接: the connection is cancelled, so no reconnect follows.
     */
    public void disconnect(DisconnectReason reason) {
        printLog(createLog(macAddress, "disconnect by session, reason=" + reason, LogCategory.Operating_Msg, null, true));
        if (connection != null) {
            connection.failConnection();
        }
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    protected BluetoothGatt getGatt() {
        // Null before dispatchOperation; every task method checks through this.
        return connection == null ? null : connection.getGatt();
    }

    // ====================== 任务 ==============================================//

    /**
     * 加入写任务; data longer than one packet is cut into mtuSize frames, numbered from 1.
     */
    public void addWriteTask(byte[] data, UUID serviceUuid, UUID characteristicUuid, int writeType, int cmd, String msgKey) {
        // Null or empty data queues nothing.
        if (data == null || data.length == 0) {
            return;
        }
        // Falls back to 20 bytes if mtuSize is not positive.
        int size = mtuSize > 0 ? mtuSize : 20;
        // Ceiling division: 45 bytes with size 20 gives count 3, frames of 20, 20 and 5 bytes.
        int count = (data.length + size - 1) / size;
        for (int i = 0; i < count; i++) {
            int from = i * size;
            byte[] frame = new byte[Math.min(size, data.length - from)];
            System.arraycopy(data, from, frame, 0, frame.length);
            GattPacket packet = new GattPacket();
            packet.setData(frame);
            packet.setService(serviceUuid);
            packet.setCharacteristic(characteristicUuid);
            packet.setWriteMode(writeType);
            packet.setCmd(cmd);
            packet.setMsgKey(msgKey);
            packet.setFrameIndex(i + 1);
            packet.setFrameCount(count);
            // Tasks are only queued here; nothing starts until executeNextTask is called.
            taskQueue.addTask(new GattEventArgs(GattEvent.WriteCharacteristic, serviceUuid, characteristicUuid, packet));
        }
    }

    /**
     * 读取指定特征(4位短UUID, e.g. "2A24"); with none of them on the device the read step is done at
     * once.
     */
    public boolean readCharacteristics(List<String> shortUuids) {
        int count = 0;
        BluetoothGatt gatt = getGatt();
        if (gatt != null && shortUuids != null) {
            // Every service is scanned. A characteristic qualifies when it is readable and its
            // short UUID matches a listed one, ignoring case.
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (GattUtils.isReadable(characteristic)
                            && containsShortUuid(shortUuids, characteristic.getUuid())) {
                        taskQueue.addTask(new GattEventArgs(GattEvent.ReadCharacteristic, service.getUuid(), characteristic.getUuid(), null));
                        count++;
                    }
                }
            }
        }
        // When nothing is queued, ReadDone is reported at once with null UUIDs, so the caller's
        // read step still completes.
        if (count == 0) {
            notifyStage(GattEvent.ReadDone, null, null);
        }
        // Also starts any earlier queued task if none is in flight.
        executeNextTask();
        // True whenever a gatt exists, even if no read was queued.
        return gatt != null;
    }

    /**
     * 打开特征通知。characteristics holds UUIDs or BluetoothGattCharacteristics (null: every notifiable
     * one found); a list of short UUIDs limits them further. With nothing to enable the step is done
     * at once.
     */
    public void enableCharacteristics(List<?> shortUuids, Collection<?> characteristics) {
        changeNotification(GattEvent.EnableCharacteristic, shortUuids, characteristics);
    }

    public void disableCharacteristics(List<?> shortUuids, Collection<?> characteristics) {
        changeNotification(GattEvent.DisableCharacteristic, shortUuids, characteristics);
    }

    private void changeNotification(GattEvent event, List<?> shortUuids, Collection<?> characteristics) {
        List<BluetoothGattCharacteristic> targets = new ArrayList<>();
        BluetoothGatt gatt = getGatt();
        if (gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    // Either notify or indicate counts as notifiable.
                    boolean notifiable = GattUtils.isNotifiable(characteristic) || GattUtils.isIndicatable(characteristic);
                    // With no characteristics given, one is wanted when there is no device info or
                    // service list, or when its service is in that list. Otherwise it must appear
                    // in the collection as the object itself or its UUID.
                    boolean wanted = characteristics == null ? gattDeviceInfo == null
                            || gattDeviceInfo.getServiceUuids() == null || gattDeviceInfo.getServiceUuids().contains(service.getUuid())
                            : characteristics.contains(characteristic) || characteristics.contains(characteristic.getUuid());
                    // The short-UUID filter applies only to a non-empty list whose first item is a
                    // String; a list of UUID objects does not filter.
                    boolean listed = shortUuids == null || shortUuids.isEmpty() || !(shortUuids.get(0) instanceof String)
                            || containsShortUuid(shortUuids, characteristic.getUuid());
                    if (notifiable && wanted && listed) {
                        targets.add(characteristic);
                    }
                }
            }
        }
        for (BluetoothGattCharacteristic characteristic : targets) {
            taskQueue.addTask(new GattEventArgs(event, characteristic.getService().getUuid(), characteristic.getUuid(), null));
        }
        // With no targets the matching done stage is reported immediately.
        if (targets.isEmpty()) {
            notifyStage(event == GattEvent.EnableCharacteristic ? GattEvent.EnableDone : GattEvent.DisableDone, null, null);
        }
        executeNextTask();
    }

    public boolean requestMtu(int mtu) {
        // A later call overwrites this before the task runs. Two calls with 100 and 185 queue two
        // tasks that both send 185.
        requestedMtu = mtu;
        taskQueue.addTask(new GattEventArgs(GattEvent.RequestMtu, null, null, null));
        executeNextTask();
        // Reports only whether a gatt exists, not whether the request started.
        return getGatt() != null;
    }

    /**
     * The tasks still queued (a copy; clearTaskQueue drops them).
     */
    protected Queue<GattEventArgs> getTaskQueue() {
        return taskQueue.snapshot();
    }

    public void clearTaskQueue() {
        taskQueue.clear();
    }

    /**
     * 执行下一个任务; does nothing while a task is in flight.
     */
    public void executeNextTask() {
        // startNext returns null while a task is in flight, so calling this again then starts
        // nothing.
        GattEventArgs args = taskQueue.startNext();
        if (args != null) {
            performTask(args);
        }
    }

    private void performTask(GattEventArgs args) {
        BluetoothGatt gatt = getGatt();
        // For an MTU task both UUIDs are null, so this lookup returns null and only the gatt is
        // needed.
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, args.getServiceUuid(), args.getCharacteristicUuid());
        boolean started = false;
        if (gatt != null && args.getEvent() == GattEvent.RequestMtu) {
            started = gatt.requestMtu(requestedMtu);
        } else if (characteristic != null) {
            if (args.getEvent() == GattEvent.ReadCharacteristic) {
                started = gatt.readCharacteristic(characteristic);
            } else if (args.getEvent() == GattEvent.WriteCharacteristic) {
                // Any write mode other than no-response is sent as a default write with response.
                characteristic.setValue(args.getPacket().getData());
                characteristic.setWriteType(args.getPacket().getWriteMode() == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                        ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                started = gatt.writeCharacteristic(characteristic);
            } else {
                boolean enable = args.getEvent() == GattEvent.EnableCharacteristic;
                // The notification flag is set locally even without the descriptor. Without it,
                // though, nothing is written and the task counts as not started.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUuids.PROTOCOL_DESCRIPTOR);
                gatt.setCharacteristicNotification(characteristic, enable);
                if (descriptor != null) {
                    // Indication is chosen over notification when the characteristic supports it.
                    descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                            : GattUtils.isIndicatable(characteristic) ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                            : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    started = gatt.writeDescriptor(descriptor);
                }
            }
        }
        // Failure is reported only while args is still the task in flight.
        if (!started && taskQueue.getRunning() == args) {
            printLog(createLog(macAddress, "failed to start gatt task=" + args, LogCategory.Warning_Message, null, true));
            taskListener.onTaskFinished(args, false);
        }
    }

    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {
        if (gatt == null || characteristicUuid == null) {
            return null;
        }
        // Looks in the named service first. With no service UUID, or that service absent, the
        // first service holding the characteristic wins.
        BluetoothGattService service = serviceUuid == null ? null : gatt.getService(serviceUuid);
        if (service != null) {
            // A found service that lacks the characteristic gives null without searching the
            // others.
            return service.getCharacteristic(characteristicUuid);
        }
        for (BluetoothGattService item : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = item.getCharacteristic(characteristicUuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    private static boolean containsShortUuid(List<?> shortUuids, UUID uuid) {
        String shortUuid = AddressUtils.toShortUuid(uuid);
        for (Object item : shortUuids) {
            // Null items are skipped; each other item is compared through toString, ignoring case.
            if (item != null && item.toString().equalsIgnoreCase(shortUuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 任务失败: the failed task is dropped and the queue goes on.
     */
    void handleTaskFailure() {
        printLog(createLog(macAddress, "gatt task failed, queue=" + taskQueue.size(), LogCategory.Warning_Message, null, true));
        executeNextTask();
    }

    // ====================== GATT 回调 (from GattController) ==============================//

    void onGattConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        onConnectionStateChange(gatt, status, newState);
    }

    void onGattCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // Notifications are not queued tasks, so the queue is left untouched.
        onCharacteristicChanged(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue());
    }

    void onGattCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        // The running task is taken as the read that finished. The value is forwarded only on
        // success, and the next task starts either way.
        GattEventArgs args = taskQueue.getRunning();
        boolean success = status == BluetoothGatt.GATT_SUCCESS;
        if (success) {
            onCharacteristicRead(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue());
        }
        if (args != null) {
            args.setEvent(GattEvent.ReadDone);
            taskListener.onTaskFinished(args, success);
        }
        executeNextTask();
    }

    void onGattCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        GattEventArgs args = taskQueue.getRunning();
        // A write callback with no task in flight is ignored.
        if (args == null) {
            return;
        }
        // A failed write is passed to taskListener and returns without starting the next task
        // here.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            taskListener.onTaskFinished(args, false);
            return;
        }
        // A successful write is relabelled and removed from the queue directly. Then the written
        // frame is reported with its packet, and the next frame starts.
        args.setEvent(GattEvent.WriteDone);
        taskQueue.removeTask(args);
        onCharacteristicWrite(args.getServiceUuid(), args.getCharacteristicUuid(), args.getPacket().getData(), args.getPacket());
        executeNextTask();
    }

    void onGattDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        GattEventArgs args = taskQueue.getRunning();
        if (args == null) {
            return;
        }
        // Each characteristic enabled is reported on its own, with its service, before its task ends.
        if (args.getEvent() == GattEvent.EnableCharacteristic && status == BluetoothGatt.GATT_SUCCESS) {
            notifyStage(GattEvent.EnableCharacteristic, args.getServiceUuid(), args.getCharacteristicUuid());
        }
        // Any task other than DisableCharacteristic is marked EnableDone.
        args.setEvent(args.getEvent() == GattEvent.DisableCharacteristic ? GattEvent.DisableDone : GattEvent.EnableDone);
        taskListener.onTaskFinished(args, status == BluetoothGatt.GATT_SUCCESS);
        executeNextTask();
    }

    void onGattMtuChanged(int mtu, int status) {
        // Only a successful MTU above 3 changes the frame size: 185 gives 182-byte frames for
        // later addWriteTask calls. Frames already queued keep their size.
        if (status == BluetoothGatt.GATT_SUCCESS && mtu > 3) {
            mtuSize = mtu - 3;
        }
        GattEventArgs args = taskQueue.getRunning();
        // onTaskResult fires only when the task in flight is an MTU request.
        if (args != null && args.getEvent() == GattEvent.RequestMtu) {
            taskListener.onTaskResult(args);
        }
        executeNextTask();
    }
}
