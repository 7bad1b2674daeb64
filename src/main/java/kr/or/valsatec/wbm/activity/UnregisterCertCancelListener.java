/*
 * Decline handler of the code-1 unregister prompt; its onClick is empty, so declining leaves the
 * existing registration untouched.
 */
package kr.or.valsatec.wbm.activity;

import android.content.DialogInterface;

class UnregisterCertCancelListener implements DialogInterface.OnClickListener {
    private final ErrorCodeHandler handler;

    UnregisterCertCancelListener(final ErrorCodeHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
