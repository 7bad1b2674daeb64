/*
 * Runs one stage of a registration on the UI thread; doInBackground only records the stage number
 * and extras. Stage 1 starts the local FIDO operation, stages 2 and 4 read the returned intent,
 * stage 3 posts the registration request, and stage 5 posts the client message. Stage 6 reports to
 * FIDORegistration and closes the activity, and stage 7 rolls back after a failed registration.
 * Stages 2 and 4 need the intent set through setIntent beforehand, otherwise they report 1001.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.application.GetUAFRequest;
import com.ellazo.android.fido.uaf.protocol.kfido.KFIDOType;
import com.ellazo.android.kfido.rp.api.FIDORegistration;
import com.ellazo.android.kfido.rp.api.FIDOResult;

final class RegistrationTask extends AsyncTask
{
  /**
   * Stays -1 until doInBackground runs; a stage value with no case does nothing.
   */
  private int stage;
  private RegistrationOperation operation;
  private Bundle extras;

  private RegistrationTask(RegistrationOperation operation)
  {
    this.stage = -1;
    this.extras = null;

    this.operation = operation;
  }

  RegistrationTask(RegistrationOperation operation, byte paramByte)
  {
    this(operation);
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

  // Runs the registration stage on the UI thread; stage 6 reports the result, stage 7 rolls back a failed registration.
  @Override
  protected final void onPostExecute(Object taskResult)
  {
    super.onPostExecute(taskResult);
    switch (this.stage)
    {
    case 1:
      ProgressDialogHelper.show(this.operation.context, this.operation.progressVisible);

      // Uses a fresh UafResultHandler rather than the operation's bridge; on success no stage is
      // started here.
      this.operation.result = new UafResultHandler(this.operation.kfidoType).startFidoOperation(this.operation.context, this.operation.kcertificate, 161);

      if (this.operation.result.getErrorCode() != 0)
        this.operation.startStage(6, this.extras);
      break;
    case 2:
      ProgressDialogHelper.show(this.operation.context, this.operation.progressVisible);

      if (this.operation.intent == null) {
        this.operation.result = new FIDOResult(1001, "전달 인자값이 올바르지 않습니다.");
        this.operation.startStage(6, this.extras);
        return;
      }

      // Without a KCertificate, the intent is neither read nor cleared and the flow goes straight
      // to the request stage.
      if (this.operation.kcertificate == null) {
        this.operation.startStage(3, this.extras);
        return;
      }

      BaseBundle kContextBundle = this.operation.bridge.handleOperationResult(this.operation.context, this.operation.intent);

      int i = kContextBundle.getInt("ErrorCode");

      if (i != 0) {
        this.operation.result = new FIDOResult(i, kContextBundle.getString("ErrorMessage"));
      } else {
        this.operation.result = new FIDOResult(i, "SUCCESS");
        // MessageData and userName are kept only on success; userName later becomes the userId
        // parameter in stage 3.
        this.operation.messageData = kContextBundle.getString("MessageData");
        this.operation.userName = kContextBundle.getString("userName");
      }
      // Cleared so that repeating this stage without a new setIntent fails with 1001 instead of
      // reusing the same intent.
      this.operation.intent = null;

      if (this.operation.result.getErrorCode() != 0) {
        KicaLogger.log(this.operation.tag, "Error>> Check LastError() API");
        this.operation.startStage(6, this.extras);
        return;
      }

      this.operation.startStage(3, this.extras);
      break;
    case 3:
      GetUAFRequest uafRequest = new GetUAFRequest();

      // Mutates the caller's params table, so version and userId stay in it after the flow.
      this.operation.params.put("version", "1.0.0");
      if (this.operation.userName != null) {
        KicaLogger.log(this.operation.tag, "Error>> makeUAFRequest : KFIDO userID not null..");

        this.operation.params.put("userId", this.operation.userName);
      }
      String rpContext = RegistrationOperation.buildRpContext(this.operation.params);

      uafRequest.setOp("Reg");
      uafRequest.setContext(rpContext);

      String request = uafRequest.toJSON();
      this.operation.bridge.setContext(request);

      // The reply comes back through operation.callback, a RegistrationListener.
      HttpRequester.request(this.operation.requestUrl, 1, request, this.operation.callback);

      break;
    case 4:
      ProgressDialogHelper.show(this.operation.context, this.operation.progressVisible);

      if (this.operation.intent == null) {
        this.operation.result = new FIDOResult(1001, "전달 인자값이 올바르지 않습니다.");
        this.operation.startStage(6, this.extras);
        return;
      }

      BaseBundle resultBundle = this.operation.bridge.handleOperationResult(this.operation.context, this.operation.intent);

      int j = resultBundle.getInt("ErrorCode");

      if (j != 0) {
        this.operation.result = new FIDOResult(j, resultBundle.getString("ErrorMessage"));
      } else {
        this.operation.result = new FIDOResult(j, "SUCCESS");
        this.operation.messageData = resultBundle.getString("MessageData");
        this.operation.userName = resultBundle.getString("userName");
      }
      this.operation.intent = null;

      if (this.operation.result.getErrorCode() != 0) {
        KicaLogger.log(this.operation.tag, "Error>> Check LastError() API");
        this.operation.startStage(6, this.extras);
        return;
      }

      // Unlike stage 2, there is no KCertificate shortcut; success always continues to stage 5.
      this.operation.startStage(5, this.extras);
      break;
    case 5:
      // Sends the messageData stored by stage 4 to responseUrl with mode 2.
      HttpRequester.request(this.operation.responseUrl, 2, this.operation.messageData, this.operation.callback);
      break;
    case 6:
      ProgressDialogHelper.dismiss();

      if (this.operation.registered) {
        // The RP and KICA signed-data lists are passed only for type 1002; the post data is passed
        // for any successful registration.
        if (this.operation.kfidoType == 1002) {
          FIDORegistration.mOperationCallback.setRpSignedDataList(this.operation.bridge.getRpSignedDataList());
          FIDORegistration.mOperationCallback.setKicaSignedDataList(this.operation.bridge.getKicaSignedDataList());
        }
        FIDORegistration.mOperationCallback.setContext(this.operation.bridge.getPostData());
      }
      // Called on both outcomes, so after any failure the callback sees registered as false
      // together with the error result.
      FIDORegistration.mOperationCallback.onResult(this.operation.registered, this.operation.result);

      ((Activity)this.operation.context).finish();
      ((Activity)this.operation.context).overridePendingTransition(0, 0);
      break;
    case 7:
      ProgressDialogHelper.show(this.operation.context, this.operation.progressVisible);
      new UafResultHandler(this.operation.kfidoType);

      // The rollback uses request code 163 and Type_ErrorKFIDOReg for the same KCertificate.
      FIDOResult rollbackResult = UafResultHandler.launchFidoActivity(this.operation.context, this.operation.kcertificate, 163, KFIDOType.Type_ErrorKFIDOReg);

      // When the rollback itself succeeds, nothing more happens here and result still holds the
      // original failure.
      if (rollbackResult.getErrorCode() != 0) {
        this.operation.result = rollbackResult;
        KicaLogger.log(this.operation.tag, "Error>> Stage07_RollBackReqRegist : KFIDO Registration Fail..");
        this.operation.startStage(6, this.extras);
      }
    }
  }
}
