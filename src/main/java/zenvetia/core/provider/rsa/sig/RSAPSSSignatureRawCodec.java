/*
 * Converts a raw RSA-PSS signature byte array to and from a tagged frame. The frame holds four
 * magic bytes from Registry, a version byte of 1, a four-byte big-endian length, then the
 * signature bytes. Decoding checks the magic, the version and the length against the input before
 * copying the signature out.
 */
package zenvetia.core.provider.rsa.sig;

import java.io.ByteArrayOutputStream;

import zenvetia.core.provider.rsa.cipher.Registry;

public class RSAPSSSignatureRawCodec implements ISignatureCodec
{
  @Override
  public int getFormatID()
  {
    return 1;
  }

  @Override
  public Object decodeSignature(byte[] in) {
    if ((in[0] != Registry.MAGIC_RAW_RSA_PSS_SIGNATURE[0])
        || (in[1] != Registry.MAGIC_RAW_RSA_PSS_SIGNATURE[1])
        || (in[2] != Registry.MAGIC_RAW_RSA_PSS_SIGNATURE[2])
        || (in[3] != Registry.MAGIC_RAW_RSA_PSS_SIGNATURE[3]))
      throw new IllegalArgumentException("magic");

    if (in[4] != 1)
      throw new IllegalArgumentException("version");

    // in[5] is not masked, so its sign carries into bit 31. A top byte of 0x80 or more gives a
    // negative length, which the next check rejects.
    int rawSigLen = (in[5] << 24) | ((in[6] & 0xFF) << 16)
                    | ((in[7] & 0xFF) << 8) | (in[8] & 0xFF);

    // Bytes past the declared length are ignored. For example, a length of 256 needs at least 9 +
    // 256 = 265 input bytes.
    if (rawSigLen < 0 || rawSigLen > in.length - 9)
      throw new IllegalArgumentException("length");

    byte[] rawSig = new byte[rawSigLen];
    System.arraycopy(in, 9, rawSig, 0, rawSigLen);

    return rawSig;
  }
  
  @Override
  public byte[] encodeSignature(Object sig) {
    byte[] rawSig = null;
    try {
      // A non-array argument fails the cast and is reported as IllegalArgumentException.
      rawSig = (byte[]) sig;
    } catch (Exception x) {
      throw new IllegalArgumentException("key");
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    out.write(Registry.MAGIC_RAW_RSA_PSS_SIGNATURE[0]);
    out.write(Registry.MAGIC_RAW_RSA_PSS_SIGNATURE[1]);
    out.write(Registry.MAGIC_RAW_RSA_PSS_SIGNATURE[2]);
    out.write(Registry.MAGIC_RAW_RSA_PSS_SIGNATURE[3]);
    out.write(1); // version = 1

    int rawSigLen = rawSig.length;
    out.write(rawSigLen >>> 24); // signature length in bytes, big-endian
    out.write((rawSigLen >>> 16) & 0xFF);
    out.write((rawSigLen >>> 8) & 0xFF);
    out.write(rawSigLen & 0xFF);

    // The full array is written after the header, so the frame is always 9 bytes longer than the
    // signature.
    out.write(rawSig, 0, rawSigLen);

    return out.toByteArray();
  }
}
