/*
 * Confirm-button handler of the code-0 alert built by ErrorCodeHandler; it posts
 * ConfirmErrorJsTask to MainActivity's UI thread.
 */
package kr.or.valsatec.wbm.activity;

import android.content.DialogInterface;

class ConfirmDialogOkListener implements DialogInterface.OnClickListener {
    final ErrorCodeHandler handler;
    ConfirmDialogOkListener(final ErrorCodeHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        handler.task.activity.runOnUiThread(new ConfirmErrorJsTask(this));
    }
}
