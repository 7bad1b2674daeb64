package kr.re.etri.did.utility;

import java.util.Arrays;

public class Base582 {

  public static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
  private static final char ZERO_CHAR = ALPHABET[0];
  private static final int[] INDEX_TABLE = new int[128];

  static {
    Arrays.fill(INDEX_TABLE, -1);
    for (int i = 0; i < ALPHABET.length; ++i) {
      INDEX_TABLE[ALPHABET[i]] = i;
    }
  }

  public static byte[] decode(String input) throws Exception {

    if (input.length() == 0) {
      return new byte[0];
    }

    final byte[] inputBytes = new byte[input.length()];
    for (int i = 0; i < input.length(); ++i) {
      final char c = input.charAt(i);
      final int digit = c < 128 ? INDEX_TABLE[c] : -1;
      if (digit < 0) {
        throw new Exception((char) c + " character is invalid" + i);
      }
      inputBytes[i] = (byte) digit;
    }

    int zeros = 0;
    while (zeros < inputBytes.length && inputBytes[zeros] == 0) {
      ++zeros;
    }

    final byte[] decoded = new byte[input.length()];
    int outputStart = decoded.length;

    for (int inputStart = zeros; inputStart < inputBytes.length; ) {
      decoded[--outputStart] = divmod(inputBytes, inputStart, 58, 256);
      if (inputBytes[inputStart] == 0) {
        ++inputStart; // optimization - skip leading zeros
      }
    }

    // Ignore extra leading zeroes that were added during the calculation.
    while (outputStart < decoded.length && decoded[outputStart] == 0) {
      ++outputStart;
    }

    return Arrays.copyOfRange(decoded, outputStart - zeros, decoded.length);
  }

  // Divides the number (digits in the given base, from firstDigit on) in place by divisor and returns the remainder.
  private static byte divmod(byte[] number, int firstDigit, int base, int divisor) {

    int remainder = 0;
    for (int i = firstDigit; i < number.length; i++) {
      int digit = (int) number[i] & 0xFF;
      int temp = remainder * base + digit;
      number[i] = (byte) (temp / divisor);
      remainder = temp % divisor;
    }
    return (byte) remainder;
  }

  public static String encode(byte[] input) {

    if (input.length == 0) {
      return "";
    }

    int zeros = 0;
    while (zeros < input.length && input[zeros] == 0) {
      ++zeros;
    }

    input = Arrays.copyOf(input, input.length); // since we modify it in-place
    char[] encoded = new char[input.length * 2]; // upper bound

    int outputStart = encoded.length;

    for (int inputStart = zeros; inputStart < input.length; ) {
      encoded[--outputStart] = ALPHABET[divmod(input, inputStart, 256, 58)];
      if (input[inputStart] == 0) {
        ++inputStart; // optimization - skip leading zeros
      }
    }
    // Preserve exactly as many leading encoded zeros in output as there were leading zeros in input.
    while (outputStart < encoded.length && encoded[outputStart] == ZERO_CHAR) {
      ++outputStart;
    }
    while (--zeros >= 0) {
      encoded[--outputStart] = ZERO_CHAR;
    }
    return new String(encoded, outputStart, encoded.length - outputStart);
  }

}
