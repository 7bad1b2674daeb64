/*
 * Signs and envelopes a file through SGP7FileEncoder and opens it with SGP7FileDecoder, using the
 * test certificate as both signer and recipient. roundTrip writes the input to a temp file,
 * encodes it, checks that the returned size equals the output file's length, decodes it into a
 * second file and compares the bytes. The tests add three checks: the encoded file must not
 * contain the plaintext, the first signature info must name the test subject, and output files
 * pre-filled with 40000 bytes must end up truncated rather than overwritten only at their start.
 */
package com.sg.welleza.api.pkcs7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.key.SGCertificateSet;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** A file signed and enveloped to a recipient (PKCS#7 header, then the ciphertext) and opened again. */
@RunWith(RobolectricTestRunner.class)
public class SGP7FileTest {

    /**
     * Each test gets a fresh directory. roundTrip creates src.txt with TemporaryFolder.newFile,
     * which fails if the file already exists, so roundTrip can run only once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signsEnvelopsAndOpensFile() throws Exception {
        // These are 20000 identical bytes, so any eight-byte run of them left unencrypted would
        // show up in the output check.
        byte[] data = new byte[20000];
        Arrays.fill(data, (byte) 'x');
        File p7 = new File(tmp.getRoot(), "p7.out");
        SGSignedAndEnvelopedData parser = roundTrip(data, p7, new File(tmp.getRoot(), "out.txt"));
        assertFalse(new String(Files.readAllBytes(p7.toPath()), StandardCharsets.ISO_8859_1).contains("xxxxxxxx"));
        assertEquals(TestCerts.cert.getSubjectDN(), ((SGSignatureInfo) parser.getSignatureInfos().get(0)).getSignCertificate().getSubjectDN());
    }

    @Test
    public void overwritesLongerFilesLeftFromAnEarlierRun() throws Exception {
        // These leftovers are longer than anything the short input produces. If the encoder or
        // decoder wrote over the start of a file but kept its tail, the checks would see 'o' bytes
        // or a length mismatch.
        byte[] old = new byte[40000];
        Arrays.fill(old, (byte) 'o');
        File p7 = tmp.newFile("p7.out");
        File out = tmp.newFile("out.txt");
        Files.write(p7.toPath(), old);
        Files.write(out.toPath(), old);
        roundTrip("short file".getBytes(StandardCharsets.UTF_8), p7, out);
        // Only p7 is checked here. roundTrip has already compared out byte for byte with the
        // input, which covers its truncation.
        assertFalse(new String(Files.readAllBytes(p7.toPath()), StandardCharsets.ISO_8859_1).contains("oooooooo"));
    }

    /** Signs and envelops data into p7, opens p7 into out and checks both files; returns the parser. */
    private SGSignedAndEnvelopedData roundTrip(byte[] data, File p7, File out) throws Exception {
        SGAPI.init();
        TestCerts.make();
        NPKIPrivateKey key = new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "pw", null);
        SGCertificateSet signer = new SGCertificateSet();
        signer.setSignCertificate(TestCerts.cert);
        signer.setSignPrivateKey(key);
        File src = tmp.newFile("src.txt");
        Files.write(src.toPath(), data);

        SGSignedAndEnvelopedDataGenerator gen = new SGSignedAndEnvelopedDataGenerator("SEED/CBC/PKCS5", "SHA-256");
        gen.init(SGEnvelopedDataGenerator.DETACHED);
        gen.addRecipient(TestCerts.cert);
        gen.addSignerCertificate(signer);
        long size = new SGP7FileEncoder(gen).encode(src.getPath(), p7.getPath());
        // The count returned by encode must equal the size of the file on disk, so it must count
        // every byte written.
        assertEquals(p7.length(), size);

        SGSignedAndEnvelopedData parser = new SGSignedAndEnvelopedData();
        parser.init(1, TestCerts.cert, key);
        // decode returns the number of plaintext bytes written to out.
        assertEquals(data.length, new SGP7FileDecoder(parser).decode(p7.getPath(), out.getPath()));
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        return parser;
    }
}
