/*
 * Static byte and array helpers: hex encoding and decoding, big-endian slicing of ints and longs,
 * bounds-checked sub-range copies, concatenation, and bracketed text for int, float and byte
 * arrays. Each text formatter writes "[", each element, ", " between elements and "]", and the
 * nested ones call the flat ones per row. Most methods return null for null input instead of
 * throwing, and every byte result is a newly allocated array.
 */
package kr.re.etri.did.utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class ArrayUtils {
    /**
     * Copies the list into an array first; a null inner entry prints as null, as StringBuffer
     * appends null strings that way. A list holding one array {{1,2},{3,4}} gives "[[[1, 2], [3,
     * 4]]]".
     */
    public static String int2dListToString(ArrayList<int[][]> array) {
        if (array == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        ret.append("[");
        int size = array.size();
        int[][][] elements = new int[size][][];
        array.toArray(elements);
        for (int i = 0; i < size; i++) {
            ret.append(int2dToString(elements[i]));
            // Breaking on the last index keeps a trailing separator off; an empty list yields
            // "[]".
            if (i == size - 1) {
                break;
            }

            ret.append(", ");
        }

        ret.append("]");
        return ret.toString();
    }

    public static String bytes2dToString(byte[][] array) {
        if (array == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        ret.append("[");
        for (int i = 0; i < array.length; i++) {
            ret.append(bytesToHex(array[i]));
            if (i == array.length - 1) {
                break;
            }
            ret.append(", ");
        }

        ret.append("]");
        return ret.toString();
    }

    public static String bytesToHex(byte[] array) {
        if (array == null) {
            return null;
        }
        if (array.length == 0) {
            return "";
        }
        String[] hex_digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "A", "B", "C", "D", "E", "F"};
        StringBuffer sb = new StringBuffer(array.length * 2);
        for (int i = 0; i < array.length; i++) {
            // Signed bytes widen to negative ints, so the unsigned shift still leaves high bits
            // set; the final & 0xf trims the index to 0..15. For 0xA5 the high index is 10 and the
            // low one 5, giving "A5".
            sb.append(hex_digits[(byte) ((byte) (array[i] & (byte) 0xf0) >>> 4) & 0xf]);
            sb.append(hex_digits[(byte) (array[i] & (byte) 0xf)]);
        }
        return new String(sb);
    }

    public static byte[] intToBytes(int number) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.BYTES);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putInt(number);
        // Keeps only the two low-order bytes of the big-endian int, so 0x12345678 gives {0x56,
        // 0x78} and higher bits are dropped.
        return subBytes(byteBuffer.array(), 2, 2);
    }

    public static byte[] longToBytes(long number) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.BYTES);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putLong(number);
        // Keeps bytes 4 to 7, the low 32 bits; 0x0102030405060708L gives {0x05, 0x06, 0x07, 0x08}.
        return subBytes(byteBuffer.array(), 4, 4);
    }

    public static byte[] subBytes(byte[] src, int start, int length) {
        if (src == null) {
            return null;
        }
        // A range past the end returns null instead of throwing; a negative start passes this
        // check, but arraycopy then throws and the catch turns that into null.
        if (src.length < start + length) {
            return null;
        }
        byte[] ret = new byte[length];
        try {
            System.arraycopy(src, start, ret, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    public static String float2dToString(float[][] array) {
        if (array == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        ret.append("[");
        for (int i = 0; i < array.length; i++) {
            ret.append(floatArrayToString(array[i]));
            if (i == array.length - 1) {
                break;
            }
            ret.append(", ");
        }

        ret.append("]");
        return ret.toString();
    }

    public static String floatArrayToString(float[] array) {
        if (array == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        ret.append("[");
        for (int i = 0; i < array.length; i++) {
            ret.append(Float.toString(array[i]));
            if (i == array.length - 1) {
                break;
            }
            ret.append(", ");
        }
        ret.append("]");
        return ret.toString();
    }

    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else if (str.length() == 0) {
            return new byte[0];
        }
        // Each pair of characters becomes one byte, so an odd final character is ignored; "0AFF"
        // gives {0x0A, -1}. A non-hex pair throws NumberFormatException.
        byte[] byteArray = new byte[str.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            String subStr = str.substring(2 * i, 2 * i + 2);
            // parseInt yields 0..255, and the cast wraps values above 127 to negatives.
            byteArray[i] = ((byte) Integer.parseInt(subStr, 16));
        }
        return byteArray;
    }

    public static String int2dToString(int[][] array) {
        if (array == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        ret.append("[");
        for (int i = 0; i < array.length; i++) {
            ret.append(intArrayToString(array[i]));
            if (i == array.length - 1) {
                break;
            }
            ret.append(", ");
        }

        ret.append("]");
        return ret.toString();
    }

    public static String intArrayToString(int[] array) {
        if (array == null) {
            return null;
        }
        StringBuffer ret = new StringBuffer();
        ret.append("[");
        for (int i = 0; i < array.length; i++) {
            ret.append(Integer.toString(array[i]));
            if (i == array.length - 1) {
                break;
            }
            ret.append(", ");
        }
        ret.append("]");
        return ret.toString();
    }

    public static byte[] concatAll(byte[]... ba) {
        if (ba == null) {
            return null;
        }
        // A single input is still copied, so the caller never receives its own array back.
        if (ba.length == 1) {
            byte[] ret = new byte[ba[0].length];
            System.arraycopy(ba[0], 0, ret, 0, ba[0].length);
            return ret;
        }
        byte[] ret = new byte[ba[0].length];
        System.arraycopy(ba[0], 0, ret, 0, ba[0].length);
        for (int i = 1; i < ba.length; i++) {
            // Each step copies the whole accumulated result again; a null later entry adds
            // nothing, because concat then copies the other side.
            ret = concat(ret, ba[i]);
        }
        return ret;
    }

    public static byte[] concat(byte[] a1, byte[] a2) {
        // Null is treated as empty: only two nulls give null, and every other case returns a fresh
        // array, so {1} and {2, 3} give {1, 2, 3}.
        if (a1 == null && a2 == null) {
            return null;
        }
        if (a1 == null) {
            byte[] ret = new byte[a2.length];
            System.arraycopy(a2, 0, ret, 0, a2.length);
            return ret;
        }
        if (a2 == null) {
            byte[] ret = new byte[a1.length];
            System.arraycopy(a1, 0, ret, 0, a1.length);
            return ret;
        }

        byte[] ret = new byte[a1.length + a2.length];
        System.arraycopy(a1, 0, ret, 0, a1.length);
        System.arraycopy(a2, 0, ret, a1.length, a2.length);
        return ret;
    }

}
