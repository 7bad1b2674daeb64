package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;

import com.telsarix.v3mobileplus.bridge.ContentProviderBridge;

/** The bridge over V3 Mobile Plus's AIDL service; the service is not offered here, so binding reports 103 and calls go through the provider. */
public class AIDLBridge extends ContentProviderBridge {

    public AIDLBridge(Context context) {
        super(context);
    }

    public int tryAIDLBind() {
        return V3MobilePlusCtl.ERR_NOT_CONNECTABLE;
    }
}
