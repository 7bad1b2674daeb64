// Stand-in for the carrier USIM service's AIDL types (device service not available here).
package com.dalleria.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteInterface extends IInterface {
    String DESCRIPTOR = "com.dalleria.service.IRemoteInterface";

    abstract class Stub extends Binder implements IRemoteInterface {
        /** The local service behind the binder, or null when it is not this interface. */
        public static IRemoteInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteInterface ? (IRemoteInterface) local : null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
