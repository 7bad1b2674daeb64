/*
 * Decline handler of the code-11 prompt; its onClick is empty, so declining leaves the registered
 * simple password untouched.
 */
package kr.or.valsatec.wbm.activity;

import android.content.DialogInterface;

class UnregisterPinCancelListener implements DialogInterface.OnClickListener {
    final ErrorCodeHandler handler;

    UnregisterPinCancelListener(final ErrorCodeHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
