/*
 * Thin Base64 conversions over Base64Codec: the decoders pass flag 0 and the encoders pass flag 2.
 * No method checks for null.
 */
package kr.re.etri.did.utility;

public class MultibaseCodec {

  public static byte[] decodeMultibase(final String base64Encoded) {
    return Base64Codec.decode(base64Encoded, 0);

  }

  public static byte[] convertBytes0(byte[] bytes) {
    return Base64Codec.decodeBytes(bytes, 0);
  }

  public static byte[] convertBytes2(byte[] bytes) {
    return Base64Codec.encode(bytes, 2);
  }

  public static String encodeMultibase(byte[] bytes) {
    return Base64Codec.encodeToString(bytes, 2);
  }

}
