/*
 * Runs one stage of the discovery flow on the UI thread. Stage 0 sends a DISCOVER request through
 * the flow's UafResultHandler, stage 1 reads the returned intent, and stage 5 hands the outcome to
 * the callback that matches the flow's operation name. doInBackground only records the stage and
 * extras, and all state lives in the shared DiscoverFlow. Stage 5 finishes the host, so the flow's
 * context must be an Activity.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.kfido.rp.api.FIDOAuthentication;
import com.ellazo.android.kfido.rp.api.FIDODeregistration;
import com.ellazo.android.kfido.rp.api.FIDORegistration;
import com.ellazo.android.kfido.rp.api.FIDOResult;

final class DiscoverFlowTask extends AsyncTask
{
  private int stage;
  private DiscoverFlow flow;
  private Bundle extras;

  private DiscoverFlowTask(DiscoverFlow flow)
  {
    this.stage = -1;
    this.extras = null;

    this.flow = flow;
  }

  DiscoverFlowTask(DiscoverFlow flow, byte paramByte)
  {
    this(flow);
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    this.stage = ((Integer)params[0]).intValue();
    this.extras = ((Bundle)params[1]);

    return null;
  }

  @Override
  protected final void onPostExecute(Object taskResult)
  {
    super.onPostExecute(taskResult);
    switch (this.stage)
    {
    // A successful request starts no next stage here; stage 1 later reads the intent stored by
    // setIntent.
    case 0:
      Bundle discoverBundle = this.flow.bridge.sendRequest(this.flow.context, "DISCOVER", 209, 3);

      int i = discoverBundle.getInt("ErrorCode");

      if (i == 0) {
        this.flow.result = new FIDOResult(0, "성공");
      } else {
        this.flow.result = new FIDOResult(i, discoverBundle.getString("ErrorMessage"));
      }

      if (this.flow.result.getErrorCode() != 0) {
        // The discover bundle itself is passed as extras, though stage 5 does not read extras.
        this.flow.startStage(5, discoverBundle);
      }
      break;
    case 1:
      BaseBundle resultBundle = this.flow.bridge.handleOperationResult(this.flow.context, this.flow.intent);

      int j = resultBundle.getInt("ErrorCode");

      if (j != 0) {
        this.flow.result = new FIDOResult(j, resultBundle.getString("ErrorMessage"));
      } else {
        this.flow.result = new FIDOResult(j, "SUCCESS");
      }
      this.flow.intent = null;
      // success records that stage 1 completed and is set whatever the error code; after a failed
      // stage 0 it stays false.
      this.flow.success = true;

      this.flow.startStage(5, this.extras);
      break;
    case 5:
      KCertificateInfo[] certificateInfos = this.flow.bridge.getCertificateInfos();

      // Names are matched ignoring case, so "reg" and "REG" both select registration; any other
      // name reaches no callback, but the activity is still finished.
      if (this.flow.operation.equalsIgnoreCase("Reg")) {
        FIDORegistration.mOperationCallback.setCertificateInfos(certificateInfos);
        FIDORegistration.mOperationCallback.onResult(this.flow.success, this.flow.result);
      } else if (this.flow.operation.equalsIgnoreCase("Auth")) {
        FIDOAuthentication.mOperationCallback.setCertificateInfos(certificateInfos);
        FIDOAuthentication.mOperationCallback.onResult(this.flow.success, this.flow.result);
      } else if (this.flow.operation.equalsIgnoreCase("Dereg")) {
        FIDODeregistration.mOperationCallback.setCertificateInfos(certificateInfos);
        FIDODeregistration.mOperationCallback.onResult(this.flow.success, this.flow.result);
      }

      ((Activity)this.flow.context).finish();
      ((Activity)this.flow.context).overridePendingTransition(0, 0);
    }
  }
}
