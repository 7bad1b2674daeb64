/*
 * Universal tag 19 element, reached from Primitive.parseElement, that keeps its contents as raw
 * bytes. parseElement fills content through the inherited decodeContents. The String constructor
 * encodes with the platform default charset, which getText and printTree also use to decode.
 */
package zenvetia.core.crypto.asn1;

public class PrintableString extends Primitive {
    
    public static Asn1 parseElement(byte[] asn1, int[] offset) throws Asn1Exception {
        Primitive p = new PrintableString();
        p.decodeContents(asn1, offset);
        return p;
    }
    
    public String getText() {
        return new String(content);
    }
    
    public PrintableString() {
        super();
        tag = 19;
    }
    
    public PrintableString(String aString) {
        super();
        tag = 19;
        content = aString.getBytes();
    }

    @Override
    public void printTree(int level) {
        indentLevel = level + 1;
        
        printIndent();
        System.out.print("PRINTABLE STRING ");
        System.out.println(new String(content));
    }

}
