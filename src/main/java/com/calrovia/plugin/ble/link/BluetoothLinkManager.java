/*
 * Gives access to the Bluetooth adapter and keeps two address-keyed device maps, from a lazily
 * created shared instance. Adapter lookups work only after init, which stores the application
 * context and fetches the BluetoothManager. On a new context, init also clears both maps and
 * registers for adapter on/off broadcasts, which are turned into BleAdapterState codes for the
 * listener. Callers add scanned devices, and getRemoteDevice fills the cache. Addresses are
 * upper-cased in the English locale on every put and get, so lookups ignore case.
 */
package com.calrovia.plugin.ble.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calrovia.plugin.ble.link.gatt.BleAdapterState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙链路管理: the adapter, and the devices already seen (cached on connect, found by a scan).
 */
public class BluetoothLinkManager {
    private static BluetoothLinkManager instance;

    private Context context;
    private BluetoothManager bluetoothManager;
    /**
     * ConcurrentHashMap throws on a null key, which is why each lookup checks for a null address
     * first.
     */
    private final Map<String, BluetoothDevice> cachedDevices = new ConcurrentHashMap<>();
    private final Map<String, BluetoothDevice> scannedDevices = new ConcurrentHashMap<>();
    private LinkEventListener linkEventListener;

    /**
     * 蓝牙开关状态: passed on as BleAdapterState codes.
     */
    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Any other state, including the ERROR default when the extra is absent, becomes
            // Unknown.
            BleAdapterState event = state == BluetoothAdapter.STATE_OFF ? BleAdapterState.StateOff
                    : state == BluetoothAdapter.STATE_ON ? BleAdapterState.StateOn
                    : state == BluetoothAdapter.STATE_TURNING_OFF ? BleAdapterState.TurningOff
                    : state == BluetoothAdapter.STATE_TURNING_ON ? BleAdapterState.TurningOn : BleAdapterState.Unknown;
            // Without a listener the change is dropped; it is not stored for later.
            if (linkEventListener != null) {
                linkEventListener.onLinkEvent(event.getCode());
            }
        }
    };

    public static synchronized BluetoothLinkManager getInstance() {
        if (instance == null) {
            instance = new BluetoothLinkManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context lives as long as the process, so the shared instance holds no
        // shorter-lived context.
        Context appContext = context.getApplicationContext();
        // With the same context again, nothing is cleared or registered a second time; only the
        // manager is fetched anew.
        if (appContext != this.context) {
            // Devices seen belong to the adapter of the earlier context.
            cachedDevices.clear();
            scannedDevices.clear();
            appContext.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        this.context = appContext;
        this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    public void setLinkEventListener(LinkEventListener listener) {
        this.linkEventListener = listener;
    }

    public Context getContext() {
        return context;
    }

    private BluetoothAdapter getAdapter() {
        // Before init this returns null, so isBluetoothEnabled is false and getRemoteDevice
        // returns null.
        return bluetoothManager == null ? null : bluetoothManager.getAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void addScannedDevice(BluetoothDevice device) {
        if (device != null && device.getAddress() != null) {
            // An upper-case key means "aa:bb:cc:dd:ee:ff" and "AA:BB:CC:DD:EE:FF" reach the same
            // entry.
            scannedDevices.put(device.getAddress().toUpperCase(Locale.ENGLISH), device);
        }
    }

    public BluetoothDevice getCachedDevice(String address) {
        return address == null ? null : cachedDevices.get(address.toUpperCase(Locale.ENGLISH));
    }

    public BluetoothDevice getScannedDevice(String address) {
        return address == null ? null : scannedDevices.get(address.toUpperCase(Locale.ENGLISH));
    }

    /**
     * The adapter's device for the address; it is cached for the next lookup.
     */
    public BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = getAdapter();
        String upperAddress = address == null ? null : address.toUpperCase(Locale.ENGLISH);
        // checkBluetoothAddress accepts only upper-case hex pairs with colons, such as
        // "AA:BB:CC:DD:EE:FF", so a lower-case address passes only after upper-casing; a null
        // address fails the check.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(upperAddress)) {
            return null;
        }
        BluetoothDevice device = adapter.getRemoteDevice(upperAddress);
        cachedDevices.put(address.toUpperCase(Locale.ENGLISH), device);
        return device;
    }

    public List<BluetoothDevice> getConnectedDevices() {
        // Before init this gives an empty list rather than null.
        if (bluetoothManager == null) {
            return new ArrayList<>();
        }
        return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
    }

    public Set<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = getAdapter();
        // Before init this gives an empty set rather than null.
        return adapter == null ? new HashSet<BluetoothDevice>() : adapter.getBondedDevices();
    }
}
