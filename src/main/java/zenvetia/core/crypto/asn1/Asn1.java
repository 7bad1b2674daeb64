package zenvetia.core.crypto.asn1;

import java.io.IOException;

import zenvetia.core.provider.ZenveTia;

public abstract class Asn1 {

	public static final byte classUniversal = (byte) 0x00;
	public static final byte classApplication = (byte) 0x40; // 64
	public static final byte classContext = (byte) 0x80;
	public static final byte classPrivate = (byte) 0xC0;
	public static final byte classPrivateAlias = (byte) 0xC0;
	protected static final byte constructedBit = (byte) 0x20;
	protected static final byte tagHighTagMarker = (byte) 0x1f;
	protected static final byte tagEndOfContents = (byte) 0x00;
	protected static final byte tagBoolean = (byte) 0x01;
	protected static final byte tagInteger = (byte) 0x02;
	protected static final byte tagBitString = (byte) 0x03;
	protected static final byte tagOctetString = (byte) 0x04;
	protected static final byte tagNull = (byte) 0x05;
	protected static final byte tagObjectIdentifier = (byte) 0x06;
	protected static final byte tagEnumerated = (byte) 0x0a;
	protected static final byte tagUTF8String = (byte) 0x0c;
	protected static final byte tagSequence = (byte) 0x10;
	protected static final byte tagSet = (byte) 0x11;
	protected static final byte tagPrintableString = (byte) 0x13;
	protected static final byte tagTeletexString = (byte) 0x14;
	protected static final byte tagIA5String = (byte) 0x16;
	protected static final byte tagUTCTime = (byte) 0x17;
	protected static final byte tagGeneralizedTime = (byte) 0x18;
	protected static final byte tagVisibleString = (byte) 0x1a;
	protected static final byte tagGeneralString = (byte) 0x1b;
	protected static final byte tagBMPString = (byte) 0x1e;
	protected static final byte constructedBitCopy = constructedBit;
	protected int indentLevel = 0;
	protected int tag;
	protected byte tagClass = (byte) (0x00);
	protected byte[] encoded = null;

	/**
	 * Replaces the class of the element with the given class, clearing the encoded
	 * cache.
	 * 
	 * Argument value should be one of:
	 * <ul>
	 * <li> classUniversal,
	 * <li> classApplication,
	 * <li> classContext,
	 * <li> classPrivate,
	 * <li> classPrivateAlias,
	 * </ul>
	 */
	public void setTagClass(byte value) {
		tagClass = (byte) (value);
		encoded = null;
	}

	/**
	 * Replaces the tag of the element with the given tag, clearing the encoded
	 * cache.
	 */
	public void setTag(int value) {
		tag = value;
		encoded = null;
	}

	/* Reads len bytes starting at off as a big-endian unsigned number. */
	protected final static int bytesToInt(byte[] buf, int off, int len) {
		int result;

		result = 0;
		for (int i = 0; i < len; i++)
			result = result << 8 | ((int) buf[off + i] & 0xFF);
		return result;
	}

	protected abstract void decodeContents(byte[] octets, int[] ntl) throws Asn1Exception;

	/** Decodes this element from the start of the given encoding. */
	protected void decode(byte[] octets) throws Asn1Exception {
		decodeContents(octets, new int[2]);
	}

	/**
	 * Reads the length octets of the element at ntl[0].
	 * 
	 * Stores the end of the contents in ntl[1] and returns the start of the
	 * contents, or -1 if a short-form length is zero. For the indefinite form the
	 * end is set to the end of the buffer.
	 */
	protected static int readLength(byte[] octets, int[] ntl) {
		int p = ntl[0];
		byte length;
		int lengthLength;
		int dataLength;

		length = octets[p + 1];
		if (length == (byte) 0x80) {
			dataLength = octets.length - (p + 2);
			ntl[1] = dataLength + (p + 2);
			p = p + 2; // Skip tag and length
		} else {
			if ((length & 0x80) == 0) {
				dataLength = length & 0xFF;
				p = p + 2; // Skip tag and length
				if (dataLength == 0) {
					ntl[1] = p;
					return -1;
				}
			} else {
				lengthLength = length & 0x7F;
				p = p + 2 + lengthLength;
				dataLength = bytesToInt(octets, p - lengthLength, lengthLength);
			}
			ntl[1] = dataLength + p;
		}
		return p;
	} // readLength(...)

	/** Parses the element starting at ntl[0]. */
	public static Asn1 parseElement(byte[] sequence, int[] ntl) throws Asn1Exception {
		boolean failed = false;
		try {
			if ((sequence[ntl[0]] & constructedBit) == constructedBit)
				return Constructed.parseElement(sequence, ntl);
			else
				return Primitive.parseElement(sequence, ntl);
		} catch (Asn1Exception e) {
			failed = true;
			errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
			errorCode = "Error_0011";
			ZenveTia.setStatus("Status_0005");
			throw new Asn1Exception();
		} finally {
			if (!failed)
				ZenveTia.setStatus("Status_0002");
		} // end finally
	} // parseElement(...)

	public static Asn1 parseFrom(byte[] sequence) throws Asn1Exception {
		Asn1 result;
		int dl;
		int[] ntl = new int[2];
		byte[] buf;
		boolean failed = false;

		try {
			result = parseElement(sequence, ntl);
		} catch (Asn1Exception e) {
			failed = true;
			errorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
			errorCode = "Error_0011";
			ZenveTia.setStatus("Status_0005");
			throw new Asn1Exception();
		} finally {
			if (!failed)
				ZenveTia.setStatus("Status_0002");
		} // end finally
		dl = ntl[1];
		buf = new byte[dl];
		result.encoded = buf;
		System.arraycopy(sequence, 0, buf, 0, buf.length);
		return result;
	} // parseFrom(...)

	protected abstract byte[] encodeContents() throws IOException;

	public byte[] encode() {
		byte[] data;
		byte[] dataLength;

		if (encoded != null)
			return encoded;
		try {
			data = encodeContents();
			if (data == null) {
				dataLength = new byte[] { (byte) 0x00 };
				encoded = new byte[2];
			} else {
				dataLength = encodeLength(data.length);
				encoded = new byte[1 + dataLength.length + data.length];
				System.arraycopy(data, 0, encoded, 1 + dataLength.length, data.length);
			}
			System.arraycopy(dataLength, 0, encoded, 1, dataLength.length);
			writeHeader(encoded);
			return encoded;
		} // end try
		catch (Exception e) {
			e.printStackTrace();
			return null;
		} // end catch
	} // encode()

	/** Set header tag byte (and class) */
	protected abstract void writeHeader(byte[] content);

	private static final byte[] encodeLength(int dl) {
		byte[] dataLength;

		if (dl < 128) {
			dataLength = new byte[1];
			dataLength[0] = (byte) dl;
		} else {
			byte[] tmp;
			tmp = intToMinBytes(dl);
			dataLength = new byte[1 + tmp.length];
			System.arraycopy(tmp, 0, dataLength, 1, tmp.length);
			dataLength[0] = (byte) (tmp.length | 0x00000080);
		}
		return dataLength;
	} // encodeLength(...)

	private static final byte[] intToMinBytes(int i) {
		String h;
		byte[] result;

		h = java.lang.Integer.toHexString(i);
		result = new byte[(h.length() + 1) / 2];
		for (int j = 0; j < result.length; j++)
			result[j] = (byte) (i >>> 8 * (result.length - 1 - j) & 0x000000FF);
		return result;
	} // intToMinBytes(...)

	protected final void printIndent() {
		for (int i = 0; i < indentLevel; i++)
			System.out.print("\t");
	}

	/** Print the tree to stdout. */
	public abstract void printTree(int indentLevel);

	/**
	 * Prints the tree to stdout, starting at indent level zero.
	 */
	public void print() {
		printTree(0);
	}

	private static String errorCode = "";
	private static String errorMessage = "";

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public byte getTagClass() {
		return tagClass;
	}

	public int getTag() {
		return tag;
	}

} // class Asn1
