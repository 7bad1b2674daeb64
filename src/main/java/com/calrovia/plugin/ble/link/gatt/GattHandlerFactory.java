/*
 * Maps GATT service UUIDs to handler classes, with one static table per connection mode, and
 * builds a handler for a discovered device by reflection. Registration fills the connect or pair
 * table and also records the UUID in GattDeviceInfo as a known service. createHandler picks the
 * table for the mode, matches the device's main service or else scans its service list, and
 * constructs the class with the device address.
 */
package com.calrovia.plugin.ble.link.gatt;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

import com.calrovia.plugin.ble.link.log.BaseFileHandler;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.log.LogEntry;

public class GattHandlerFactory extends BaseFileHandler
{
    /**
     * Pair and Upgrade get their own tables; any other mode, null included, falls back to
     * connectHandlers.
     */
    private Map<UUID,Class<? extends GattHandler>> selectHandlerMap(ConnectMode connectMode)
    {
        if(ConnectMode.Pair == connectMode)
        {
            return pairHandlers;
        }
        else if(ConnectMode.Upgrade == connectMode)
        {
            return upgradeHandlers;
        }
        return connectHandlers;
    }

    /**
     * ConcurrentSkipListMap rejects null keys, which is why the register methods check serviceUuid
     * before putting.
     */
    protected static Map<UUID,Class<? extends GattHandler>> connectHandlers = new ConcurrentSkipListMap<UUID,Class<? extends GattHandler>>();
    protected static Map<UUID,Class<? extends GattHandler>> pairHandlers = new ConcurrentSkipListMap<UUID,Class<? extends GattHandler>>();

    protected static Map<UUID,Class<? extends GattHandler>> upgradeHandlers = new ConcurrentSkipListMap<UUID,Class<? extends GattHandler>>();

    /**
     * Returns false and changes nothing for a null UUID or class; registering the same UUID again
     * replaces the earlier class.
     */
    public static boolean registerConnectHandler(UUID serviceUuid,Class<? extends GattHandler> clsHandler)
    {
        if(null == serviceUuid || null == clsHandler)
        {
            return false;
        }
        if(connectHandlers.containsKey(serviceUuid))
        {
            connectHandlers.remove(serviceUuid);
        }
        connectHandlers.put(serviceUuid,clsHandler);

        // The UUID is also passed to GattDeviceInfo.registerKnownService, so registering a handler
        // always registers its service too.
        GattDeviceInfo.registerKnownService(serviceUuid);
        return true;
    }

    public static boolean registerPairHandler(UUID serviceUuid,Class<? extends GattHandler> clsHandler)
    {
        if(null == serviceUuid || null == clsHandler)
        {
            return false;
        }
        if(pairHandlers.containsKey(serviceUuid))
        {
            pairHandlers.remove(serviceUuid);
        }
        pairHandlers.put(serviceUuid,clsHandler);

        GattDeviceInfo.registerKnownService(serviceUuid);
        return true;
    }

    /**
     * Returns a new handler or null, and logs each failure as a warning instead of throwing it.
     * Example: in Pair mode, if the main service is not in pairHandlers and the service list is
     * [A, B] with only B registered, the scan yields B's class.
     */
    protected GattHandler createHandler(ConnectMode connectMode,String deviceAddress,GattDeviceInfo dev)
    {
        LogEntry log = null;
        String errMessage = "";
        Class<? extends GattHandler> cls = null;
        if(null == dev || null == dev.getServiceUuids())
        {
            errMessage = "failed to create gatt handler,no services." + deviceAddress;
        }
        else
        {
            Map<UUID,Class<? extends GattHandler>> connectHandlerMap = selectHandlerMap(connectMode);
            if(null == connectHandlerMap || connectHandlerMap.isEmpty())
            {
                errMessage = "failed to create gatt handler,unregistered! connectMode=" +connectMode +", map=" +connectHandlerMap;
            }
            else
            {
                try
                {
                    UUID serviceUuid = dev.getMainServiceUuid();
                    // The main service is tried first; each listed service is compared against the
                    // table's keys only if the main one is missing or unregistered.
                    if(null == serviceUuid || null == connectHandlerMap.get(serviceUuid))
                    {
                        List<UUID> serviceUuids = dev.getServiceUuids();
                        for (UUID uuid : serviceUuids)
                        {
                            log = createLog(deviceAddress,"foreach service uuid=" +uuid +", type=" +connectMode,
                                    LogCategory.Warning_Message,null,true);
                            printLog(log);

                            Set<UUID> serviceSet = connectHandlerMap.keySet();
                            // The break exits only this inner loop, so the outer loop keeps going
                            // and a later service in the list that also matches replaces cls.
                            for (UUID succeedUUID : serviceSet)
                            {
                                if(succeedUUID.toString().equalsIgnoreCase(uuid.toString()))
                                {
                                    cls = connectHandlerMap.get(succeedUUID);
                                    if(null != cls)
                                    {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        cls = connectHandlerMap.get(serviceUuid);
                    }
                    if(null != cls)
                    {
                        // The handler class needs a public constructor that takes just the device
                        // address; otherwise getConstructor throws and the catch logs it.
                        Constructor<? extends GattHandler> constructor = cls.getConstructor(String.class);

                        return constructor.newInstance(deviceAddress);
                    }
                    else
                    {
                        // If neither step finds a match, the method returns here, and the
                        // errMessage log below is not reached.
                        log = createLog(deviceAddress,"failed to create gatt handler with service unregistered!",
                                LogCategory.Warning_Message,null,true);
                        printLog(log);
                        return null;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    errMessage = "failed to create gatt handler,connectMode=" +connectMode +", cls=" +cls +", exception >>" +e.toString();
                }
            }
        }


        // Reached when the service list is missing, the table is empty or absent, or lookup or
        // construction throws.
        log = createLog(deviceAddress,errMessage,LogCategory.Warning_Message,null,true);
        printLog(log);
        return null;
    }
}
