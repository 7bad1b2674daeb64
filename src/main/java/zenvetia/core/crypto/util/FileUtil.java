/*
 * Reads and writes whole files by path. Reading collects 4 KB chunks in memory, writing sends the
 * array in one call, and both close the stream even when an IOException escapes.
 */
package zenvetia.core.crypto.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes whole files.
 */
public class FileUtil {

	public static byte[] readBytesFromFileName(String fileName) throws IOException {
		FileInputStream in = new FileInputStream(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Stops at end of stream, where read returns -1.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static void writeBytesToFile(byte[] data, String fileName) throws IOException {
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
