/*
 * Yes handler of the code-1 prompt: calls doUnRegistration on MainActivity's mKfideNhis to remove
 * the existing registration.
 */
package kr.or.valsatec.wbm.activity;

import android.content.DialogInterface;

class UnregisterCertListener implements DialogInterface.OnClickListener {
    final ErrorCodeHandler handler;

    UnregisterCertListener(final ErrorCodeHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        handler.task.activity.mKfideNhis.doUnRegistration();
    }

}
