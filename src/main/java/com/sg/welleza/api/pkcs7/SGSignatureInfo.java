/*
 * Pairs one signature's signing certificate with its sign time string; both stay null after the
 * no-argument constructor, and nothing here changes them later.
 */
package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.key.SGCertificate;

public class SGSignatureInfo
{
    private String signTime;
    private SGCertificate sgCertificate;
    
    public SGSignatureInfo() {
        this.signTime = null;
        this.sgCertificate = null;
    }
    
    public SGCertificate getSignCertificate() {
        return this.sgCertificate;
    }
    
    public String getSignTime() {
        return this.signTime;
    }
    
    public SGSignatureInfo(final SGCertificate certificate, final String signTime) {
        this.signTime = signTime;
        this.sgCertificate = certificate;
    }
}
