/*
 * Shows the signing certificates passed in through the launching intent and reports the user's
 * choice back as the activity result. onCreate decodes each Base64URL string into an
 * NPKICertificate and binds the results to the list; if decoding fails, an error dialog appears
 * instead. The package-private fields are read by CertItemClickListener, ConfirmClickListener and
 * CancelClickListener. These listeners build the result bundle from the fields when a row or a
 * dialog button is tapped.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.sg.welleza.api.key.impl.NPKICertificate;

import java.util.ArrayList;

public class CertSelectActivity extends Activity {
    
    private ListView listView = null;
    /**
     * Holds the original encoded strings in adapter order; the item listener returns the entry at
     * the tapped position.
     */
    ArrayList<String> signCertList = null;
    boolean userCancelled = false;
    boolean internalError = false;

    private AdapterView.OnItemClickListener itemClickListener = new CertItemClickListener(this);

    private ArrayList<NPKICertificate> loadCertificates() {

        AsmLogger.log("FIDO_ASM", ">> User Cert Lst Settings");

        final Intent intent = getIntent();
        // If the extra is missing this is null. The loop below then throws, and the catch turns
        // that into a null result.
        signCertList = intent.getStringArrayListExtra("SingCertList");

        ArrayList<NPKICertificate> arrList = null;
        try {
            arrList = new ArrayList<>();
            for (final String item : signCertList) {
                byte[] rawData = Base64URLHelper.decode(item);
                arrList.add(new NPKICertificate(rawData));
            }
        } catch (Exception e) {
            e.printStackTrace();
            arrList = null;
        }

        return arrList;
    }

    @Override
    public void onBackPressed() {
        // Set before the dialog appears, so confirming reports a user cancel; the dialog's cancel
        // button resets it to false.
        userCancelled = true;
        showDialog("취소 하시겠습니까?", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(AsmAuthenticatorUtil.findLayoutResource(this, "kica_auth_activity_cert_list"));

        TextView tv = (TextView)findViewById(AsmAuthenticatorUtil.findIdResource(this, "auth_txtTitle"));
        tv.setText("인증서 선택");

        listView = (ListView)findViewById(AsmAuthenticatorUtil.findIdResource(this, "cert_list_view"));

        ArrayList<NPKICertificate> arrList = loadCertificates();
        if (arrList==null){

            // The confirm listener puts this flag in a result that carries no selected
            // certificate.
            internalError = true;
            showDialog("인증서 로딩 중 오류 발생", false);
            return ;
            
        }else{
            CertListAdapter certAdapter = new CertListAdapter(this, arrList);
            listView.setAdapter(certAdapter);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    private void showDialog(String message, boolean cancel){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("알림");
        builder.setMessage(message);

        builder.setPositiveButton("확인", new ConfirmClickListener(this));

        // Only the back-press dialog offers a negative button; the loading error dialog can only
        // be confirmed.
        if (cancel)
            builder.setNegativeButton("취소", new CancelClickListener(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
