/*
 * Creates Ed25519 DIDs with DID.didCreate and checks the results. The key named in the document's
 * proof must have the id DID plus #keys-1, the document must verify against that key's public
 * bytes, and it must stop verifying once one URL in the serialized text is changed. The DID from
 * DidHelper must be did:insurer: followed by the Base582 encoding of the public key's SHA-256.
 * Other tests cover pretty serialization read back, a deactivate request whose hex signature
 * covers its fields in a fixed order, and the device cipher's round trip, where a ciphertext one
 * byte short is rejected with SecurityException.
 */
package com.soltato.dsdid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltato.dsdid.cipher.CipherBase;
import com.soltato.dsdid.cipher.CipherProvider;
import com.soltato.dsdid.crypto.Ed25519;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.diddoc.pubkey.DidPublicKeyPrimitive;
import com.soltato.dsdid.service.vo.DIDVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import kr.or.valsatec.wbm.activity.DidHelper;
import kr.re.etri.did.utility.Base582;

/** Jobs 2 and 3: an Ed25519 key set, a DID and its signed document; a signed registry request for it. */
@RunWith(RobolectricTestRunner.class)
public class DidCreateTest {

    @Test
    public void ed25519DidDocumentIsSignedAndVerifies() throws Exception {
        DIDVO vo = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22);
        DidDocument doc = vo.getDidDocument();

        DidPublicKeyPrimitive key = doc.findPublicKey(doc.getProof().getVerificationMethod());
        assertEquals(doc.getDid() + "#keys-1", key.getId());
        assertTrue(doc.verify(key.getPublicKeyEncoded()));
        // The signature must have two URL-safe Base64 parts around an empty middle part, which
        // gives the two adjacent dots.
        assertTrue(doc.getProof().getSignature().matches("[A-Za-z0-9_-]+\\.\\.[A-Za-z0-9_-]+"));
        DidDocument changed = new DidDocument();
        // Changing one URL in the serialized text must break verification, so the proof must cover
        // that field.
        changed.deserialize(doc.serialize().replace("https://openid.example.com/", "https://openid.example.net/"));
        assertFalse(changed.verify(key.getPublicKeyEncoded()));

        byte[] pub = vo.getKeySet().getPublicKey();
        // The expected DID is rebuilt here from the public key, so the test pins the exact
        // derivation rather than just the prefix.
        assertEquals("did:insurer:" + Base582.encode(MessageDigest.getInstance("SHA-256").digest(pub)), DidHelper.createDid(pub));
    }

    @Test
    public void documentSerializesPrettyWhenAskedAndReadsBack() throws Exception {
        DIDVO vo = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22);
        DidDocument doc = vo.getDidDocument();
        doc.toPrettyString(true);
        String pretty = doc.serialize();
        // After the toPrettyString(true) call, serialize must produce newline- and tab-indented
        // output.
        assertTrue(pretty.startsWith("{\n\t"));
        DidDocument back = new DidDocument();
        back.deserialize(pretty);
        // The proof must still verify after the pretty text is read back, so whitespace must not
        // affect it.
        assertTrue(back.verify(vo.getKeySet().getPublicKey()));
    }

    @Test
    public void deactivateRequestIsSignedOverItsFields() throws Exception {
        DIDVO vo = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22);
        DidDocument doc = vo.getDidDocument();
        String keyId = doc.getPublicKeySet().get(0).getId();
        byte[] pub = vo.getKeySet().getPublicKey();

        JsonObject msg = JsonParser.parseString(DID.getInstance().didDeactivateRequestMessage(doc.getDid(), keyId, vo.getKeySet().getPrivateKey(), pub)).getAsJsonObject();
        // The signed text is the literal deactivate, then the DID, the nonce from the message and
        // the key id, joined without separators.
        String signed = "deactivate" + doc.getDid() + msg.get("nonce").getAsString() + keyId;
        assertEquals(keyId, msg.get("publicKeyId").getAsString());
        assertTrue(Ed25519.verify(signed.getBytes("UTF-8"), org.apache.commons.codec.binary.Hex.decodeHex(msg.get("signature").getAsString()), pub));
        // Adding a single character in front must make verification fail.
        assertTrue(!Ed25519.verify(("x" + signed).getBytes("UTF-8"), org.apache.commons.codec.binary.Hex.decodeHex(msg.get("signature").getAsString()), pub));
    }

    @Test
    public void deviceCipherReadsBackAndRefusesCorruptData() throws Exception {
        CipherBase cipher = CipherProvider.createCipher(RuntimeEnvironment.getApplication());
        byte[] sealed = cipher.encrypt("did:ds:1".getBytes("UTF-8"));
        assertEquals("did:ds:1", new String(cipher.decrypt(sealed), "UTF-8"));
        // A ciphertext one byte short must throw SecurityException rather than return data.
        assertThrows(SecurityException.class, () -> cipher.decrypt(java.util.Arrays.copyOf(sealed, sealed.length - 1)));
    }
}
