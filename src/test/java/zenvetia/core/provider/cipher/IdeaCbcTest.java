/*
 * Checks the provider's IDEA key generator and its CBC mode against Spongy Castle's IDEA in CBC,
 * on one 16-byte message and a fixed 8-byte IV. The ciphertext must match the reference, and
 * decrypting must restore the plain text.
 */
package zenvetia.core.provider.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.spongycastle.crypto.engines.IDEAEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.spec.IvParameterSpec;

public class IdeaCbcTest {

    @Test
    public void ideaKeyEncryptsAndDecryptsInCbc() throws Exception {
        SecretKey key = new IDEAKeyGenerator().generateKey();
        assertEquals(16, key.getEncoded().length);
        byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] plain = "sixteen byte msg".getBytes("UTF-8");
        CBCBlockCipher reference = new CBCBlockCipher(new IDEAEngine());
        reference.init(true, new ParametersWithIV(new KeyParameter(key.getEncoded()), iv));
        byte[] expected = new byte[16];
        // IDEA works on 8-byte blocks, so two calls cover the 16 bytes. The CBC state carries from
        // the first block into the second.
        reference.processBlock(plain, 0, expected, 0);
        reference.processBlock(plain, 8, expected, 8);

        ModeCBC enc = new ModeCBC(new IDEA());
        // In ModeCBC.init, false selects encryption and true decryption, as the match with the
        // reference shows.
        enc.init(false, key, new IvParameterSpec(iv), null);
        byte[] cipherText = new byte[16];
        // finish returns the bytes written: 16, which shows no padding block is added to the
        // block-aligned input.
        assertEquals(16, enc.finish(plain, 0, 16, cipherText, 0));
        assertArrayEquals(expected, cipherText);

        ModeCBC dec = new ModeCBC(new IDEA());
        dec.init(true, key, new IvParameterSpec(iv), null);
        byte[] back = new byte[16];
        dec.finish(expected, 0, 16, back, 0);
        assertArrayEquals(plain, back);
    }
}
