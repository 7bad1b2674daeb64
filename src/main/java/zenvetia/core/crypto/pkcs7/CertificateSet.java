/*
 * Converts between X509Certificate objects and a DER SET OF their encodings: each certificate's
 * encoding becomes a child, and getCerts rebuilds each child as an X509CertImpl.
 */
package zenvetia.core.crypto.pkcs7;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.SetOf;
import zenvetia.core.crypto.x509.X509CertImpl;

/**		CertificateSet ::= SET OF Certificate */

public final class CertificateSet extends SetOf{

	/**
	 * Any element that is not an X509Certificate throws ClassCastException.
	 */
	public CertificateSet(Set certs) throws CertificateException, Asn1Exception{
		for(Iterator it = certs.iterator(); it.hasNext();)
			super.addChild(Asn1.parseFrom(((X509Certificate)it.next()).getEncoded()));
	}

	public CertificateSet(byte []certificateSet) throws Asn1Exception{
		this.decode(certificateSet);
	}

	/** The certificates as X509CertImpl. */
	public Set getCerts() throws Asn1Exception{
		Set certs = new HashSet();
		try{
			// The HashSet drops order, and certificates with equal encodings collapse into one
			// because Certificate equality compares encodings. Parse errors become Asn1Exception.
			for(int i = 0; i < this.children.size(); i++)
				certs.add(new X509CertImpl(((Asn1)this.children.elementAt(i)).encode()));
		}catch(CertificateException ex){
			throw new Asn1Exception(ex.toString());
		}
		return certs;
	}
}
