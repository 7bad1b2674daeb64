/*
 * Implements RSA-PSS signing and verification as a SignatureSpi base. Message bytes are fed into a
 * MessageDigest. Signing PSS-encodes the hash with a fresh random salt, applies the RSA
 * private-key primitive and writes the result as a fixed-length octet string. Verifying checks the
 * signature length against the modulus, recovers the encoded message with the public-key
 * primitive, resizes it to the encoded length and has the EMSA_PSS encoder check it against the
 * hash. The digest, encoding and saltLength fields are not assigned in this class, so they must be
 * set before any update, sign or verify call.
 */
package zenvetia.core.provider.rsa.sig;

import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Random;

import java.security.MessageDigest;
import java.security.SignatureSpi;
import zenvetia.core.provider.random.ZenveTiaRandom;

public abstract class RSAPSSSignature extends SignatureSpi
{
    /** Property name of the signer's private key. */
    public static final String SIGNER_KEY = "zenvetia.crypto.sig.private.key";

  public static final String SOURCE_OF_RANDOMNESS = "zenvetia.crypto.sig.prng";

  // the EMSA-PSS encoding right above RSA Private/Public Key Primitives
  protected EMSA_PSS encoding;

  protected MessageDigest digest;

  protected String algorithm;

  protected String providerName;

  private Random randomSource;

  private ZenveTiaRandom secureRandom;

  protected PrivateKey privateKey;

  protected PublicKey publicKey;


  /**
   * The number of salt bytes drawn per signature, which is also the salt length the verifier
   * expects. A value of zero gives an empty salt.
   */
  protected int saltLength;

  public static final String VERIFIER_KEY = "zenvetia.crypto.sig.public.key";

    private static final String ALGORITHM_NAME = "rsa-pss";

  private static final int BITS_PER_BYTE = 8;

  private static final boolean DEBUG = false;
    /**
     * Writes to standard output with auto-flush and is used only by logDebug.
     */
    private static final PrintWriter logWriter = new PrintWriter (System.out, true);

  @Override
  protected void engineUpdate(byte b) throws SignatureException
  {
    // An update before a digest is set fails with IllegalStateException, not SignatureException.
    if (this.digest == null)
      throw new IllegalStateException();

    this.digest.update(b);
  }

    @Override
    protected void engineUpdate(byte[] b, int offset, int length) throws SignatureException
  {
    if (this.digest == null)
      throw new IllegalStateException();

    this.digest.update(b, offset, length);
  }



  @Override
  protected byte[] engineSign() throws SignatureException
  {
    // Both a digest and an initialized private key are needed. The cast relies on sign returning a
    // byte array, which it does here.
    if (this.digest == null || this.privateKey == null)
      throw new IllegalStateException();

    byte[] result = (byte[]) sign();

    return result;
  }


    @Override
    protected boolean engineVerify(byte[]signature) throws SignatureException
  {
    if (this.digest == null || this.publicKey == null)
      throw new IllegalStateException();

    return verifyEncoded(signature);
  }

    @Override
    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
  {
    // setSigningKey reports a wrong key type as IllegalArgumentException, which is turned here
    // into the checked InvalidKeyException.
    try
    {
      setSigningKey(privateKey);
    }
    catch (IllegalArgumentException x)
    {
      throw new InvalidKeyException("Not an RSA private key");
    }
  }

    protected void setSigningKey(PrivateKey privateKey) throws IllegalArgumentException
  {
    if (! (privateKey instanceof RSAPrivateKey))
      throw new IllegalArgumentException();

    // Any stored public key is left as it is, so one object can hold both keys.
    this.privateKey = (RSAPrivateKey) privateKey;
  }




  @Override
  protected void engineInitVerify(PublicKey publicKey)
  throws InvalidKeyException
  {
    try
    {
      setVerifyingKey(publicKey);
    }
    catch (IllegalArgumentException x)
    {
      throw new InvalidKeyException("Not an RSA public key");
    }
  }

  protected void setVerifyingKey(PublicKey verifierKey) throws IllegalArgumentException
  {
    if (!(verifierKey instanceof RSAPublicKey))
      throw new IllegalArgumentException();

    publicKey = (RSAPublicKey) verifierKey;
  }



  protected Object sign() throws IllegalStateException
  {

    int modulusBitLen = ((RSAPrivateKey) privateKey).getModulus().bitLength();

    byte[] salt= new byte[this.saltLength];

    nextRandomBytes(salt);

      // The message is encoded for modulusBitLen - 1 bits, so read as an integer it stays below
      // the modulus. Calling digest() also resets the digest for the next message.
      byte[] OSP = this.encoding.encode(digest.digest(), modulusBitLen - 1, salt);

      BigInteger m = new BigInteger(1, OSP);

      m = RSAPSSA.sign(this.privateKey, m);

      // k is the modulus length rounded up to whole bytes and is used as the output length. For
      // example, a 2047-bit modulus gives (2047 + 7) / 8 = 256.
      int k = (modulusBitLen + BITS_PER_BYTE - 1) / BITS_PER_BYTE;

      byte[] result = RSAPSSA.integerToOctets(m, k);

    return result;
  }

  protected boolean verifyEncoded (Object signature) throws IllegalStateException
  {
    boolean result=false;

    if (publicKey == null)
      throw new IllegalStateException();

    byte[] s = (byte[]) signature;

    // The digest is consumed (and so reset) before any check, so a failed check leaves it clean.
    byte[] mHash = this.digest.digest();

    int modulusBitLen = ((RSAPublicKey) publicKey).getModulus().bitLength();

    int k = (modulusBitLen + BITS_PER_BYTE - 1) / BITS_PER_BYTE;

    // Any other length is rejected at once. For example, a 2048-bit modulus needs exactly 256
    // signature bytes.
    if (s.length != k)
    {
      return false;
    }

    // Signum 1 reads the bytes as an unsigned big-endian integer, so a set top bit is not taken as
    // a sign.
    BigInteger s1 = new BigInteger(1, s);

    BigInteger m = null;

    try
    {
        m = RSAPSSA.verify(this.publicKey, s1);
    }
    catch (IllegalArgumentException x)
    {
      // A failure of the public-key primitive is reported as a false result rather than thrown.
      return false;
    }

    // For a 2048-bit modulus, osLen = (2047 + 7) / 8 = 256, the same length the encoder produced
    // when signing.
    int osLen = (modulusBitLen - 1 + BITS_PER_BYTE - 1) / BITS_PER_BYTE;

    // toByteArray gives the minimal two's-complement form. It can carry an extra zero sign byte or
    // lack leading zero bytes, so it is normalized to osLen below.
    byte[] OSP = m.toByteArray();

    if (OSP.length > osLen)
    {
      // The extra byte is accepted only as a zero sign byte. Any other value means the number does
      // not fit in osLen bytes.
      if (OSP[0] != 0x00)
      {
        return false;
      }

      byte[] tmp = new byte[OSP.length-1];

      System.arraycopy (OSP, 1, tmp, 0, tmp.length);

      OSP = tmp;
    }

    else if (OSP.length < osLen)
    {
      // Short values are left-padded with zeros. For example, 254 bytes become 256 with two
      // leading zeros.
      byte[] tmp = new byte[osLen];

      System.arraycopy (OSP, 0, tmp, osLen - OSP.length, OSP.length);

      OSP = tmp;
    }

    try
    {
        // The check uses the hash taken before the length tests, with the same emBits and salt
        // length used when signing.
        result=encoding.verify(mHash, OSP, modulusBitLen - 1, this.saltLength);
    }
    catch (IllegalArgumentException x)
    {
      result = false;
    }

    return result;
  }

    @Override
    protected Object engineGetParameter(String param) throws InvalidParameterException
    {
        // No parameters are supported: every lookup returns null and every set is ignored.
        return null;
    }

    @Override
    protected void engineSetParameter(String param, Object value) throws InvalidParameterException
  {

  }

  protected void clearState()
  {
    // A digest must be set here. Both keys and both random sources are dropped, so later salts
    // come from a new ZenveTiaRandom per call until a source is set again.
    this.digest.reset();

    this.privateKey = null;
    this.publicKey = null;
    this.randomSource = null;
    this.secureRandom = null;

  }

  public String name()
  {
    // The name returned is the algorithm field. ALGORITHM_NAME appears only in log lines.
    return this.algorithm;
  }


  /**
   * Order is randomSource first, then secureRandom, otherwise a new ZenveTiaRandom per call. An
   * IllegalStateException from secureRandom is rethrown as RuntimeException.
   */
  protected void nextRandomBytes(byte[] buffer)
  {
    if (this.randomSource != null)
      this.randomSource.nextBytes(buffer);
    else
    {
      ZenveTiaRandom prng = this.secureRandom;

      if (prng != null)
      {
        try
        {
            prng.engineNextBytes(buffer);
        }
        catch (IllegalStateException x)
        {
          throw new RuntimeException("nextRandomBytes(): " + String.valueOf(x));
        }
      }
      else
        new ZenveTiaRandom().engineNextBytes(buffer);
    }
  }

    private static void logDebug(String msg)
    {
        // Each line is prefixed with ">>> rsa-pss: ".
        logWriter.println(new StringBuffer(">>> ").append(ALGORITHM_NAME).append(": ").append(msg).toString());
    }
}
