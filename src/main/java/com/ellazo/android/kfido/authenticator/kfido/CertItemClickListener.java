/*
 * Finishes the certificate selection screen when a list row is tapped. It returns the tapped row's
 * encoded certificate string, along with the activity's cancel and error flags, in a result
 * bundle.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ellazo.android.kfido.asm.util.AsmLogger;

final class CertItemClickListener implements AdapterView.OnItemClickListener {

    private CertSelectActivity activity;

    CertItemClickListener(CertSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        AsmLogger.log("FIDO_ASM", ">> Select User Cert Position : " + position);

        // The position indexes signCertList directly. The adapter was built from the same list in
        // the same order, so row n maps to encoded string n.
        String selectedCert = activity.signCertList.get(position);

        Bundle bundle = new Bundle();
        bundle.putBoolean("usercancel", activity.userCancelled);
        bundle.putBoolean("internalerror", activity.internalError);
        bundle.putString("SelectedSignCert", selectedCert);

        final Intent intent = new Intent();
        intent.putExtra("bundle_uvresult", bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // Zero animation ids suppress the closing transition.
        activity.overridePendingTransition(0, 0);
    }
}
