/*
 * Each test first writes a fresh self-signed certificate, with a fixed password and ID number,
 * into the NPKI folder under the app's files directory. It then drives the XecureSmartCertManager
 * singleton against the app-data location. The tests cover: the certificate list screen; VID
 * signing that gives CMS data verifiable with the certificate; a wrong password that signs
 * nothing; password-change rules followed by delete; checking a certificate against an issuer
 * stored in the same folder; and the ID-number owner check with its result codes.
 */
package com.nortevia.xecure.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ellazo.security.provider.PKCS8Util;
import com.nortevia.xecure.crypto.CertMgr;
import com.zenvetia.kfido.SelectCertificates;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;

import kr.or.dordevik.R;

/** Certificates in the app's NPKI folder through XecureSmartCertManager and the certificate list screen. */
@RunWith(RobolectricTestRunner.class)
public class XecureSmartCertManagerTest {
    /**
     * Passed to every manager call so that lookups go to the app's files folder, where setUp wrote
     * the certificate.
     */
    private static final int APPDATA = XecureSmartCertManager.CERT_LOCATION_APPDATA;
    private X509Certificate cert;
    private XecureSmartCertManager manager;

    @Before
    public void setUp() throws Exception {
        // The password and ID number here must match those the tests pass later. Every test
        // rewrites the same DN folder.
        cert = XecureCerts.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "NPKI"), "pass1234!", "8001011234567");
        manager = XecureSmartCertManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void certificateListShowsStoredCertificate() {
        SelectCertificates screen = Robolectric.buildActivity(SelectCertificates.class).setup().get();
        ListView list = screen.findViewById(R.id.kfido_certlist);

        assertEquals(View.VISIBLE, list.getVisibility());
        // Exactly one adapter entry, with the empty-state view hidden.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.kfido_cert_noitem).getVisibility());
    }

    @Test
    public void signWithVidGivesVerifiableSignedData() throws Exception {
        // The last argument is the certificate's DER encoding in base64.
        JSONObject result = new JSONObject(manager.signDataWithVID("127.0.0.1", APPDATA, XecureCerts.DN,
                "pass1234!", "8001011234567", Base64.getEncoder().encodeToString(cert.getEncoded())));

        // SIGN_DATA holds base64 CMS SignedData. Its first signer is verified through the "SC"
        // provider that XecureCerts registered.
        CMSSignedData signed = new CMSSignedData(Base64.getDecoder().decode(result.getString("SIGN_DATA")));
        SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("SC").build(cert)));
        // The signed content is fixed text from the manager, compared as UTF-8; the caller passes
        // no content of its own.
        assertEquals("전자서명합니다.", new String((byte[]) signed.getSignedContent().getContent(), "UTF-8"));
        assertFalse(result.getString("VID_INFO").isEmpty());
        // A self-signed certificate verifies against its own key, which gives 0.
        assertEquals(0, manager.verifyCert(APPDATA, XecureCerts.DN));
    }

    @Test
    public void wrongPasswordSignsNothing() throws Exception {
        JSONObject result = new JSONObject(manager.signDataWithVID("127.0.0.1", APPDATA, XecureCerts.DN,
                "wrong", "8001011234567", Base64.getEncoder().encodeToString(cert.getEncoded())));
        assertEquals("", result.getString("SIGN_DATA"));
    }

    @Test
    public void changePasswordThenDelete() throws Exception {
        byte[] key = {1};
        // The new password "short" is refused with CHANGE_RESULT false. The next call shows that a
        // wrong old password yields a message instead of a change.
        assertFalse(new JSONObject(manager.changePassword(APPDATA, XecureCerts.DN, key, "pass1234!", "short")).getBoolean("CHANGE_RESULT"));
        JSONObject wrongOld = new JSONObject(manager.changePassword(APPDATA, XecureCerts.DN, key, "nope", "newpass123!"));
        assertEquals("인증서 비밀번호가 틀립니다.", wrongOld.getString("CHANGE_MSG"));

        // After a real change only the new password verifies, and the rewritten key file still
        // names the SEED-CBC-with-SHA1 algorithm.
        assertTrue(new JSONObject(manager.changePassword(APPDATA, XecureCerts.DN, key, "pass1234!", "newpass123!")).getBoolean("CHANGE_RESULT"));
        assertTrue(manager.verifyPassword(APPDATA, XecureCerts.DN, key, "newpass123!"));
        assertFalse(manager.verifyPassword(APPDATA, XecureCerts.DN, key, "pass1234!"));
        File keyFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NPKI/yessign/USER/" + XecureCerts.DN + "/signPri.key");
        assertEquals(PKCS8Util.SEED_CBC_WITH_SHA1, EncryptedPrivateKeyInfo.getInstance(Files.readAllBytes(keyFile.toPath()))
                .getEncryptionAlgorithm().getAlgorithm().getId());

        // After the delete, the list for this location has no certificates.
        assertTrue(manager.deleteCert(APPDATA, XecureCerts.DN));
        assertEquals(0, new JSONObject(manager.getUserCertList(APPDATA, true)).getJSONArray("certInfo").length());
    }

    @Test
    public void certificateIsCheckedAgainstItsIssuer() throws Exception {
        File npki = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NPKI");
        String caDn = "CN=yessignCA,O=yessign,C=KR", userDn = "CN=issued,OU=test,O=yessign,C=KR";
        KeyPair ca = XecureCerts.keyPair(), user = XecureCerts.keyPair();
        // Signed by its own key while naming the CA as issuer, with no CA stored, the user
        // certificate fails with ERR_SIGNATURE.
        XecureCerts.write(npki, userDn, user, caDn, user.getPrivate(), "pass1234!", "8001011234567");
        assertEquals(CertMgr.ERR_SIGNATURE, manager.verifyCert(APPDATA, userDn));

        // Storing a self-signed CA does not help while the user certificate is signed by the user
        // key. Rewriting the same DN signed with the CA key then gives 0.
        XecureCerts.write(npki, caDn, ca, caDn, ca.getPrivate(), "pass1234!", "8001011234567");
        assertEquals(CertMgr.ERR_SIGNATURE, manager.verifyCert(APPDATA, userDn));
        XecureCerts.write(npki, userDn, user, caDn, ca.getPrivate(), "pass1234!", "8001011234567");
        assertEquals(0, manager.verifyCert(APPDATA, userDn));
    }

    @Test
    public void ownerCheckComparesIdNumberWithCertificateVid() throws Exception {
        // VERIFY_RESULT is 0 when the ID number matches the VID and 1 for a different number with
        // the right password. It is 2 with a message when the password is wrong, as the next test
        // shows.
        assertEquals(0, new JSONObject(manager.verifyCertWithVID(APPDATA, XecureCerts.DN, "pass1234!", "8001011234567")).getInt("VERIFY_RESULT"));
        assertEquals(1, new JSONObject(manager.verifyCertWithVID(APPDATA, XecureCerts.DN, "pass1234!", "9001011234567")).getInt("VERIFY_RESULT"));
    }

    @Test
    public void ownerCheckWithWrongPasswordReportsWrongPassword() throws Exception {
        JSONObject result = new JSONObject(manager.verifyCertWithVID(APPDATA, XecureCerts.DN, "wrong", "8001011234567"));
        assertEquals(2, result.getInt("VERIFY_RESULT"));
        assertEquals("인증서 암호가 올바르지 않습니다.", result.getString("VERIFY_MSG"));
    }
}
