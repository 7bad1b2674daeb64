/*
 * Universal tag 20 element, reached from Primitive.parseElement, that stores its contents as raw
 * bytes. The String constructor, getText and printTree all convert text with the platform default
 * charset.
 */
package zenvetia.core.crypto.asn1;

public class T61String extends Primitive {
    
    public static Asn1 parseElement(byte[] asn1, int[] offset) throws Asn1Exception {
        Primitive p = new T61String();
        p.decodeContents(asn1, offset);
        return p;
    }
    
    public String getText() {
        return new String(content);
    }
    
    public T61String() {
        super();
        tag = 20;
    }
    
    public T61String(String aString) {
        super();
        tag = 20;
        content = aString.getBytes();
    }
    
    @Override
    public void printTree(int level) {
        indentLevel = level + 1;
        
        printIndent();
        System.out.print("T61 STRING ");
        System.out.println(new String(content));
    }
    
}
