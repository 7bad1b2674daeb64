/*
 * Sends DID registry request messages as HTTP POSTs to a registry server started for each test on
 * port 0 and reads the resultCode from its JSON reply. Create, a duplicate create, read,
 * deactivate with a foreign key, deactivate with the owner's key, and a read after deactivation
 * must give 200, 409, the document, 400, 200 and 404 in that order. A create message whose proof
 * signature is swapped for another document's must give 400, while the unchanged message is still
 * accepted afterwards.
 */
package com.soltato.dsdid.service;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.service.vo.DIDVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.did.DidRegistryServer;

/** Job 3: the signed registry requests against the registry stand-in, which checks the signatures. */
@RunWith(RobolectricTestRunner.class)
public class DidRegistryTest {
    private DidRegistryServer registry;

    @Before
    public void setUp() throws Exception {
        registry = DidRegistryServer.start(0);
    }

    @After
    public void tearDown() {
        registry.stop();
    }

    /**
     * setDoOutput makes HttpURLConnection send the body as a POST. getInputStream throws
     * IOException on HTTP error statuses, so even refusals such as 400, 404 and 409 must come back
     * inside the JSON resultCode for this to work.
     */
    private JsonObject send(String message) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(registry.url()).openConnection();
        c.setDoOutput(true);
        // Closing the stream finishes the body before the response is read.
        try (OutputStream os = c.getOutputStream()) {
            os.write(message.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void createReadDeactivate() throws Exception {
        DIDVO vo = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22);
        DidDocument doc = vo.getDidDocument();
        String keyId = doc.getPublicKeySet().get(0).getId();

        assertEquals("200", send(DID.getInstance().didCreateRequestMessage(doc)).get("resultCode").getAsString());
        assertEquals("409", send(DID.getInstance().didCreateRequestMessage(doc)).get("resultCode").getAsString());
        JsonObject read = send(DID.getInstance().didReadRequestMessage(doc.getDid()));
        assertEquals(doc.getDid(), read.getAsJsonObject("document").get("id").getAsString());

        // A second DID whose keys do not belong to doc.
        DIDVO other = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22);
        // The key id is right, but the request is signed with the other DID's key, so it is
        // refused and the DID stays active.
        assertEquals("400", send(DID.getInstance().didDeactivateRequestMessage(doc.getDid(), keyId,
                other.getKeySet().getPrivateKey(), other.getKeySet().getPublicKey())).get("resultCode").getAsString());
        assertEquals("200", send(DID.getInstance().didDeactivateRequestMessage(doc.getDid(), keyId,
                vo.getKeySet().getPrivateKey(), vo.getKeySet().getPublicKey())).get("resultCode").getAsString());
        assertEquals("404", send(DID.getInstance().didReadRequestMessage(doc.getDid())).get("resultCode").getAsString());
    }

    @Test
    public void proofSignedByAnotherKeyIsRefused() throws Exception {
        DidDocument doc = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22).getDidDocument();
        DidDocument other = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22).getDidDocument();
        String message = DID.getInstance().didCreateRequestMessage(doc);
        // Only the signature text changes; every other part of the message is the original.
        String forged = message.replace(doc.getProof().getSignature(), other.getProof().getSignature());
        assertEquals("400", send(forged).get("resultCode").getAsString());
        // This is sent after the forgery. The refused request registered nothing, so the genuine
        // create must still succeed.
        assertEquals("200", send(message).get("resultCode").getAsString());
    }
}
