/*
 * Drives CMP commands against a CA server started in this process and registered with one
 * reference number and one authorization code. A General message fetches the CA's
 * protection/encryption certificate and a key-algorithm OID. That certificate then becomes the
 * issuer for a KeyRecovery, which sends two freshly made key pairs and must get back certificates
 * holding exactly those public keys. The server keeps the certificates it saw confirmed, so the
 * test also proves the confirmation step ran. A wrong authorization code must throw CMPException
 * and leave no message data.
 */
package com.sg.welleza.api.cmp2.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.GeneralMessageData;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.key.SGKeyPairGenerator;
import com.ellazo.security.KICAProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.SecureRandom;
import java.security.Security;

import server.ca.CaServer;
import zenvetia.core.provider.ZenveTia;

/** CMP against the CA stand-in: GenMsg for the CA's data, then key recovery with the user's keys and its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class CmpCommandTest {

    /**
     * A new server is made for each test: setUp starts it and tearDown stops it. Because of this,
     * the list of confirmed certificates starts empty in every test.
     */
    private CaServer ca;

    @Before
    public void setUp() throws Exception {
        // Providers outlive the sandbox: one a plain JUnit test registered would hand out keys of other classes.
        if (!(Security.getProvider(ZenveTia.PROVIDER_NAME) instanceof ZenveTia)) {
            // The provider is removed by name first because Security.addProvider does nothing when
            // a provider with that name is already installed.
            Security.removeProvider(ZenveTia.PROVIDER_NAME);
            Security.addProvider(new ZenveTia());
        }
        if (!(Security.getProvider(KICAProvider.PROVIDER_NAME) instanceof KICAProvider)) {
            Security.removeProvider(KICAProvider.PROVIDER_NAME);
            Security.addProvider(new KICAProvider());
        }
        SGAPI.init();
        // The server starts on port 0 and is reached only through url(), so no fixed port is
        // assumed.
        ca = CaServer.start(0);
        // The UserInfo in each test must match this reference number and authorization code; the
        // DN is the subject registered for them.
        ca.register("ref-1", "auth-1", "CN=tester,OU=test,O=Test,C=KR");
    }

    @After
    public void tearDown() {
        ca.stop();
    }

    @Test
    public void generalThenKeyRecoveryIssuesConfirmedCertificates() throws Exception {
        UserInfo user = new UserInfo("ref-1", "auth-1");
        General general = new General(user);
        general.setConnection(new CMPConnection(ca.url()));
        general.execute();
        GeneralMessageData gmd = general.getMessageData();
        assertArrayEquals(ca.caCertificate().getEncoded(), gmd.getCaProtEncCert().getEncoded());
        assertEquals("1.2.410.200004.1.4", gmd.getKeyAlgorithmOid());

        // One generator makes both 2048-bit pairs: the pair from the first initialize call becomes
        // the signing pair and the pair from the second becomes the key-management pair.
        SGKeyPairGenerator gen = SGKeyPairGenerator.getInstance(SGKeyPairGenerator.TYPE_NPKI);
        user.setSignKeyPair(gen.initialize(0, 2048, new SecureRandom()).generateKeyPair());
        user.setKmKeyPair(gen.initialize(1, 2048, new SecureRandom()).generateKeyPair());
        KeyRecovery krr = new KeyRecovery(user);
        krr.setConnection(new CMPConnection(ca.url()));
        // The issuer given to KeyRecovery is the certificate from the General response, so General
        // has to run first.
        krr.setIssuerCert(gmd.getCaProtEncCert());
        krr.execute();

        assertArrayEquals(user.getSignKeyPair().getPublic().getEncoded(), krr.getSignCert().getPublicKey().getEncoded());
        assertArrayEquals(user.getKmKeyPair().getPublic().getEncoded(), krr.getKmCert().getPublicKey().getEncoded());
        // The server must hold exactly two confirmations, one for each issued certificate, and the
        // signing certificate must be the first confirmed.
        assertEquals(2, ca.confirmedCertificates().size());
        assertArrayEquals(krr.getSignCert().getEncoded(), ca.confirmedCertificates().get(0).getEncoded());
    }

    @Test
    public void wrongAuthorizationCodeIsRefused() {
        General general = new General(new UserInfo("ref-1", "wrong"));
        general.setConnection(new CMPConnection(ca.url()));
        try {
            general.execute();
            fail();
        } catch (CMPException expected) {
            // The refused request must leave no partial message data behind.
            assertNull(general.getMessageData());
        }
    }
}
