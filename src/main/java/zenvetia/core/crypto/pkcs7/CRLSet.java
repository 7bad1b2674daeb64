/*
 * Converts between platform X509CRL objects and a DER SET OF their encodings. The Set constructor
 * parses each CRL's encoding into a child, the byte constructor decodes a whole set, and getCRLs
 * turns the children back into X509CRL through the platform X.509 factory.
 */
package zenvetia.core.crypto.pkcs7;

import java.io.ByteArrayInputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.SetOf;

/**		RevocationInfo ::= SET OF CertificateRevocationList */

public final class CRLSet extends SetOf{

	/**
	 * Every element must be an X509CRL, or the cast throws ClassCastException.
	 */
	public CRLSet(Set crls) throws CRLException, Asn1Exception{
		for(Iterator it = crls.iterator(); it.hasNext();)
			super.addChild(Asn1.parseFrom(((X509CRL)it.next()).getEncoded()));
	}

	public CRLSet(byte []crlSet) throws Asn1Exception{
		this.decode(crlSet);
	}

	/** The revocation lists as X509CRL. */
	public Set getCRLs() throws Asn1Exception{
		Set crls = new HashSet();
		try{
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			// The result is a HashSet, so the set's order is lost. Factory and CRL errors become
			// an Asn1Exception carrying the cause's text.
			for(int i = 0; i < this.children.size(); i++)
				crls.add(factory.generateCRL(new ByteArrayInputStream(((Asn1)this.children.elementAt(i)).encode())));
		}catch(CertificateException ex){
			throw new Asn1Exception(ex.toString());
		}catch(CRLException ex){
			throw new Asn1Exception(ex.toString());
		}
		return crls;
	}
}
