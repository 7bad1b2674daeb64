/*
 * Constructed element with universal tag 16 and the label SEQUENCE; parseElement builds one and
 * fills it through the inherited decodeContents.
 */
package zenvetia.core.crypto.asn1;

public class Sequence extends Constructed {
    
    public static Asn1 parseElement(byte[] asn1, int[] offset) throws Asn1Exception {
        Constructed c = new Sequence();
        c.decodeContents(asn1, offset);
        return c;
    }
    
    public Sequence() {
        super();
        tag = 16;
        label = "SEQUENCE";
    }

}
