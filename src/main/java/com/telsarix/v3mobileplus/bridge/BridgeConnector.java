/*
 * Chooses and holds the one bridge a caller uses to reach V3 Mobile Plus. connect tries an AIDL
 * bind first and swaps in a ContentProviderBridge when the bind reports ERR_NOT_CONNECTABLE.
 * getBridge lazily creates an AIDL bridge when none is held, and disconnect closes the held one.
 * The bridge and bridgeMode fields are the state these methods keep in step.
 */
package com.telsarix.v3mobileplus.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.telsarix.v3mobileplus.interfaces.AIDLBridge;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.telsarix.v3mobileplus.interfaces.installer.ProductInstaller;

/**
 * Create AIDLBridge and ContentProviderBridge.<p>
 */
public class BridgeConnector {
  private final String packageName = "com.telsarix.v3mobileplus";

  public final int MODE_AIDL = 1;
  public final int MODE_LEGACY = 2;
  /**
   * connect reads this so a held legacy bridge is replaced by a fresh AIDL one before the next
   * bind attempt.
   */
  private int bridgeMode = MODE_AIDL;

  private Bridge bridge = null;

  /**
   * The second activity class is tried only when starting the first throws; a failure of both is
   * ignored. NEW_TASK lets a non-activity context start it.
   */
  private void startWebInterface(Context context) {
    try {
      Intent intent = new Intent();
      intent.setComponent(new ComponentName("com.telsarix.v3mobileplus", "com.telsarix.v3mobileplus.interfaces.legacywebinterface.WebInterfaceActivity"));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      try {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.telsarix.v3mobileplus", "com.telsarix.v3mobileplus.interfaces.interface.WebInterfaceActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e_) {}
    }
  }

  /**
   * Expects a bridge to be held; afterwards the next getBridge or connect builds a new AIDL
   * bridge.
   */
  public void disconnect() {
    bridge.closeConnection();
    bridgeMode = MODE_AIDL;
    bridge = null;
  }

  public Bridge getBridge(Context context) {
    if (bridge == null) {
      bridge = new AIDLBridge(context);
      bridgeMode = MODE_AIDL;
    }
    return bridge;
  }

  /**
   * When the bind fails as not connectable, the legacy bridge is kept and 0 is returned if
   * ProductInstaller reports the package usable; otherwise ERR_NOT_CONNECTABLE is returned
   * unchanged.
   */
  public int connect(Context context) {
    int bindResult = 0;

    if (bridge == null || bridgeMode == MODE_LEGACY) {
      bridge = new AIDLBridge(context);
      bridgeMode = MODE_AIDL;
    }

    bindResult = ((AIDLBridge) bridge).tryAIDLBind();

    // fall back to the content provider when the AIDL service cannot be bound
    if (bindResult == V3MobilePlusCtl.ERR_NOT_CONNECTABLE) {
      bridgeMode = MODE_LEGACY;
      bridge = new ContentProviderBridge(context);

      if (ProductInstaller.isUsableProduct(context, packageName)) {
        bindResult = 0;
      }
    }

    return bindResult;
  }
}
