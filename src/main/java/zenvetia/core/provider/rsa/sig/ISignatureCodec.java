package zenvetia.core.provider.rsa.sig;

/**
 * Converts a signature to and from an external byte format.
 */
public interface ISignatureCodec
{
  int getFormatID();

  byte[] encodeSignature(Object signature);

  Object decodeSignature(byte[] input);
}
