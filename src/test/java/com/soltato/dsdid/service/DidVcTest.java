/*
 * Drives a credential's lifecycle against two in-process HTTP servers: a DID registry, and an
 * issuer that is handed that registry. setUp registers a fresh holder DID and runs a
 * Diffie-Hellman exchange with the issuer. It keeps the session id, nonce and hex session key that
 * the session-bound request messages take. The helpers post JSON and read back resultCode, so each
 * test is a chain of request messages whose codes are asserted: 200 when accepted, 403 when
 * refused. The tests cover issue, registration, presentation, revocation and status, and the
 * refusal of a forged credential and of a revoke message rewritten to name another credential.
 */
package com.soltato.dsdid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.didauth.DHUtils;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.service.vo.DIDVO;
import com.soltato.dsdid.vc.employment.VCEmployMentCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;

import javax.crypto.interfaces.DHPublicKey;

import server.did.DidRegistryServer;
import server.did.VcIssuerServer;

/** Job 5: a credential issued, registered, presented, revoked and its status read, against the issuer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DidVcTest {
    private final DIDVC didvc = DIDVC.getInstance();
    private DidRegistryServer registry;
    private VcIssuerServer issuer;
    private DIDVO holder;
    /**
     * Filled by setUp from the issuer's session reply; key is the DH session key as hex, the form
     * taken both by the request builders and by DHUtils.decrypt.
     */
    private String did, sessionId, nonce, key;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS choose a free port, and url() reports the real address; the issuer is
        // given the registry object itself.
        registry = DidRegistryServer.start(0);
        issuer = VcIssuerServer.start(0, registry);
        holder = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22);
        did = holder.getDidDocument().getDid();
        // The holder's DID document is registered before any issuer call is made.
        send(registry.url(), DID.getInstance().didCreateRequestMessage(holder.getDidDocument()));
        KeyPair dh = DIDAuth.getInstance().makeKey();
        // Sends only the DH public value y as a bare JSON number; the whole reply text, not just
        // one field, is then passed to makeSessionKey.
        JsonObject session = send(issuer.url(), "{\"y\":" + ((DHPublicKey) dh.getPublic()).getY() + "}");
        key = DHUtils.byteArrayToHex(DIDAuth.getInstance().makeSessionKey(session.toString(), dh).getEncoded());
        sessionId = session.get("sessionId").getAsString();
        nonce = session.get("nonce").getAsString();
    }

    @After
    public void tearDown() {
        issuer.stop();
        registry.stop();
    }

    /**
     * A null message sends a plain GET with no body, while setDoOutput makes it a POST;
     * getInputStream throws for HTTP status 400 and up, so refusals must arrive as normal replies
     * carrying resultCode 403.
     */
    private static JsonObject send(String url, String message) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (message != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(message.getBytes(StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private String code(String message) throws Exception {
        return send(issuer.url(), message).get("resultCode").getAsString();
    }

    /**
     * Two round trips: an accept request that must return 200, then the issue request, whose
     * vcIssueCompleteEncoded field is decrypted with the session key to give the credential's JSON
     * text.
     */
    private String issue() throws Exception {
        Claim claim = new Claim();
        claim.setName("Hong");
        claim.setCompany("Valsatec");
        assertEquals("200", code(didvc.vcIssueAcceptRequestMessage(nonce, did, issuer.issuerDid(), claim, key, sessionId)));
        JsonObject issued = send(issuer.url(), didvc.vcIssueRequestMessage(nonce, did, issuer.issuerDid(), claim, key, sessionId));
        return DHUtils.decrypt(issued.get("vcIssueCompleteEncoded").getAsString(), DHUtils.toByteArray(key));
    }

    /**
     * The status URL comes from the credential itself and is fetched by GET; getVCStatus turns
     * that reply into the status word the tests compare.
     */
    private String status(String vc) throws Exception {
        return didvc.getVCStatus(vc, send(didvc.getVCStatusUrl(vc), null).toString());
    }

    @Test
    public void issuePresentRevokeStatus() throws Exception {
        String vc = issue();
        assertEquals("200", code(didvc.vcRegistrationAcceptRequestMessage(nonce, did, vc, key, sessionId)));
        assertEquals("200", code(didvc.vcPresentRequestMessage(nonce, did, vc, key, sessionId)));
        // Before revocation, a registered and presented credential reads "정상".
        assertEquals("정상", status(vc));

        String vid = JsonParser.parseString(vc).getAsJsonObject().get("id").getAsString();
        // The revoke message is signed with the holder's own key pair and DID document rather than
        // the DH session, so only the credential id is needed from vc.
        assertEquals("200", code(didvc.vcRevokeRequestMessage(vid, holder.getDidDocument(), holder.getKeySet().getPrivateKey(), holder.getKeySet().getPublicKey())));

        // After revocation the status word becomes "폐기", and presenting the same credential again
        // is refused with 403.
        assertEquals("폐기", status(vc));
        assertEquals("403", code(didvc.vcPresentRequestMessage(nonce, did, vc, key, sessionId)));
    }

    @Test
    public void revokeReplayedForAnotherCredentialIsRefused() throws Exception {
        String vid1 = JsonParser.parseString(issue()).getAsJsonObject().get("id").getAsString();
        String vid2 = JsonParser.parseString(issue()).getAsJsonObject().get("id").getAsString();
        String revoke = didvc.vcRevokeRequestMessage(vid1, holder.getDidDocument(), holder.getKeySet().getPrivateKey(), holder.getKeySet().getPublicKey());
        // The message was built for vid1, so rewriting it to name vid2 must be refused; the
        // untouched message is then still accepted, so the refused attempt did not use it up.
        assertEquals("403", code(revoke.replace(vid1, vid2)));
        assertEquals("200", code(revoke));
    }

    @Test
    public void holderChecksIssuedCredentialWithIssuerDocument() throws Exception {
        VCEmployMentCertificate vc = new VCEmployMentCertificate();
        vc.deserialize(issue());
        DidDocument issuerDoc = new DidDocument();
        // Looks up the issuer's DID document on the registry by the credential's issuer DID, then
        // verifies the proof with the key that the proof's verification method names.
        issuerDoc.deserialize(send(registry.url(), DID.getInstance().didReadRequestMessage(vc.getIssuer())).get("document").toString());
        assertTrue(vc.verify(issuerDoc.findPublicKey(vc.getProof().getVerificationMethod()).getPublicKeyEncoded()));
    }

    @Test
    public void tamperedCredentialIsRefused() throws Exception {
        String vc = issue();
        // Changes one claim value inside the signed credential text; the forged copy must be
        // refused, and the genuine one must still be accepted afterwards.
        String forged = vc.replace("Hong", "Kim");
        assertEquals("403", code(didvc.vcRegistrationAcceptRequestMessage(nonce, did, forged, key, sessionId)));
        assertEquals("200", code(didvc.vcRegistrationAcceptRequestMessage(nonce, did, vc, key, sessionId)));
    }
}
