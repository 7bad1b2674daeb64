/*
 * Raw RSA signing and verification as modular exponentiation, plus conversion of an integer to
 * exactly k bytes. sign and verify each cast the key to its RSA interface and reject a
 * representative outside 0 to n − 1. They then raise it to the private or public exponent modulo
 * n. integerToOctets fits BigInteger's two's-complement bytes to length k.
 */
package zenvetia.core.provider.rsa.sig;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * RSA signature primitives RSASP1 and RSAVP1 (PKCS #1 v2.1, 5.2) and I2OSP.
 */
public final class RSAPSSA
{
  private RSAPSSA()
  {
  }

  public static BigInteger sign(PrivateKey K, BigInteger m)
  {
    RSAPrivateKey key = (RSAPrivateKey) K;
    if (m.signum() < 0 || m.compareTo(key.getModulus()) >= 0)
      throw new IllegalArgumentException("message representative out of range");
    return m.modPow(key.getPrivateExponent(), key.getModulus());
  }

  public static BigInteger verify(PublicKey K, BigInteger s)
  {
    RSAPublicKey key = (RSAPublicKey) K;
    if (s.signum() < 0 || s.compareTo(key.getModulus()) >= 0)
      throw new IllegalArgumentException("signature representative out of range");
    return s.modPow(key.getPublicExponent(), key.getModulus());
  }

  /**
   * The integer as exactly k big-endian bytes.
   */
  public static byte[] integerToOctets(BigInteger x, int k)
  {
    byte[] b = x.toByteArray();
    if (b.length == k)
      return b;
    byte[] result = new byte[k];
    if (b.length > k)
    {
      // toByteArray adds a leading zero when the top bit is set, so exactly one extra zero byte is
      // dropped: 255 with k = 1 is {0x00, 0xFF}, giving {0xFF}.
      if (b.length != k + 1 || b[0] != 0)
        throw new IllegalArgumentException("integer too large");
      System.arraycopy(b, 1, result, 0, k);
    }
    else
      System.arraycopy(b, 0, result, k - b.length, b.length);
    return result;
  }
}
