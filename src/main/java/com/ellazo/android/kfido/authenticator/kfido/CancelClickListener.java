/*
 * Handles the negative button of the certificate selection dialog: it closes the dialog and clears
 * the activity's cancel flag, leaving the list open.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    private CertSelectActivity activity;

    CancelClickListener(CertSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.userCancelled = false;
    }
}
