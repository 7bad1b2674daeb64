/*
 * Imports a browser certificate from a relay over a raw socket. The constructor refuses to build
 * when the library state is negative, and importBrowserCert sends an 8-character one-time code in
 * a fixed 44-byte frame, then parses the reply through readResponse. The reply becomes a table
 * holding a code and a message under two string keys, and for one particular code the body also
 * carries length-prefixed data whose first delimited part is decoded into the public pfxData
 * field. Failures at each step become the same code-and-message table through buildErrorTable
 * instead of exceptions. The connection stays open after a matching reply, so callers finish with
 * close().
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSBigInt;
import com.dalleria.crypto.KSHmacSha;
import com.dalleria.crypto.KSICRProtocolTools;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSNetException;

import java.io.IOException;
import java.util.Hashtable;

public final class RSKSWBrowserRelay extends KSICRProtocolTools {
	private String host;
	private int port;
	public byte[] pfxData;
	private KSNet connection = null;
	Hashtable responseTable = null;

	/**
	 * Builds an error response shaped like a parsed reply, pairing the code with the translator's
	 * message for it, so callers read both cases the same way.
	 */
	private Hashtable buildErrorTable(String code) {
		Hashtable ht = new Hashtable();
		ht.put(KSHmacSha.decryptString(""), code);
		ht.put(KSBigInt.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(code));
		return ht;
	}

	/**
	 * Obtains the library singleton first so that its state can be queried; negative values are
	 * error codes.
	 */
	public static int getLibraryState(Context context) {
		RSKSWLibrary.getInstance(context);
		return RSKSWLibrary.getLibraryState(RSKSWLibrary.bitP);
	}

	public RSKSWBrowserRelay(Context context, String ip, int port) throws RSKSWException {
		// A negative state is thrown as the exception's code, so no relay object exists for an
		// unusable library.
		int result = getLibraryState(context);
		if (result < 0) {
			throw new RSKSWException(result);
		}
		this.host = ip;
		this.port = port;
	}

	public Hashtable importBrowserCert (String otp) {
		this.responseTable = new Hashtable();

		// Codes of any length other than 8 get error -8002 without opening a connection.
		if (otp.length() != 8) {
			this.responseTable.put(KSHmacSha.decryptString(""), Integer.toString(-8002));
			this.responseTable.put(KSBigInt.decryptString(""), new RSKSWException(-8002).getMessage());
			return this.responseTable;
		}

		byte[] typeBytes = KSHmacSha.decryptString("").getBytes();
		// The payload is the code followed by a fixed suffix and must fit the 40 bytes after the
		// 4-byte header.
		byte[] payload = (new StringBuilder()).insert(0, otp).append(KSBigInt.decryptString("")).toString().getBytes();
		byte[] request = new byte[44];

		int i;

		// header: 2 type bytes, 2-byte big-endian payload length, then the payload
		for(i = 0; i < 2; ++i) {
			request[i] += typeBytes[i];
		}

		// Example: a 12-byte payload gives bytes 2 and 3 the values 0 and 12.
		request[2] = (byte)(payload.length >>> 8 & 255);
		request[3] = (byte)(payload.length >>> 0 & 255);
		System.arraycopy(payload, 0, request, 4, payload.length);

		try {
			this.connection = new KSNet(this.host, this.port);
		} catch (KSNetException e) {
			return this.responseTable = this.buildErrorTable("");
		}

		try {
			this.connection.write(request);
		} catch (IOException e) {
			// After a failed write the socket is closed before the error table is returned.
			this.responseTable = this.buildErrorTable("");

			try {
				this.connection.close();
			} catch (KSNetException closeError) {
			}

			return this.responseTable;
		}

		this.responseTable = this.readResponse(this.connection);
		String message = (String)this.responseTable.get(KSBigInt.decryptString(""));
		// Only the first two characters of the message are compared against the expected value.
		message = message.substring(0, 2);

		// On any other value the connection is closed; on a match it stays open and close() must
		// be called later.
		if (!message.equals(KSHmacSha.decryptString(""))) {
			try {
				this.connection.close();
			} catch (KSNetException closeError) {
			}

			return this.responseTable;
		} else {
			return this.responseTable;
		}
	}

	/**
	 * Closes a connection left open by importBrowserCert, ignoring close errors; does nothing if
	 * none was opened.
	 */
	public void close() {
		try {
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (KSNetException e) {
		}
	}

	private Hashtable readResponse(KSNet net) {
		Hashtable table = new Hashtable();
		// The reply header has the same fixed 44-byte size as the request frame.
		byte[] header = new byte[44];

		try {
			net.read(header);
			RSKSWLog.printHex(KSBigInt.decryptString(""), header);
		} catch (IOException e) {
			return this.buildErrorTable("");
		}

		String headerType = readTypeString(header);
		if (!headerType.equals(KSHmacSha.decryptString(""))) {
			return this.buildErrorTable("");
		} else {
			int bodyLength;

			try {
				bodyLength = getBodyLength(header);
			} catch (RSKSWException e) {
				return this.buildErrorTable("");
			}

			// A negative length from the header is rejected before the body is allocated.
			if (bodyLength < 0) {
				return this.buildErrorTable("");
			}

			byte[] body = new byte[bodyLength];

			try {
				net.readFully(body);
			} catch (IOException e) {
				return this.buildErrorTable("");
			}

			String code = this.readFieldString(body);
			String message = this.readDataString(body);
			table.put(KSHmacSha.decryptString(""), code);
			table.put(KSBigInt.decryptString(""), message);
			// The offset skips the length field, the data field and two more bytes to reach the
			// optional length-prefixed data.
			int offset = 0 + readByteLengthField(body).length + getDataField(body).length + 2;
			if (code.equals(KSHmacSha.decryptString(""))) {
				// One more byte is skipped, then a two-byte big-endian length is read, e.g. bytes
				// 0x01 0x02 give 258; both the length bytes and the data must lie within the body.
				offset += 1;
				if (offset < 0 || offset + 2 > body.length) {
					return this.buildErrorTable("");
				}
				int pfxLength = (body[offset] & 255) * 256 + (body[offset + 1] & 255);
				if (pfxLength > body.length - offset - 2) {
					return this.buildErrorTable("");
				}
				byte[] pfxBytes = new byte[pfxLength];
				System.arraycopy(body, offset + 2, pfxBytes, 0, pfxLength);
				String pfxText = new String(pfxBytes);
				// Only the part before the first delimiter is decoded; if decoding fails pfxData
				// keeps its previous value and the table is still returned.
				String[] parts = pfxText.split(KSBigInt.decryptString(""));
				if (parts[0] == null) {
					return this.buildErrorTable("");
				}

				try {
					this.pfxData = RSKSWUtils.decode(parts[0], 3);
				} catch (RSKSWException e) {
					e.printStackTrace();
				}

				return table;
			} else {
				return table;
			}
		}
	}
}
