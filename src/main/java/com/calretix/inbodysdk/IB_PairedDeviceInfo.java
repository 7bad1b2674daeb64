/*
 * Stores the paired devices as a map keyed by broadcast ID and saves it as Gson JSON in
 * SharedPreferences, in the preferences file named by getApplicationInfo().name under this class's
 * name. Each static helper loads the whole map through readPairedDeviceInfoFromFile, then queries
 * it or changes it and writes it back. savePairedDeviceInfoToFile keeps one entry per device ID by
 * removing the old broadcast-ID entry before adding the new one. readFromFile and saveToFile
 * instead use Java serialization in a private app file, which is kept apart from the JSON store.
 */
package com.calretix.inbodysdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable for the private-file path, and converted by Gson for the SharedPreferences path.
 */
public class IB_PairedDeviceInfo implements Serializable  {
    private static final long serialVersionUID = 1L;
    /**
     * Read by readFromFile; saveToFile arrives at the same name through File.getName(), which
     * drops the storage directory.
     */
    public static String fileName = "PairedDeviceInfo.ser";
    /**
     * Keys are the broadcast IDs the entries were saved under; values are the device records.
     */
    private HashMap<String, IB_BTDeviceInfo> pairedDeviceMap;
    /**
     * Holds the class name, the same key the other methods pass directly.
     */
    private static final String saveKey = IB_PairedDeviceInfo.class.getName();

    /**
     * Does nothing for an empty ID, no stored data, an empty map or an unknown key; it writes back
     * only after a removal.
     */
    public static void deletePairedDeviceInfo(Context _context, String _broadcastId) {
        if (_broadcastId == null || _broadcastId.length() <= 0) {
            return;
        }
        IB_PairedDeviceInfo pairedDeviceInfo = readPairedDeviceInfoFromFile(_context);
        if (pairedDeviceInfo == null) {
            return;
        }
        HashMap<String, IB_BTDeviceInfo> pairedDeviceMap = pairedDeviceInfo.getPairedDeviceMap();
        if (pairedDeviceMap == null || pairedDeviceMap.size() <= 0) {
            return;
        }
        if (pairedDeviceMap.containsKey(_broadcastId)) {
            pairedDeviceMap.remove(_broadcastId);
            pairedDeviceInfo.setPairedDeviceMap(pairedDeviceMap);
            Gson gson = new Gson();
            String jsonString = gson.toJson(pairedDeviceInfo);
            saveToSharedPreferences(_context, IB_PairedDeviceInfo.class.getName(), jsonString);
        }
    }

    /**
     * Returns null for an empty ID, no stored data or no match.
     */
    public static IB_BTDeviceInfo getDeviceByBroadcastId(String _broadcastId, Context _context) {
        IB_BTDeviceInfo deviceItem = null;
        if (_broadcastId == null || _broadcastId.length() <= 0) {
            return deviceItem;
        }
        IB_PairedDeviceInfo pairedDeviceInfo = readPairedDeviceInfoFromFile(_context);
        if (pairedDeviceInfo == null) {
            return deviceItem;
        }
        if (pairedDeviceInfo.getPairedDeviceMap() == null || pairedDeviceInfo.getPairedDeviceMap().isEmpty()) {
            return deviceItem;
        }
        return pairedDeviceInfo.getPairedDeviceMap().get(_broadcastId);
    }

    /**
     * The first match is taken in HashMap iteration order, which is unspecified, so with several
     * devices of one type any of them may be returned.
     */
    public static IB_BTDeviceInfo getPairedDevice(Context _context, int _deviceType) {
        List<IB_BTDeviceInfo> pairedDeviceInfo = getPairedDeviceInfo(_context);
        IB_BTDeviceInfo btDeviceInfo = null;
        if (pairedDeviceInfo != null) {
            for (IB_BTDeviceInfo btDeviceInfoT : pairedDeviceInfo) {
                if (btDeviceInfoT.getDeviceType() == _deviceType) {
                    btDeviceInfo = btDeviceInfoT;
                    break;
                }
            }
        }
        return btDeviceInfo;
    }

    /**
     * Returns null when nothing is stored, but an empty list when the stored map is empty; null
     * values are skipped.
     */
    public static List<IB_BTDeviceInfo> getPairedDeviceInfo(Context _context) {
        IB_PairedDeviceInfo pairedDeviceInfo= readPairedDeviceInfoFromFile(_context);
        List<IB_BTDeviceInfo> btDeviceList=null;
        if (pairedDeviceInfo != null && pairedDeviceInfo.getPairedDeviceMap() != null) {
            btDeviceList = new ArrayList<>();
            for (Map.Entry<String,IB_BTDeviceInfo> entry : pairedDeviceInfo.getPairedDeviceMap().entrySet()) {
                IB_BTDeviceInfo device = entry.getValue();
                if (device != null) {
                    btDeviceList.add(device);
                }
            }
        }
        return btDeviceList;
    }

    /**
     * Matches by device ID, not by key, and returns that record's broadcast ID, which save then
     * uses as the key to remove.
     */
    public static String isPairedDeviceExist(final Map<String, IB_BTDeviceInfo> mapPairedDevice, String sUID) {
        if (sUID == null) {
            return null;
        }

        if (mapPairedDevice == null || mapPairedDevice.isEmpty())
            return null;

        for (Map.Entry<String, IB_BTDeviceInfo> entry : mapPairedDevice.entrySet()) {
            IB_BTDeviceInfo deviceItem = entry.getValue();

            if (deviceItem != null) {
                if (sUID.equals(deviceItem.getDeviceId())) {
                    return deviceItem.getBroadcastID();
                }
            }
        }
        return null;
    }

    /**
     * A null _deviceId never matches, so the result is false.
     */
    public static boolean isPairedDeviceInfo(Context _context, String _deviceId) {
        boolean bResult = false;
        List<IB_BTDeviceInfo> pairedDeviceInfo = getPairedDeviceInfo(_context);
        if (pairedDeviceInfo == null) {
            return false;
        }
        for (IB_BTDeviceInfo btDeviceInfo : pairedDeviceInfo) {
            if (btDeviceInfo.getDeviceId() != null && _deviceId != null && btDeviceInfo.getDeviceId().equals(_deviceId)) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    public static boolean isPairedDeviceType(Context _context, int _deviceType) {
        boolean bResult = false;
        List<IB_BTDeviceInfo> pairedDeviceInfo = getPairedDeviceInfo(_context);
        if (pairedDeviceInfo == null) {
            return false;
        }
        for (IB_BTDeviceInfo btDeviceInfo : pairedDeviceInfo) {
            if (btDeviceInfo.getDeviceType() == _deviceType) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    /**
     * Returns null on any I/O or class error, including a missing file, since
     * FileNotFoundException is an IOException.
     */
    public static IB_PairedDeviceInfo readFromFile(Context _context) {
        try (FileInputStream fis = _context.openFileInput(fileName);
             ObjectInputStream in = new ObjectInputStream(fis)) {
            IB_PairedDeviceInfo pairedDeviceInfo = (IB_PairedDeviceInfo) in.readObject();
            in.close();
            fis.close();
            return pairedDeviceInfo;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null context, an empty key or an absent entry.
     */
    private static String readFromSharedPreferences(Context context, String _key) {
        if (context != null && _key != null && _key.length() > 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getApplicationInfo().name, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                return sharedPreferences.getString(_key, null);
            }
        }
        return null;
    }

    /**
     * Reads from SharedPreferences, not from a file. With no stored string, Gson.fromJson gets
     * null and returns null.
     */
    public static IB_PairedDeviceInfo readPairedDeviceInfoFromFile(Context _context) {
        SharedPreferences sharedPreferences = _context.getSharedPreferences(_context.getApplicationInfo().name, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String jsonString = sharedPreferences.getString(IB_PairedDeviceInfo.class.getName(), null);
            Gson gson = new Gson();
            return gson.fromJson(jsonString, IB_PairedDeviceInfo.class);
        }
        return null;
    }

    /**
     * Example: stored {B1 → device D1}; saving D1 with broadcast ID B2 removes B1 and stores B2 →
     * D1, so D1 keeps one entry under its newest broadcast ID.
     */
    public static void savePairedDeviceInfoToFile(Context context, IB_BTDeviceInfo _btDeviceInfo) {
        if (_btDeviceInfo == null || _btDeviceInfo.getDeviceId() == null) {
            return;
        }
        IB_PairedDeviceInfo pairedDeviceInfo = readPairedDeviceInfoFromFile(context);

        if (pairedDeviceInfo != null) {
            HashMap<String, IB_BTDeviceInfo> pairedDeviceMap = pairedDeviceInfo.getPairedDeviceMap();
            if (pairedDeviceMap != null && pairedDeviceMap.size() > 0) {

                String sUID = isPairedDeviceExist(pairedDeviceMap, _btDeviceInfo.getDeviceId());
                if (sUID != null) {
                    pairedDeviceMap.remove(sUID);
                    pairedDeviceMap.put(_btDeviceInfo.getBroadcastID(), _btDeviceInfo);
                }
                else {
                    pairedDeviceMap.put(_btDeviceInfo.getBroadcastID(), _btDeviceInfo);
                }
                pairedDeviceInfo.setPairedDeviceMap(pairedDeviceMap);
            }
            else {
                // A stored object with a missing or empty map gets a new map holding only this
                // device.
                pairedDeviceMap = new HashMap<>();
                pairedDeviceMap.put(_btDeviceInfo.getBroadcastID(), _btDeviceInfo);
                pairedDeviceInfo.setPairedDeviceMap(pairedDeviceMap);

            }
        } else {
            pairedDeviceInfo = new IB_PairedDeviceInfo();
            HashMap<String, IB_BTDeviceInfo> pairedDeviceMap = new HashMap<>();
            pairedDeviceMap.put(_btDeviceInfo.getBroadcastID(), _btDeviceInfo);
            pairedDeviceInfo.setPairedDeviceMap(pairedDeviceMap);
        }
        Gson gson = new Gson();
        String jsonString = gson.toJson(pairedDeviceInfo);
        saveToSharedPreferences(context, IB_PairedDeviceInfo.saveKey, jsonString);
    }

    /**
     * apply() writes asynchronously, but the in-memory preferences change at once, so a read
     * straight after sees the new JSON.
     */
    private static void saveToSharedPreferences(Context context, String _key, String _data) {
        if (context != null && _key != null && _key.length() > 0 && _data != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getApplicationInfo().name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(_key, _data);
            editor.apply();
        }
    }


    public HashMap<String, IB_BTDeviceInfo> getPairedDeviceMap() {
        return pairedDeviceMap;
    }

    /**
     * Writes this object with Java serialization to the app's private file "PairedDeviceInfo.ser",
     * replacing any existing content; I/O errors are only printed.
     */
    public void saveToFile(Context context) {
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File file = new File(sdCard, "/PairedDeviceInfo.ser");

            try (FileOutputStream fos = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                 ObjectOutputStream out = new ObjectOutputStream(fos)) {
                out.writeObject(this);
                out.close();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPairedDeviceMap(HashMap<String, IB_BTDeviceInfo> pairedDeviceMap) {
        this.pairedDeviceMap = pairedDeviceMap;
    }

    /**
     * Returns the first stored device whose ID equals _deviceId, or null if none matches or
     * nothing is stored.
     */
    public static IB_BTDeviceInfo getPairedDevice(Context _context, String _deviceId) {
        List<IB_BTDeviceInfo> pairedDeviceInfo = getPairedDeviceInfo(_context);
        if (pairedDeviceInfo != null) {
            for (IB_BTDeviceInfo btDeviceInfoT2 : pairedDeviceInfo) {
                if (btDeviceInfoT2.getDeviceId().equals(_deviceId)) {
                    return btDeviceInfoT2;
                }
            }
        }
        return null;
    }
}
