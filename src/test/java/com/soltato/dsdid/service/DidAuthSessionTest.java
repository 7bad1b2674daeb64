/*
 * Checks Diffie-Hellman session keys between the app and another party. Both key pairs come from
 * DIDAuth.makeKey. The app derives its key from a JSON response that carries the peer's public
 * value y; the result must equal what DHUtils derives on the peer's side and must work for encrypt
 * and decrypt. A second test builds a VC issue-accept request from a hex session key and checks
 * that the session id is readable while the inner DID and claim decrypt under that key.
 */
package com.soltato.dsdid.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.didauth.DHUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;

import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPublicKey;

/** Jobs 4 and 5: one DH session key on both sides; a credential request sealed under it. */
@RunWith(RobolectricTestRunner.class)
public class DidAuthSessionTest {

    @org.junit.Before
    public void didMadeFirst() throws Exception {
        // as in the app, the DID is made and signed (ProofSigner adds its provider) before a session
        DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22);
    }

    @Test
    public void bothSidesDeriveTheSameSessionKey() throws Exception {
        KeyPair app = DIDAuth.getInstance().makeKey();
        KeyPair verifier = DIDAuth.getInstance().makeKey();
        // The response carries only the peer's y, written as a JSON number; the app's own key pair
        // is the only other input to makeSessionKey.
        String response = "{\"y\":" + ((DHPublicKey) verifier.getPublic()).getY() + "}";

        SecretKey appKey = DIDAuth.getInstance().makeSessionKey(response, app);

        // Key agreement on the other side uses the verifier's private key with the app's public
        // key, and it must give byte-for-byte the same secret.
        assertArrayEquals(DHUtils.makeSecretKey(verifier, app.getPublic()).getEncoded(), appKey.getEncoded());
        String sealed = DHUtils.encrypt("{\"vc\":1}", appKey.getEncoded());
        assertEquals("{\"vc\":1}", DHUtils.decrypt(sealed, DHUtils.makeSecretKey(verifier, app.getPublic()).getEncoded()));
    }

    @Test
    public void issueAcceptIsSealedUnderTheSessionKey() throws Exception {
        KeyPair app = DIDAuth.getInstance().makeKey();
        KeyPair issuer = DIDAuth.getInstance().makeKey();
        // Here the issuer side derives the key, and the app side then gets it only as hex text
        // inside the request.
        byte[] key = DHUtils.makeSecretKey(issuer, app.getPublic()).getEncoded();
        Claim claim = new Claim();
        claim.setName("Hong");

        JsonObject msg = JsonParser.parseString(DIDVC.getInstance().vcIssueAcceptRequestMessage("0a0b", "did:ds:holder", "did:ds:issuer",
                claim, DHUtils.byteArrayToHex(key), "c0ffee")).getAsJsonObject();

        // The session id is a plain field of the message, outside the encrypted part.
        assertEquals("c0ffee", msg.get("sessionId").getAsString());
        // The encrypted field must decrypt under the raw key bytes and parse as JSON holding the
        // holder DID and the claim.
        JsonObject inner = JsonParser.parseString(DHUtils.decrypt(msg.get("vcIssueAcceptEncoded").getAsString(), key)).getAsJsonObject();
        assertEquals("did:ds:holder", inner.get("did").getAsString());
        assertEquals("Hong", inner.getAsJsonObject("claim").get("name").getAsString());
    }
}
