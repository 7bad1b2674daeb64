/*
 * Universal tag 12 element, reached from Primitive.parseElement, that stores its contents as raw
 * bytes. The String constructor and getUtf8Text convert with UTF-8 explicitly, while getText and
 * printTree use the platform default charset. The two readings can therefore differ for non-ASCII
 * text when the default is not UTF-8.
 */
package zenvetia.core.crypto.asn1;

import java.io.UnsupportedEncodingException;

public class UTF8String extends Primitive {
    
    public static Asn1 parseElement(byte[] asn1, int[] offset) throws Asn1Exception {
        Primitive p = new UTF8String();
        p.decodeContents(asn1, offset);
        return p;
    }
    
    public String getText() {
        return new String(content);
    }
    
    /**
     * Returns null only if the charset lookup throws, after printing the stack trace.
     */
    public String getUtf8Text() {
        String utf8Text = null;
        try {
            utf8Text = new String(content, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return utf8Text;
    }
    
    public UTF8String() {
        super();
        tag = 12;
    }
    
    public UTF8String(String aString) {
        super();
        tag = 12;
        try {
            content = aString.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printTree(int level) {
        indentLevel = level + 1;
        
        printIndent();
        System.out.print("UTF8 STRING ");
        System.out.println(new String(content));
    }

}
