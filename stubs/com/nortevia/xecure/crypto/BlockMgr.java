// Stand-in for the certificate SDK's block cipher to the gateway (native library and gateway not available): SEED-CBC under the session key, Base64.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.util.XCoreUtil;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class BlockMgr {

    private static BlockMgr instance;

    public static synchronized BlockMgr getInstance() {
        if (instance == null) {
            Security.addProvider(new BouncyCastleProvider());
            instance = new BlockMgr();
        }
        return instance;
    }

    public String blockEncEx(long aSessionID, String aXaddr, String aPath, String aPlain, String aMethod,
                             String aCaName) {
        return blockEncBin(aSessionID, aXaddr, aPath, aPlain.getBytes(Charset.forName("UTF-8")), -1, aMethod, aCaName);
    }

    /** IV and cipher text, Base64; "" on failure (see LastErrCode). */
    public String blockEncBin(long aSessionID, String aXaddr, String aPath, byte[] aBin, int aLength, String aMethod,
                              String aCaName) {
        try {
            byte[] plain = aLength < 0 ? aBin : Arrays.copyOf(aBin, aLength);
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", "SC");
            c.init(Cipher.ENCRYPT_MODE, XCoreUtil.getInstance().sessionKey(aXaddr, true), new IvParameterSpec(iv));
            byte[] enc = c.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, iv.length + enc.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            XCoreUtil.getInstance().setLastError(-2, "block encryption failed: " + e.getMessage());
            return "";
        }
    }

    /** The plain bytes, or null when there is no session or the cipher text does not decrypt. */
    public byte[] blockDecBin(String aXaddr, String aCipher) {
        SecretKey key = XCoreUtil.getInstance().sessionKey(aXaddr, false);
        if (key == null) {
            XCoreUtil.getInstance().setLastError(-1, "no session for " + aXaddr);
            return null;
        }
        try {
            byte[] in = Base64.getMimeDecoder().decode(aCipher);
            Cipher c = Cipher.getInstance("SEED/CBC/PKCS5Padding", "SC");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return c.doFinal(in, 16, in.length - 16);
        } catch (Exception e) {
            XCoreUtil.getInstance().setLastError(-3, "block decryption failed: " + e.getMessage());
            return null;
        }
    }

    public String blockDecEx(String aXaddr, String aCipher, String aCharacterSet) {
        byte[] plain = blockDecBin(aXaddr, aCipher);
        if (plain == null) return "";
        return new String(plain, Charset.forName(aCharacterSet == null || aCharacterSet.length() == 0
                ? "UTF-8" : aCharacterSet));
    }
}
