package com.soltato.jcaos.x509;

import org.bouncycastle.asn1.x509.GeneralName;

/**
 * One GeneralName of a name list (distribution point names, CRL issuer names).
 */
public class X509GeneralName {
    GeneralName name;

    X509GeneralName(GeneralName name) {
        this.name = name;
    }
}
