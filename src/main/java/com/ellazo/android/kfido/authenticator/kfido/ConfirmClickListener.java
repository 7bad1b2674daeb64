/*
 * Handles the positive button of either dialog shown by CertSelectActivity. It finishes the
 * activity with a result bundle holding the current cancel and error flags and no selected
 * certificate.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

    private CertSelectActivity activity;

    ConfirmClickListener(CertSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("usercancel", activity.userCancelled);
        bundle.putBoolean("internalerror", activity.internalError);
        // No certificate is chosen on this path, so the receiver can tell a cancel from an error
        // only by the two flags.
        bundle.putString("SelectedSignCert", null);

        final Intent intent = new Intent();
        intent.putExtra("bundle_uvresult", bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
