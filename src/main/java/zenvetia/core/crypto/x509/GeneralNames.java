package zenvetia.core.crypto.x509;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Constructed;
import zenvetia.core.crypto.asn1.Explicit;
import zenvetia.core.crypto.asn1.Sequence;

/**
 * GeneralNames ::= SEQUENCE OF GeneralName. A directoryName ([4] Name) is held as its Name
 * SEQUENCE; other names are held as parsed.
 */
public class GeneralNames extends Sequence {

	public GeneralNames(Constructed names) {
		for (int i = 0; i < names.getChildren().size(); i++) {
			Asn1 name = (Asn1) names.getChildren().elementAt(i);
			if (name instanceof Explicit && name.getTag() == 4)
				addChild(((Explicit) name).getInner());
			else
				addChild(name);
		}
	}
}
