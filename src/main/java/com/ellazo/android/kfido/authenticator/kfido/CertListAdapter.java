/*
 * Supplies the rows of the certificate list. Each row shows a certificate's subject name, its
 * issuing CA and policy names resolved through CertPolicyTable, and its expiry date reformatted
 * for display. getView reuses the row view passed in when there is one and otherwise inflates the
 * layout looked up by name. It then fills the row's four text views from the certificate at that
 * position. The certificate list is held exactly as the caller passed it.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.sg.welleza.api.key.impl.NPKICertificate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CertListAdapter extends BaseAdapter {
    
    private ArrayList<NPKICertificate> certificates;
    private Context context;
    
    /**
     * These row view references are overwritten on every getView call, so they only hold the views
     * of the last row bound.
     */
    private TextView certDnView = null;
    private TextView issuerDnView = null;
    private TextView certTypeView = null;
    private TextView expireDateView = null;

    public CertListAdapter(Context context, ArrayList<NPKICertificate> certificates) {
        this.context = context;
        this.certificates = certificates;
    }
    
    /**
     * Parses a 14-digit yyyyMMddHHmmss timestamp and rewrites it as year, month and day with
     * Korean unit suffixes, dropping the time. If parsing fails, the input string is returned
     * unchanged.
     */
    private static String formatDate(String date){
        String result = date;
        try{
            Date targetDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(date);
            result = new SimpleDateFormat("yyyy년 MM월 dd일").format(targetDate);
        }catch(ParseException e){
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    public int getCount() {
        return certificates.size();
    }

    @Override
    public Object getItem(int position) {
        return certificates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions; rows carry no identifier of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // A new view is inflated only when no recycled view is offered. With attachToRoot false,
        // the parent supplies only layout parameters.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(AsmAuthenticatorUtil.findLayoutResource(context, "kica_auth_cert_info"), parent, false);
        }
        
        certDnView = (TextView) convertView.findViewById(AsmAuthenticatorUtil.findIdResource(context, "certDN"));
        certTypeView = (TextView) convertView.findViewById(AsmAuthenticatorUtil.findIdResource(context, "certType"));
        issuerDnView = (TextView) convertView.findViewById(AsmAuthenticatorUtil.findIdResource(context, "issuerDN"));
        expireDateView = (TextView) convertView.findViewById(AsmAuthenticatorUtil.findIdResource(context, "expireDate"));

        NPKICertificate nCertificate = certificates.get(position);

        String strPureSubject = nCertificate.getSubjectDN();
        // Takes the text after the first three characters and before the first comma, so a DN such
        // as cn=Name,ou=Unit yields Name. The DN must contain a comma, or substring throws.
        String strOrgSubject = strPureSubject.substring(3, strPureSubject.indexOf(","));
        
        String strPureIssuerDN = nCertificate.getIssuerDN();
        // Applies the same extraction to the issuer DN; the short name is then mapped to a display
        // CA name.
        String strOrgIssuerDN = strPureIssuerDN.substring(3, strPureIssuerDN.indexOf(","));
        String strConvCaName  = CertPolicyTable.lookupCaName(strOrgIssuerDN);

        String strOid = nCertificate.getPolicyOid();
        String strConvPolicy = CertPolicyTable.lookupPolicyName(strOid);
        String strOrgExpireDate = formatDate(nCertificate.getEndDate());

        AsmLogger.log("FIDO_ASM", ">>> 주체 : " + strOrgSubject);
        AsmLogger.log("FIDO_ASM", ">>> 발급자 : " + strConvCaName);
        AsmLogger.log("FIDO_ASM", ">>> 종류 : " + strConvPolicy);
        AsmLogger.log("FIDO_ASM", ">>> 만료이 : " + strOrgExpireDate);
        
        certDnView.setText(strOrgSubject);
        issuerDnView.setText("발급자 : " + strConvCaName);
        certTypeView.setText("종  류 : " + strConvPolicy);
        expireDateView.setText("만료일 : " + strOrgExpireDate);
        
        return convertView;
    }
}
