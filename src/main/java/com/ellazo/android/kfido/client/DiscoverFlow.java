/*
 * Holds the shared state for a discovery run: context, operation name, result, returned intent and
 * success flag. It starts each stage as a fresh DiscoverFlowTask because an AsyncTask can execute
 * only once.
 */
package com.ellazo.android.kfido.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.android.kfido.rp.api.FIDOResult;

public final class DiscoverFlow
  implements ClientOperation
{
  Context context;
  String operation;
  FIDOResult result = null;
  Intent intent = null;
  UafResultHandler bridge = null;
  boolean success = false;

  public DiscoverFlow(Context context, String operation)
  {
    this.context = context;
    this.operation = operation;

    // The handler is always built with type 1002 for discovery.
    this.bridge = new UafResultHandler(1002);
  }

  public final void startStage(int stage, Bundle extras)
  {
    new DiscoverFlowTask(this, (byte)0).execute(new Object[] { Integer.valueOf(stage), extras });
  }

  public final void setIntent(Intent intent)
  {
    this.intent = intent;
  }
}
