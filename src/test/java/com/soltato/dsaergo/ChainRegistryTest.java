/*
 * Runs DsAergoBroker against a chain node server started in this process. Before any test, the
 * node starts on port 0, and a temporary properties file that points the broker's base URL and
 * VC-status URL at it is loaded into DsAergoConfig. One test walks a DID document through
 * register, read, duplicate register, update and delete, then a read and an update after the
 * delete. It checks the error codes and that exactly three transactions reach the node. The other
 * test stores a status VC and reads it back by the last segment of its id URL.
 */
package com.soltato.dsaergo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.soltato.dsaergo.config.DsAergoConfig;
import com.soltato.dsaergo.exception.DAException;
import com.soltato.dsaergo.exception.ErrorCode;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.service.DID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.aergo.ChainNodeServer;

/** Job 6: DID documents and a VC status on the chain registry (chain node stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ChainRegistryTest {
    /**
     * The node is shared by the whole class: it starts once in startNode and stops once in
     * stopNode.
     */
    private static ChainNodeServer node;

    @BeforeClass
    public static void startNode() throws Exception {
        node = ChainNodeServer.start(0);
        File conf = File.createTempFile("conf", ".properties");
        conf.deleteOnExit();
        // Both keys point at the node, and the status URL adds the /status/ path.
        Files.writeString(conf.toPath(), "aergo-broker.base-url=" + node.url() + "\naergo-broker.vc-status-sdk-url=" + node.url() + "/status/\n");
        // This config is loaded before any test runs, so every broker call in the tests goes to
        // this node.
        DsAergoConfig.getInstance(conf.getPath());
    }

    @AfterClass
    public static void stopNode() {
        node.stop();
    }

    @Test
    public void didDocumentIsRegisteredUpdatedAndDeleted() throws Exception {
        DidDocument doc = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22).getDidDocument();
        // Counting from a baseline keeps transactions from the other test out of the final check.
        int before = node.transactions().size();

        DsAergoBroker.registDidDoc(doc);
        assertEquals(doc.serialize(), DsAergoBroker.readDidDoc(doc.getDid()));
        // Registering the same DID a second time is refused with ERR_REGIST_QUERY_RESULT_NOT_NULL.
        assertEquals(ErrorCode.ERR_REGIST_QUERY_RESULT_NOT_NULL,
                assertThrows(DAException.class, () -> DsAergoBroker.registDidDoc(doc)).getCode());

        DsAergoBroker.updateDidDoc(doc);
        assertEquals(doc.serialize(), DsAergoBroker.readDidDoc(doc.getDid()));

        DsAergoBroker.deleteDidDoc(doc.getDid());
        assertEquals(ErrorCode.ERR_QUERY_RESULT_NULL,
                assertThrows(DAException.class, () -> DsAergoBroker.readDidDoc(doc.getDid())).getCode());
        assertEquals(ErrorCode.ERR_UPDATE_QUERY_RESULT_NULL,
                assertThrows(DAException.class, () -> DsAergoBroker.updateDidDoc(doc)).getCode());
        // Exactly three transactions are added, one each for register, update and delete. The
        // refused register, the refused update and the reads must add none.
        assertEquals(before + 3, node.transactions().size());
    }

    @Test
    public void vcStatusIsKeyedByTheLastPathSegment() {
        String vc = "{\"id\":\"https://issuer/status/7\",\"status\":\"revoked\"}";
        DsAergoBroker.registStatusVC(vc);
        // A different host with the same final segment, 7, still finds the stored VC, so only that
        // segment is used as the key.
        assertEquals(vc, DsAergoBroker.readStatusVC("https://other/status/7"));
        assertEquals(ErrorCode.ERR_QUERY_RESULT_NULL,
                assertThrows(DAException.class, () -> DsAergoBroker.readStatusVC("https://issuer/status/8")).getCode());
        // An id that is a JSON number rather than a URL string is refused with
        // ERR_JSON_PARSE_EXCEPTION.
        assertEquals(ErrorCode.ERR_JSON_PARSE_EXCEPTION,
                assertThrows(DAException.class, () -> DsAergoBroker.registStatusVC("{\"id\":7}")).getCode());
    }
}
