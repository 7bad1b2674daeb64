/*
 * Runnable that shows an alert dialog on the page client's activity through
 * CommonUtils.showAlertDialog, with the stored message and the button labels "통화" and "취소".
 */
package kr.or.valsatec.wbm.activity;

import android.content.DialogInterface;
import android.content.Intent;

import kr.or.valsatec.wbm.util.CommonUtils;

class ShowStartActivityDialogTask implements Runnable {
    final BaseWebviewActivity.PageWebViewClient pageClient;
    final String message;
    final Intent intent;

    ShowStartActivityDialogTask(final BaseWebviewActivity.PageWebViewClient pageClient,
                        final String message,
                        final Intent intent)
    {
        this.pageClient = pageClient;
        this.message = message;
        this.intent = intent;
    }

    @Override
    public void run() {
        // The single listener given launches the intent held since construction from the activity
        // showing the dialog; no other listener is passed.
        CommonUtils.showAlertDialog(
                pageClient.activity, 0,
                "확인", 0, message,
                0, "통화", 0, "취소",
                0, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pageClient.activity.startActivity(intent);
                    }
                }, null, null, false
        );
    }
}
