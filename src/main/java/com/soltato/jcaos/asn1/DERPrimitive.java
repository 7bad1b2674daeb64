package com.soltato.jcaos.asn1;

/**
 * An ASN.1 object encoded in the primitive form.
 */
public abstract class DERPrimitive extends DERObject {
}
