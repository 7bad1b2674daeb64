/*
 * Decodes one ASN.1 element from a byte array and holds the contents bytes of a primitive element.
 * parseElement reads the identifier byte at offset[0] and handles each tag class in one of three
 * ways: context-specific elements become a bare Primitive, universal tags go to the matching
 * subclass's parseElement, and every other class is rejected. Each universal parse reports a
 * status code through ZenveTia.setStatus, and a failure also stores a message and code in static
 * fields that all callers share. Subclasses inherit decodeContents, which copies the bytes between
 * the bounds that readLength leaves. The writeHeader and encodeContents overrides supply the
 * identifier byte and the contents when encoding.
 */
package zenvetia.core.crypto.asn1;

import java.io.IOException;

import zenvetia.core.provider.ZenveTia;

public class Primitive extends Asn1 {
    
    //Status 정보
    protected static String parseErrorMessage = ""; //에러메시지
    /**
     * Like parseErrorMessage above, this is static, so every parse on every thread shares one
     * value. parseElement sets both fields when a universal parse fails, and neither is cleared
     * when a later parse succeeds.
     */
    protected static String parseErrorCode = ""; //에러코드
    
    /**
     * Holds the contents bytes only, without identifier or length bytes. It is filled by
     * decodeContents or by a subclass String constructor, and getContent and encodeContents return
     * it as is.
     */
    protected byte[] content;
    
    /**
     * Set only by parseElement, for a context-specific element whose identifier byte has bit 0x20;
     * writeHeader puts that bit back when encoding.
     */
    private boolean constructed;
    
    /**
     * offset[0] must index the identifier byte. decodeContents reports errors through sneakyThrow
     * as an Asn1Exception at run time, so the catch blocks below also catch the invalid content
     * length error from the subclass parsers shown.
     */
    public static Asn1 parseElement(byte[] asn1, int[] offset) throws Asn1Exception {
        
        Asn1 anAsn1 = null;
        // Tells the finally blocks whether the catch ran; only one case runs per call, so one flag
        // serves all of them.
        boolean failed = false;
        
        // Example: identifier byte 0xA3 gives tagclass (byte)0x80, which is -128, tag 3 and bit
        // 0x20 set. tag is the low five bits of this one byte, and no further identifier bytes are
        // read.
        byte tagclass = (byte)(asn1[offset[0]] & 0xC0);
        byte tag = (byte)(asn1[offset[0]] & 0x1F);
        
        switch (tagclass) {
            // context-specific class: kept as an implicit primitive
            case -128:
            {
                anAsn1 = new Primitive();
                ((Primitive)anAsn1).constructed = (asn1[offset[0]] & 0x20) != 0;
                anAsn1.decodeContents(asn1, offset);
                // This branch sets no status and no parse error fields, and an exception from
                // decodeContents reaches the caller unchanged.
                anAsn1.tagClass = -128;
                anAsn1.tag = tag;
                
                return anAsn1;
            }
            // universal class
            case 0:
            {
                // Each case either returns the subclass result or throws, so no case falls through
                // to the next one or to the outer default.
                switch (tag) 
                {
                    case 1:
                    try
                    {
                        return Boolean.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        // A new Asn1Exception replaces the caught one; the reason survives only in
                        // parseErrorMessage and parseErrorCode.
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        // finally runs after the catch, so Status_0002 is set only when the parse
                        // did not fail. The same holds for every case below.
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 2:
                    try
                    {
                        return Integer.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 3:
                    try
                    {
                        return BitString.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 4:
                    try
                    {
                        return OctetString.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 5:
                    try
                    {
                        return Null.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 6:
                    try
                    {
                        return Oid.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                        
                    case 10:
                    try
                    {
                        return Enumerated.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 12:
                    try
                    {
                        return UTF8String.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 20:
                    try
                    {
                        return T61String.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 19:
                    try
                    {
                        return PrintableString.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 30:
                    try
                    {
                        return BMPString.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 23:
                    try
                    {
                        return UTCTime.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 24:
                    try
                    {
                        return GeneralizedTime.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 22:
                    try
                    {
                        return IA5String.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 26:
                    try
                    {
                        return VisibleString.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    case 27:
                    try
                    {
                        return GeneralString.parseElement(asn1, offset);
                    }
                    catch (Asn1Exception ex)
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        failed = true;
                        throw new Asn1Exception();
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                    // Any universal tag number not listed above, such as 16 or 17, ends up here.
                    default:
                    try
                    {
                        parseErrorMessage = "잘못된 ASN.1 포맷 형식으로 파싱 실패하였습니다.";
                        parseErrorCode = "Error_0011";
                        ZenveTia.setStatus("Status_0005");
                        // Status_0005 is set before this throw. The catch below marks failed and
                        // throws a fresh exception with the same message, so the finally block
                        // leaves Status_0005 in place.
                        throw new Asn1Exception("Unknown universal tag " + tag);
                    }
                    catch (Asn1Exception ex)
                    {
                        failed = true;
                        throw new Asn1Exception("Unknown universal tag " + tag);
                    }
                    finally
                    {
                        if (!failed) ZenveTia.setStatus("Status_0002");
                    }
                }
            }
            // Application (0x40) and private (0xC0, which is -64 as a byte) classes land here, and
            // no status or error fields are set.
            default:
            {
                throw new Asn1Exception("unknown tag " + tag);
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so writes through the result change this element's
     * content.
     */
    public byte[] getContent() {
        return content;
    }
    
    /**
     * Example: (byte)0xA5 is -91. -91 >> 4 is -6, and & 0x0f turns that into 10, which gives 'a';
     * the low nibble 5 gives '5', so the result is "a5". The mask discards the sign bits that the
     * shift copies in.
     */
    private final static String byteToHex(byte b)  
    {  
        char hexDigit[] = {  
          '0', '1', '2', '3', '4', '5', '6', '7',  
          '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'  
        };  
          
        char[] array = new char[2];  
          
        array[0] = hexDigit[(b >> 4) & 0x0f];  
        array[1] = hexDigit[b & 0x0f];  
          
        return new String(array);  
    } 
    
    /**
     * Prints each byte as two hex digits and a space, starting a new line every 32 bytes, indented
     * by indentLevel tabs. The first byte also starts a line, so output begins with a line break.
     * A null or empty array prints just an empty line.
     */
    protected void dumpBytes(byte[] bytes) {
        int i, j;
        StringBuffer result = new StringBuffer();
        if (bytes != null) {
            for (i = 0; i < bytes.length; i++) {
                if (i % 32 == 0) {
                    result.append("\n ");
                    for (j = 0; j < indentLevel; j++) {
                        result.append("\t");
                    }
                }
                result.append(byteToHex(bytes[i]) + " ");
            }
        }
        System.out.println(result.toString());
    }
    
    @Override
    protected void writeHeader(byte[] encoding) {
        // This fits in one identifier octet only when tag is below 31, and the constructed bit is
        // set only for a parsed constructed element. Example: tagClass -128 with tag 0 gives 0x80.
        byte header = (byte)(tagClass | tag | (constructed ? 0x20 : 0));
        encoding[0] = header;
    }
    
    @Override
    protected byte[] encodeContents() 
    		throws
    			IOException 
    {
        // Returns the stored array itself. It stays null after a negative length in
        // decodeContents, or when the retagging constructor was used.
        return content;
    }
    
    public Primitive() {
    }

    /**
     * Copies another element's complete encoding and replaces only its first byte, so the length
     * and contents bytes stay as they were. Example: an encoding 02 01 05 with tag (byte)0x80
     * becomes 80 01 05. content, constructed and the tag fields are not set here.
     */
    protected Primitive(	final byte tag, 
							final Asn1 asn1) 
    {
        try {
            // Cloned so that overwriting byte 0 cannot change an array the source element may
            // still hold.
            this.encoded = asn1.encode().clone();
            this.encoded[0] = tag;
        } catch (Throwable thrown) {
            // Any failure in encode, checked or not, leaves this constructor unwrapped.
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public void printTree(int level) {
        // Set first because dumpBytes reads indentLevel for its line indents.
        indentLevel = level + 1;
        
        printIndent();
        System.out.print("IMPLICIT ");
        dumpBytes(content);
    }
    
    @Override
    protected void decodeContents(byte[] asn1, int[] offset) {
        // The result is used as the start index of the contents, and offset[1], as it stands after
        // this call, is used as the end index (exclusive).
        int length = readLength(asn1, offset);
        // On a negative result the method returns without touching content, which keeps its
        // previous value (null for a new element).
        if (length < 0) {
            return;
        }
        // Example: start 2 and offset[1] 7 with a 10-byte array pass this check and give 5
        // contents bytes, asn1[2..6]. An end past the array, or before the start, is thrown as an
        // Asn1Exception through sneakyThrow, because this method declares no checked exception.
        if (length > offset[1] || offset[1] > asn1.length) {
            throw sneakyThrow(new Asn1Exception("Invalid content length"));
        }

        content = new byte[offset[1] - length];
        System.arraycopy(asn1, length, content, 0, content.length);
    }

    // Rethrows any exception without wrapping it, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is checked at run time. At call sites T is
        // inferred as RuntimeException, which lets checked exceptions escape methods that don't
        // declare them. The method never returns; its return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
