/*
 * Universal tag 26 element, reached from Primitive.parseElement, that stores its contents as raw
 * bytes. The String constructor, getText and printTree all convert text with the platform default
 * charset.
 */
package zenvetia.core.crypto.asn1;

public class VisibleString extends Primitive {
    
    public static Asn1 parseElement(byte[] asn1, int[] offset) throws Asn1Exception {
        Primitive p = new VisibleString();
        p.decodeContents(asn1, offset);
        return p;
    }
    
    public String getText() {
        return new String(content);
    }
    
    public VisibleString() {
        super();
        tag = 26;
    }
    
    public VisibleString(String aString) {
        super();
        tag = 26;
        content = aString.getBytes();
    }

    @Override
    public void printTree(int level) {
        indentLevel = level + 1;
        
        printIndent();
        System.out.print("VISIBLE STRING ");
        System.out.println(new String(content));
    }

}
