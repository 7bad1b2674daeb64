/*
 * Yes handler of the code-11 prompt: calls doUnRegistrationPin on MainActivity's mKfideNhis to
 * remove the registered simple password.
 */
package kr.or.valsatec.wbm.activity;

import android.content.DialogInterface;

class UnregisterPinListener implements DialogInterface.OnClickListener {
    final ErrorCodeHandler handler;

    UnregisterPinListener(final ErrorCodeHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        handler.task.activity.mKfideNhis.doUnRegistrationPin();
    }
}
