/*
 * Only decodes into the inherited Sequence children, so the issuer and serial number are read from
 * children 0 and 1.
 */
package zenvetia.core.crypto.pkcs7;

import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.Sequence;

/**		IssuerAndSerialNumber ::= SEQUENCE {
 *			issuer Name,
 *			serialNumber CertificateSerialNumber }*/

public final class IssuerAndSerialNumber extends Sequence{

	public IssuerAndSerialNumber(byte []issuerAndSerialNumber) throws Asn1Exception{
		this.decode(issuerAndSerialNumber);
	}
}
