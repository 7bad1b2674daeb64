/*
 * Runs on the UI thread after ErrorResultTask posts it, and turns the task's code and message into
 * one user-facing step. It first hides the progress overlay, then switches on code: alerts whose
 * buttons lead to a web-view error callback or to an unregistration, certificate pickers started
 * for a result, or status forwarded to MainActivity. Codes without a case only hide the overlay.
 */
package kr.or.valsatec.wbm.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.zenvetia.kfido.SelectCertificates;
import com.zenvetia.kfido.SelectCertificatesPin;

import kr.or.valsatec.wbm.util.CommonUtils;

// 결과 코드에 따라 알림 팝업 표시, 인증서 선택 화면 이동 또는 상태 전달
class ErrorCodeHandler implements Runnable {

    final ErrorResultTask task;  // error task
    ErrorCodeHandler(final ErrorResultTask task) {
        this.task = task;
    }

    public void run() {

        // This already runs on the UI thread, so runOnUiThread executes HideProgressTask at once,
        // before any dialog or activity below appears.
        task.activity.runOnUiThread(new HideProgressTask(this)); // 프로그레스바 숨김

        switch (task.code) {
            case 0:
                CommonUtils.showAlertDialog(task.activity, 0,"확인" , 0, task.message, 0, "예", 0, "", 0, "", new ConfirmDialogOkListener(this), null, null, false);
                break;
            case 1:
                // 기존 등록되어 있는 지문이 있습니다.\n삭제하겠습니까?
                CommonUtils.showAlertDialog(task.activity, 0,"알림" , 0, "기존 등록되어 있는 지문이 있습니다.\n삭제하겠습니까?", 0, "예", 0, "아니오", 0, "", new UnregisterCertListener(this), new UnregisterCertCancelListener(this), null, false);
                break;
            case 2:
                Intent selectIntent = new Intent(task.activity, SelectCertificates.class);
                // Request code 161 tells this picker's result apart from the PIN picker started
                // with 162.
                task.activity.startActivityForResult(selectIntent, 161);
                break;
            case 3:
                task.activity.kFidoSendStatus(task.message);
                break;
            case 4:
                // The error is reported with the fixed code 2100 and errorCode converted to text
                // before the dialog shows; setCancelable(false) leaves the OK button as the only
                // way out.
                task.activity.sendError("2100", task.errorCode+"", task.message);  // error 전송한다.
                new AlertDialog.Builder(task.activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                        .setTitle("").setMessage(task.message)
                        .setPositiveButton(android.R.string.ok, new SendErrorOkListener(this))
                        .setCancelable(false).create().show();
                break;

            case 13:
                task.activity.kFidoSendStatusPin(task.message);
                break;

            case 11:
                // 기존 등록되어 있는 간편비밀번호가 있습니다.\n삭제하겠습니까?
                CommonUtils.showAlertDialog(task.activity, 0,"알림" , 0, "기존 등록되어 있는 간편비밀번호가 있습니다.\n삭제하겠습니까?", 0, "예", 0, "아니오", 0, "", new UnregisterPinListener(this), new UnregisterPinCancelListener(this), null, false);
                break;

            case 12:
                Intent selectPinIntent = new Intent(task.activity, SelectCertificatesPin.class);
                task.activity.startActivityForResult(selectPinIntent, 162);
                break;
        }

    }
}
