/*
 * Reads a key recovery reply: it rejects any status other than granted, keeps the CA certificates
 * as one DER sequence, and recovers each certificate of the key pair history.
 */
package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import org.bouncycastle.asn1.cmp.CertifiedKeyPair;
import org.bouncycastle.asn1.cmp.KeyRecRepContent;
import org.bouncycastle.asn1.cmp.PKIStatus;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.IOException;

/**
 * KeyRecRep 본문의 파서. keyPairHist 의 첫째는 서명용, 둘째는 KM 용 인증서이며, 각각 그 개인키로 푼다.
 */
public class KeyRecRepContentParser extends CertRepMessageParser {

	private final SGPrivateKey[] privateKeys;

	/**
	 * The sign key opens history entry 0 and the KM key opens entry 1.
	 */
	public KeyRecRepContentParser(SGPrivateKey signKey, SGPrivateKey kmKey) {
		this.privateKeys = new SGPrivateKey[] { signKey, kmKey };
	}

	@Override
	public void parse(Object body) throws IOException, SGCryptoException {
		KeyRecRepContent content = KeyRecRepContent.getInstance(body);
		int status = content.getStatus().getStatus().intValue();
		// GRANTED and GRANTED_WITH_MODS are the only statuses accepted; any other status is raised
		// with its number as the message argument.
		if (status != PKIStatus.GRANTED && status != PKIStatus.GRANTED_WITH_MODS) {
			Object[] args = { "" + status };
			throw new SGCryptoException("sg.cmp.rejected", args);
		}

		CMPCertificate[] caCerts = content.getCaCerts();
		if (caCerts != null)
			caPubs = new DERSequence(caCerts).getDEREncoded();

		CertifiedKeyPair[] pairs = content.getKeyPairHist();
		// Math.min clamps the index, so every entry after the second is also opened with the KM
		// key. For example, with three entries the indexes 0, 1 and 2 use sign, KM and KM. A null
		// history adds nothing.
		for (int i = 0; pairs != null && i < pairs.length; i++)
			certificates.add(certificate(pairs[i].getCertOrEncCert(), privateKeys[Math.min(i, privateKeys.length - 1)]));
	}
}
