/*
 * Prints byte arrays and strings to standard output for debugging, as hex, Base64 or text,
 * optionally after a label and length. It also turns an exception's stack trace into a string.
 */
package zenvetia.core.crypto.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

public class DebugUtil {

	public static void printHexWithLabel(String x, byte b[]) {
		System.out.println(x + " : " + b.length);
		for (int i = 0; i < b.length; i++) {
			// Starts a new line after every 22 bytes; i!=0 keeps a newline off the first byte.
			if (i!=0&&i % 22 == 0) System.out.println("");
			// Masking with 0xff maps negative bytes to 128..255, so every byte prints as two hex
			// digits: -1 gives "ff", 5 gives "05".
			if (b[i] <= 0x0f && b[i] >= 0x00) System.out.print("0"
					+ Integer.toHexString(((int) b[i]&0x00ff)) + " ");
			else System.out.print(Integer.toHexString( ((int) b[i]&0x00ff) ) + " ");
		}
		System.out.println("\n");
	}

	public static void printLine(String x) {
		System.out.println(x+"\n");
	}

	public static void printHex(byte b[]) {
		for (int i = 0; i < b.length; i++) {
			if (i!=0&&i % 22 == 0) System.out.println("");
			if (b[i] <= 0x0f && b[i] >= 0x00) System.out.print("0"
					+ Integer.toHexString(((int) b[i]&0x00ff)) + " ");
			else System.out.print(Integer.toHexString( ((int) b[i]&0x00ff) ) + " ");
		}
		System.out.println("\n");
	}

	public static void printTextWithLabel(String x, String s) {
		System.out.println(x + " : " + s.length());
		System.out.println(s+"\n");
	}

	public static void printBase64WithLabel(String x, byte b[]) {
		System.out.println(x + " : " + b.length);
		System.out.println(Base64Util.encode(b)+"\n");
	}
	
	public static void printBase64(byte b[]) {
		System.out.println(Base64Util.encode(b)+"\n");
	}
	
	public static String stackTraceToString(Exception ex) {
		PrintWriter pw = null;
		try {
			ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
			pw = new PrintWriter(outBuf);
			ex.printStackTrace(pw);
			pw.flush();
			return outBuf.toString();
		} catch(Exception e) {
			return "";
		} finally {
			pw.close();
		}
	}
	
}
