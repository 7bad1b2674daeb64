/*
 * OK handler of the code-4 error dialog; it posts SendErrorJsTask to the UI thread instead of
 * touching the web view itself.
 */
package kr.or.valsatec.wbm.activity;

import android.content.DialogInterface;

class SendErrorOkListener implements DialogInterface.OnClickListener {
    final ErrorCodeHandler handler;

    SendErrorOkListener(final ErrorCodeHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        handler.task.activity.runOnUiThread(new SendErrorJsTask(this));
    }
}
