/*
 * Receives the HTTP outcomes for a RegistrationOperation and moves it to its next stage. A failed
 * local sendRegistration reports directly through stage 6, while a rejected server result or a
 * network error goes to stage 7 for rollback. networkCnt is a static counter on
 * FIDOClientActivity.
 */
package com.ellazo.android.kfido.client;

import android.os.BaseBundle;

import com.ellazo.android.kfido.rp.api.FIDOResult;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

final class RegistrationListener
  implements DeregCallback
{
  private RegistrationOperation operation;

  RegistrationListener(RegistrationOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public final void onRequestSuccess(String reply, X509Certificate cert, Hashtable<String, String> headers) {
    ProgressDialogHelper.dismiss();
    // 162 is the request code passed on to the UAF handler; on success no stage is started here.
    this.operation.result = this.operation.sendRegistration(cert, reply, 162);
    if (this.operation.result.getErrorCode() != 0)
      this.operation.startStage(6, null);
  }

  @Override
  public final void onCompletion(String fidoResultMsg)
  {
    BaseBundle resultBundle = this.operation.bridge.processServerResponse(this.operation.context, fidoResultMsg, this.operation.messageData);

    this.operation.result = new FIDOResult(resultBundle.getInt("ErrorCode"), resultBundle.getString("ErrorMessage"));
    // Any processed server result resets the consecutive network-error count.
    FIDOClientActivity.networkCnt = 0;

    if (this.operation.result.getErrorCode() == 0) {
      this.operation.registered = true;
    } else {
      this.operation.registered = false;
      this.operation.startStage(7, null);
      return;
    }
    this.operation.startStage(6, null);
  }

  @Override
  public final void onError(String errStr)
  {
    ProgressDialogHelper.dismiss();
    // Example: with networkCnt at 4, the fifth error yields 9000 and resets the count to 0; below
    // that, each error gives 4001.
    if (++FIDOClientActivity.networkCnt == 5) {
      FIDOClientActivity.networkCnt = 0;
      this.operation.result = new FIDOResult(9000, "일시적인 오류로 FIDO를 사용 할 수 없습니다. 확인 후 다시 이용해 주세요.");
    } else {
      this.operation.result = new FIDOResult(4001, errStr);
    }
    // Both codes are non-zero, so this always starts stage 7.
    if (this.operation.result.getErrorCode() != 0)
      this.operation.startStage(7, null);
  }
}
