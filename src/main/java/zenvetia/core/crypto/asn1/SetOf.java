/*
 * Constructed element with universal tag 17 and the label SET; parseElement builds one and fills
 * it through the inherited decodeContents.
 */
package zenvetia.core.crypto.asn1;

public class SetOf extends Constructed {
    
    public static Asn1 parseElement(byte[] asn1, int[] offset) throws Asn1Exception {
        Constructed c = new SetOf();
        c.decodeContents(asn1, offset);
        return c;
    }
    
    public SetOf() {
        super();
        tag = 17;
        label = "SET";
    }

}
