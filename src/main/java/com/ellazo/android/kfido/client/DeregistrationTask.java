/*
 * Drives one stage of a FIDO deregistration held in a FidoDeregSession. doInBackground only
 * records the stage number and extras, and onPostExecute does the work on the UI thread. Stages
 * advance through operation.runTask, and the session object carries the result, result intent and
 * finished flag from one task to the next. Each error path shown ends in stage 5, which reports to
 * the static FIDODeregistration callback and closes the host, so the session's context must be an
 * Activity.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.kfido.rp.api.FIDODeregistration;
import com.ellazo.android.kfido.rp.api.FIDOResult;

final class DeregistrationTask extends AsyncTask
{
  /**
   * Stays -1 until doInBackground runs; a stage value with no case makes onPostExecute do nothing.
   */
  private int stage;
  private FidoDeregSession operation;
  private Bundle extras;

  private DeregistrationTask(FidoDeregSession session)
  {
    this.stage = -1;
    this.extras = null;

    this.operation = session;
  }

  /**
   * The byte argument is ignored; it only selects this package-visible constructor.
   */
  DeregistrationTask(FidoDeregSession session, byte paramByte)
  {
    this(session);
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // params must be {Integer stage, Bundle extras}; a different shape throws ClassCastException
    // or ArrayIndexOutOfBoundsException here.
    this.stage = ((Integer)params[0]).intValue();
    this.extras = ((Bundle)params[1]);

    return null;
  }

  // Runs the deregistration stage on the UI thread; stage 5 reports the result and closes the activity.
  @Override
  protected final void onPostExecute(Object taskResult)
  {
    super.onPostExecute(taskResult);
    switch (this.stage)
    {
    case 1:
      KicaLogger.log("KICA_Client", "Stage01_InitDeregistration");

      ProgressDialogHelper.show(this.operation.context, this.operation.running);

      this.operation.result = FidoDeregSession.runDiscover(this.operation);
      KicaLogger.log("KICA_Client", "Stage01_InitDeregistration Result: " + this.operation.result.getErrorCode());
      // On success no next stage is started from here; only a failed discover jumps straight to
      // reporting.
      if (this.operation.result.getErrorCode() != 0) {
        this.operation.runTask(5, this.extras);
      }
      break;
    case 2:
      KicaLogger.log("KICA_Client", "Stage02_makeUAFRequest");

      ProgressDialogHelper.show(this.operation.context, this.operation.running);

      if (this.operation.resultIntent == null) {
        this.operation.result = new FIDOResult(1001, "전달 인자값이 올바르지 않습니다.");
        this.operation.runTask(5, this.extras);
        return;
      }

      this.operation.result = FidoDeregSession.handleUafResult(this.operation, this.operation.resultIntent);
      FidoDeregSession.clearResultIntent(this.operation, null);

      KicaLogger.log("KICA_Client", "getCode: " + this.operation.result.getErrorCode());

      // Code 3001 and any other non-zero code both end in stage 5; they differ only in the extra
      // log line.
      if (this.operation.result.getErrorCode() == 3001) {
        this.operation.runTask(5, this.extras);
        return;
      }if (this.operation.result.getErrorCode() != 0) {
        KicaLogger.log("KICA_Client", "Error>> Check LastError() API");

        this.operation.runTask(5, this.extras);
        return;
      }
      this.operation.runTask(3, this.extras);

      break;
    case 3:
      KicaLogger.log("KICA_Client", "Stage03_SendUAFRequestMessage");

      // This stage ends once the request is sent; the reply is handled by operation.callback.
      HttpRequester.request(this.operation.requestUrl, 1, FidoDeregSession.buildDeregRequest(this.operation), this.operation.callback);

      break;
    case 4:
      ProgressDialogHelper.show(this.operation.context, this.operation.running);

      if (this.operation.resultIntent == null) {
        this.operation.result = new FIDOResult(1001, "전달 인자값이 올바르지 않습니다.");
        this.operation.runTask(5, this.extras);
        return;
      }

      this.operation.result = FidoDeregSession.handleUafResult(this.operation, this.operation.resultIntent);

      // finished becomes true only on code 0; either way the flow moves on to reporting.
      if (this.operation.result.getErrorCode() == 0) {
        FidoDeregSession.markFinished(this.operation, true);
      }

      this.operation.runTask(5, this.extras);

      break;
    case 5:
      ProgressDialogHelper.dismiss();

      // finished and result are whatever earlier stages left in the session.
      FIDODeregistration.mOperationCallback.onResult(this.operation.finished, this.operation.result);

      ((Activity)this.operation.context).finish();
      ((Activity)this.operation.context).overridePendingTransition(0, 0);
    }
  }
}
