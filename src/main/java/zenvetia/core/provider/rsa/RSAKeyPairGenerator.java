/*
 * Generates RSA key pairs: initialize sets the size and the random source, and generateKeyPair
 * draws primes p and q and builds a matching public key and CRT private key from one set of n, e,
 * d, p and q.
 */
package zenvetia.core.provider.rsa;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

public class RSAKeyPairGenerator extends KeyPairGenerator {
  private static final int radix = 10;

  private static BigInteger ONE = BigInteger.valueOf(1);
  private static BigInteger TWO = BigInteger.valueOf(2);
  private int keySize;
  private SecureRandom random;

  public RSAKeyPairGenerator() {
    super("RSA");
  }

  public KeyPair generateKeyPair() {
    BigInteger e = new BigInteger("10001",16);
    BigInteger p;
    BigInteger q;
    BigInteger m;
    BigInteger n;
    do {
      // radix is passed as the certainty argument, so each prime is composite with probability
      // below 2^-10; q takes the remaining bits, so an odd size such as 1025 splits into 512 and
      // 513 bits.
      p = new BigInteger(keySize/2,radix,random);
      do {
        q = new BigInteger(keySize-(keySize/2),radix,random);
      } while (q.equals(p));
      m = (p.subtract(ONE)).multiply(q.subtract(ONE));
      n = p.multiply(q);
    } while (!(m.gcd(e).equals(ONE)) || n.bitLength() != keySize);
    BigInteger d = e.modInverse(m);
    RSAPublicKey pub = new RSAPublicKey(n,e);
    RSAPrivateCrtKey priv = new RSAPrivateCrtKey(n,e,d,p,q);
    return new KeyPair(pub,priv);
  }

  public void initialize(int keySize) {
    this.keySize = keySize;
    this.random = new SecureRandom();
  }

  public void initialize(int keySize, SecureRandom random) {
    this.keySize = keySize;
    this.random = random;
  }
}
