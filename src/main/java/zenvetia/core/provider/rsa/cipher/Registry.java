package zenvetia.core.provider.rsa.cipher;

/**
 * Constants shared by the RSA engines and codecs.
 */
public interface Registry
{
  /** Leading bytes of a raw RSA-PSS signature: "RPSS". */
  byte[] MAGIC_RAW_RSA_PSS_SIGNATURE = { 0x52, 0x50, 0x53, 0x53 };
}
