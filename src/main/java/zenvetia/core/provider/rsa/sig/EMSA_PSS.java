/*
 * Builds and checks PSS-encoded messages. encode masks a padded salt block with MGF1 of the salted
 * hash and appends that hash and 0xBC; verify undoes the mask, checks the padding and recomputes
 * the hash. hashOf and MGF1 both use the one shared MessageDigest and reset it before each use, so
 * an instance must not serve two threads at once.
 */
package zenvetia.core.provider.rsa.sig;

import java.security.MessageDigest;

/**
 * EMSA-PSS encoding (PKCS #1 v2.1, 9.1) with MGF1 over the same hash.
 */
public class EMSA_PSS
{
  private final MessageDigest hash;

  /**
   * Hash output length, e.g. 32 for SHA-256.
   */
  private final int hLen;

  public EMSA_PSS(MessageDigest hash)
  {
    this.hash = hash;
    this.hLen = hash.getDigestLength();
  }

  /**
   * Encodes mHash with the given salt into ceil(emBits / 8) bytes.
   */
  public byte[] encode(byte[] mHash, int emBits, byte[] salt)
  {
    int sLen = salt.length;
    int emLen = (emBits + 7) / 8;
    // There must be room for the hash, the salt, the 0x01 byte and 0xBC. For example, with emBits
    // 2047, SHA-256 and a 32-byte salt: emLen is 256, DB is 223 bytes, and 190 of them are zero
    // padding.
    if (mHash.length != hLen || emLen < hLen + sLen + 2)
      throw new IllegalArgumentException("encoding error");

    byte[] H = hashOf(mHash, salt);

    // DB = PS || 0x01 || salt, masked with MGF1(H)
    byte[] DB = new byte[emLen - hLen - 1];
    // Places the 0x01 separator just before the salt; the bytes ahead of it stay zero as padding.
    DB[DB.length - sLen - 1] = 0x01;
    System.arraycopy(salt, 0, DB, DB.length - sLen, sLen);
    byte[] dbMask = MGF1(H, DB.length);
    for (int i = 0; i < DB.length; i++)
      DB[i] ^= dbMask[i];
    // Clears the top 8*emLen-emBits bits so the encoding stays below 2^emBits; with emBits 2047,
    // the mask is 0x7F.
    DB[0] &= (byte) (0xFF >>> (8 * emLen - emBits));

    byte[] EM = new byte[emLen];
    System.arraycopy(DB, 0, EM, 0, DB.length);
    System.arraycopy(H, 0, EM, DB.length, hLen);
    EM[emLen - 1] = (byte) 0xBC;
    return EM;
  }

  /**
   * True when EM is the encoding of mHash with a salt of sLen bytes.
   */
  public boolean verify(byte[] mHash, byte[] EM, int emBits, int sLen)
  {
    int emLen = (emBits + 7) / 8;
    if (mHash.length != hLen || EM.length != emLen || emLen < hLen + sLen + 2)
      return false;
    if (EM[emLen - 1] != (byte) 0xBC)
      return false;

    int mask = 0xFF >>> (8 * emLen - emBits);
    // The bits that encode cleared must already be zero in the received block.
    if ((EM[0] & ~mask & 0xFF) != 0)
      return false;

    byte[] DB = new byte[emLen - hLen - 1];
    byte[] H = new byte[hLen];
    System.arraycopy(EM, 0, DB, 0, DB.length);
    System.arraycopy(EM, DB.length, H, 0, hLen);
    byte[] dbMask = MGF1(H, DB.length);
    for (int i = 0; i < DB.length; i++)
      DB[i] ^= dbMask[i];
    // Clears the same bits after unmasking, so the padding check sees the values encode produced.
    DB[0] &= (byte) mask;

    int psLen = DB.length - sLen - 1;
    for (int i = 0; i < psLen; i++)
      if (DB[i] != 0)
        return false;
    // The byte right after the zero padding must be the 0x01 separator.
    if (DB[psLen] != 0x01)
      return false;

    byte[] salt = new byte[sLen];
    System.arraycopy(DB, DB.length - sLen, salt, 0, sLen);
    // Valid only if the hash rebuilt from the recovered salt matches the H carried in the block.
    return MessageDigest.isEqual(H, hashOf(mHash, salt));
  }

  // H = Hash(0x00 x 8 || mHash || salt)
  private byte[] hashOf(byte[] mHash, byte[] salt)
  {
    hash.reset();
    // Eight zero bytes come first, ahead of the message hash and the salt.
    hash.update(new byte[8]);
    hash.update(mHash);
    hash.update(salt);
    return hash.digest();
  }

  private byte[] MGF1(byte[] seed, int len)
  {
    byte[] out = new byte[len];
    for (int counter = 0, off = 0; off < len; counter++)
    {
      hash.reset();
      hash.update(seed);
      // The counter is appended as four big-endian bytes.
      hash.update(new byte[] { (byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter });
      byte[] d = hash.digest();
      // The last hash is cut short; for 223 bytes with SHA-256, counters 0 to 6 run, and the last
      // gives 31 bytes.
      int n = Math.min(d.length, len - off);
      System.arraycopy(d, 0, out, off, n);
      off += n;
    }
    return out;
  }
}
