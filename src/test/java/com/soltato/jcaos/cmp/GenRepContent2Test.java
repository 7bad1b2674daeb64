/*
 * Checks that GenRepContent2 finds the CA protocol encryption certificate entry in a general
 * response body. Two bodies are built with BouncyCastle: one holds a preferred-symmetric-algorithm
 * entry followed by a caProtEncCert entry, the other holds only the first entry. The first must
 * report the entry and encode back to the same bytes; the second must not report it.
 */
package com.soltato.jcaos.cmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.GenRepContent;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import org.junit.Test;

/** A GenRep body as a CA sends it, parsed and encoded again by the library. */
public class GenRepContent2Test {

    @Test
    public void findsCaProtEncCertEntry() throws Exception {
        // The caProtEncCert entry sits second and carries a DER NULL value, so it must be found
        // after another entry, without a certificate present.
        byte[] withCert = new GenRepContent(new InfoTypeAndValue[] {
                new InfoTypeAndValue(CMPObjectIdentifiers.it_preferredSymAlg, DERNull.INSTANCE),
                new InfoTypeAndValue(CMPObjectIdentifiers.it_caProtEncCert, DERNull.INSTANCE) }).getDEREncoded();
        byte[] without = new GenRepContent(new InfoTypeAndValue(CMPObjectIdentifiers.it_preferredSymAlg)).getDEREncoded();

        GenRepContent2 rep = GenRepContent2.getInstance(withCert);
        assertTrue(rep.hasCaProtEncCert());
        assertArrayEquals(withCert, rep.getEncoded());
        assertFalse(GenRepContent2.getInstance(without).hasCaProtEncCert());
    }
}
