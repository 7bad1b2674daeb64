/*
 * Builds certificate chains and finds issuer certificates by delegating to a CertPathCollector
 * that each instance creates once from a CollectorParameter. Each X509Certificate the collector
 * returns is rebuilt as an NPKICertificate from its DER encoding. The parameter starts from the
 * global CryptoConfig certificate-validation settings: LDAP address, port and, when caching is
 * enabled, a cache path. The two-argument constructor then replaces the LDAP address and port.
 * Collector failures surface as IllegalStateException from the no-argument constructor and as
 * CertPathBuilderException everywhere else.
 */
package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CertValidation;
import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.security.KICAProvider;
import com.ellazo.security.certpath.CertPathCollector;
import com.ellazo.security.certpath.CollectorParameter;
import com.ellazo.security.certpath.exception.NoSuchStoreException;
import com.sg.welleza.api.exception.SGCertificateException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.impl.NPKICertificate;

import java.io.ByteArrayInputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 인증서 패스를 획득하고 관련 작업을 수행 하는 클래스
 *
 */
public class SGCertPath {

    /**
     * Set by a constructor and not reassigned afterwards, so every lookup on one instance uses the
     * same LDAP and cache settings.
     */
    private CertPathCollector collector = null;

    public SGCertPath() {
        try {
            // This constructor declares no checked exceptions, so collector failures become
            // unchecked ones. Only the message of the original exception is carried over.
            collector = new CertPathCollector(getDefaultParameter());
        } catch (NoSuchProviderException e) {
            throw new IllegalStateException(e.getMessage());
        } catch (NoSuchStoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * LDAP 속성 조회는 지원하지 않으며 항상 null을 반환한다.
     * @param ldapAddress
     * @param ldapPort
     * @param searchBase
     * @param attributeName
     * @return null
     */
    public static List getLdapAttribute(String ldapAddress, int ldapPort, String searchBase, String[] attributeName) {
        return null;
    }

    /**
     * 해당 인증서의 인증서체인을 얻어낸다.
     * @param cert
     * @return
     */
    public List getCertficateChain(SGCertificate cert) throws CertPathBuilderException {
        // Asks the collector for the path of the certificate's X509 form, then re-creates each
        // element as an NPKICertificate from its encoded bytes, keeping the collector's order. An
        // encoding or parsing failure on any element aborts the whole call with
        // CertPathBuilderException.
        try {
            List certPath;
            certPath = collector.downloadCertPath(1, cert.getX509Certificate());

            List resultList = new ArrayList();

            NPKICertificate tempCert;
            for (Iterator it = certPath.iterator() ; it.hasNext() ;) {
                tempCert = new NPKICertificate(((X509Certificate)it.next()).getEncoded());
                resultList.add(tempCert);
            }
            return resultList;
        } catch (CertificateEncodingException e) {
            throw new CertPathBuilderException(e);
        } catch (SGCertificateException e) {
            throw new CertPathBuilderException(e);
        }
    }

    CollectorParameter getDefaultParameter() {
        CollectorParameter param = new CollectorParameter();
        // Config values are applied only when both the config singleton and its
        // certificate-validation section exist. Otherwise the collector receives a parameter with
        // nothing set.
        if (CryptoConfig.getInstance() != null && CryptoConfig.getInstance().getCertValidation() != null) {
            CertValidation certValidation = CryptoConfig.getInstance().getCertValidation();

            param.setLdapAddress(certValidation.getLdapAddress());
            param.setLdapPort(certValidation.getLdapPort());

            // When caching is disabled the cache path is left unset.
            if (certValidation.isCacheEnabled())
                param.setCachePath(certValidation.getCachePath());
        }
        return param;
    }

    public SGCertificate getIssuerCert(SGCertificate cert) throws CertPathBuilderException {
        try {
            // The issuer certificate is converted the same way as chain elements, through its DER
            // encoding.
            X509Certificate newCert = collector.downloadIssuerCert(cert.getX509Certificate());
            return new NPKICertificate(newCert.getEncoded());
        } catch (CertificateEncodingException e) {
            throw new CertPathBuilderException(e);
        } catch (SGCertificateException e) {
            throw new CertPathBuilderException(e);
        }
    }

    X509Certificate getKICACertificate(SGCertificate cert) throws CertPathBuilderException {
        try {
            // Re-parses the certificate's DER encoding with the X.509 factory of the named
            // provider, so the result is an object built by that provider rather than the one the
            // SGCertificate holds. An unregistered provider surfaces as CertPathBuilderException.
            CertificateFactory cf = CertificateFactory.getInstance("X.509", KICAProvider.PROVIDER_NAME);

            ByteArrayInputStream bis = new ByteArrayInputStream(cert.getX509Certificate().getEncoded());
            return (X509Certificate) cf.generateCertificate(bis);
        } catch (CertificateException e) {
            throw new CertPathBuilderException(e);
        } catch (NoSuchProviderException e) {
            throw new CertPathBuilderException(e);
        }
    }

    public SGCertPath(String ldapAddress, int ldapPort) throws CertPathBuilderException {
        // Starting from the defaults keeps the configured cache path, while the given LDAP address
        // and port override the configured ones.
        CollectorParameter param = getDefaultParameter();
        param.setLdapAddress(ldapAddress);
        param.setLdapPort(ldapPort);
        try {
            collector = new CertPathCollector(param);
        } catch (NoSuchProviderException e) {
            throw new CertPathBuilderException(e) ;
        } catch (NoSuchStoreException e) {
            throw new CertPathBuilderException(e) ;
        }
    }
}
