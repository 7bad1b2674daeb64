/*
 * Checks that three X.509 certificates read from files form a chain from a user certificate
 * through a CA certificate to a root. verifyChain loads and decodes each file, then passes the
 * list user, CA, root to checkChainLinks. checkChainLinks compares each certificate with the next
 * one by key identifiers, authority serial number and names. Name comparison goes through
 * issuerMatches and namesMatch, which hand PrintableString values to stringsMatch. Failures return
 * false after storing a message and code in static fields, so every instance shares the last
 * error.
 */
package zenvetia.core.crypto.util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Vector;

import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.PrintableString;
import zenvetia.core.crypto.x509.AlgorithmId;
import zenvetia.core.crypto.x509.AttributeTypeAndValue;
import zenvetia.core.crypto.x509.GeneralNames;
import zenvetia.core.crypto.x509.RDN;
import zenvetia.core.crypto.x509.X500Name;
import zenvetia.core.crypto.x509.X509CertImpl;
import zenvetia.core.crypto.x509.X509CertificateFactory;
import zenvetia.core.provider.ZenveTia;
import com.ellazo.security.util.OID;

public class CertChainVerifier {

	/**
	 * Message for the latest failure of verifyChain or checkChainLinks. It is static, so one
	 * instance's failure overwrites what another reads through getLastError. It starts empty and
	 * is never cleared, so after a successful call it still holds any earlier failure.
	 */
	static String lastError = "";

	/**
	 * Code paired with lastError, such as Error_0025 for an unreadable file or Error_0026 for an
	 * undecodable certificate. Every failure path of verifyChain and checkChainLinks sets both
	 * fields together.
	 */
	static String lastErrorCode = "";

	public String getLastError() {
		return lastError;
	}

	/**
	 * Returns true when the three files decode and each certificate links to the next, user to CA
	 * to root. Files are read and decoded in root, CA, user order, so the error names the first
	 * bad one in that order. Example: a missing CA file and a corrupt user file yield Error_0025
	 * for the CA file.
	 */
	public boolean verifyChain(String rootCertFile, String caCertFile, String userCertFile) {

		ZenveTia.addProvider();

		byte[] rootBytes;
		try {
			rootBytes = FileUtil.readBytesFromFileName(rootCertFile);
		} catch (java.io.IOException e) {
			// Error_0025 is shared by all three files, so only the quoted file name in the message
			// tells which one failed.
			lastError = "'" + rootCertFile + "'" + "\uc640 \uac19\uc740 \ud30c\uc77c\uba85\uc73c\ub85c \uba85\uc2dc\ub41c \uc778\uc99d\uc11c \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
			lastErrorCode = "Error_0025";
			return false;
		}

		X509CertImpl rootcert = null;
		ByteArrayInputStream rootBis = null;
		try {
			rootBis = new ByteArrayInputStream(rootBytes);

			X509CertificateFactory rootCertificateFactory = new zenvetia.core.crypto.x509.X509CertificateFactory();
			// Each certificate gets its own factory. The result is cast to X509CertImpl because
			// checkChainLinks reads extensions through that class.
			rootcert = (X509CertImpl) rootCertificateFactory.engineGenerateCertificate(rootBis);
		} catch (java.security.cert.CertificateException e) {
			// Decode failures use Error_0026 and append the exception text after a prefix naming
			// the certificate (root, ca or user).
			lastError = "root \uc778\uc99d\uc11c \ub514\ucf54\ub529\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4. " + e.toString();
			lastErrorCode = "Error_0026";
			return false;
		}

		byte[] caBytes = null;
		try {
			caBytes = FileUtil.readBytesFromFileName(caCertFile);
		} catch (java.io.IOException e) {
			lastError = "'" + caCertFile + "'" + "\uc640 \uac19\uc740 \ud30c\uc77c\uba85\uc73c\ub85c \uba85\uc2dc\ub41c \uc778\uc99d\uc11c \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
			lastErrorCode = "Error_0025";
			return false;
		}
		ByteArrayInputStream caBis = new ByteArrayInputStream(caBytes);

		X509CertificateFactory certFactory = new zenvetia.core.crypto.x509.X509CertificateFactory();
		X509CertImpl ca = null;
		try {
			ca = (X509CertImpl) certFactory.engineGenerateCertificate(caBis);
		} catch (java.security.cert.CertificateException e) {
			lastError = "ca \uc778\uc99d\uc11c \ub514\ucf54\ub529\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4. " + e.toString();
			lastErrorCode = "Error_0026";
			return false;
		}

		byte[] userBytes = null;

		try {
			userBytes = FileUtil.readBytesFromFileName(userCertFile);
		} catch (java.io.IOException e) {
			lastError = "'" + userCertFile + "'" + "\uc640 \uac19\uc740 \ud30c\uc77c\uba85\uc73c\ub85c \uba85\uc2dc\ub41c \uc778\uc99d\uc11c \ud30c\uc77c\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
			lastErrorCode = "Error_0025";
			return false;
		}

		ByteArrayInputStream userBis = new ByteArrayInputStream(userBytes);

		X509CertificateFactory userCertF = new zenvetia.core.crypto.x509.X509CertificateFactory();
		X509CertImpl user = null;
		try {
			user = (X509CertImpl) userCertF.engineGenerateCertificate(userBis);
		} catch (java.security.cert.CertificateException e) {
			lastError = "user \uc778\uc99d\uc11c \ub514\ucf54\ub529\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4. " + e.toString();
			lastErrorCode = "Error_0026";
			return false;
		}

		rootcert.getSubjectX500Name();
		AlgorithmId algid = rootcert.getAlgorithmId();
		OID.getAlgName(algid.getOid());

		rootcert.getPublicKey();
		algid.getParams();

		// Order matters: checkChainLinks expects each element's issuer to be the element after it,
		// so the list runs from the end-entity certificate up to the root.
		ArrayList al = new ArrayList();
		al.add(user);
		al.add(ca);
		al.add(rootcert);

		if (!checkChainLinks(al))
			return false;

		// Reached only after all links pass. It removes the provider named ZenveTia_advance if
		// present; a SecurityException refusing the removal is ignored and the result stays true.
		if (Security.getProvider("ZenveTia_advance") != null) {
			try {
				Security.removeProvider("ZenveTia_advance");
			} catch (SecurityException e) {
				;
			}
		}

		return true;
	}

	/**
	 * Walks adjacent pairs, so n certificates give n-1 comparisons: for user, CA, root that is
	 * (user, CA) then (CA, root). An empty or one-element list returns true. Each pair passes four
	 * checks in order, and the first failure records its message and code and returns false.
	 */
	public boolean checkChainLinks(ArrayList chain) {

		for (int i = 0; i < (chain.size() - 1); i++) {
			X509Certificate cert1 = (X509Certificate) chain.get(i);
			X509Certificate cert2 = (X509Certificate) chain.get(i + 1);

			X509CertImpl x509cert1 = (X509CertImpl) cert1;
			zenvetia.core.crypto.x509.ext.AuthorityKeyIdentifier au = (zenvetia.core.crypto.x509.ext.AuthorityKeyIdentifier) x509cert1
					.getExtension("2.5.29.35");
			GeneralNames generalNames1 = au.getIssuer();
			BigInteger bigInteger1 = au.getIssuerSerialNumber();
			byte[] keyID1 = au.getKeyID();

			X509CertImpl x509cert2 = (X509CertImpl) cert2;
			zenvetia.core.crypto.x509.ext.SubjectKeyIdentifier sk = (zenvetia.core.crypto.x509.ext.SubjectKeyIdentifier) x509cert2
					.getExtension("2.5.29.14");
			byte[] keyID2 = sk.getKeyID();

			X500Name issuer2 = x509cert2.getIssuerX500Name();

			// This check always runs. Arrays.equals compares length and contents and treats two
			// null arrays as equal.
			if (!java.util.Arrays.equals(keyID1, keyID2)) {
				String tmpMsg = cert1.getSubjectDN().getName() + "\uacfc" + cert2.getSubjectDN().getName()
						+ "\uc758 AKI \ud0a4\uc815\ubcf4\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
				lastError = tmpMsg;
				lastErrorCode = "Error_00234";
				return false;
			}

			// Runs only when the AKI carries issuer names. They are matched against the upper
			// certificate's issuer name, which for a self-signed root equals its subject.
			if (generalNames1 != null && issuer2 != null) {
				if (!this.issuerMatches(generalNames1, issuer2)) {
					String tmpMsg = cert1.getSubjectDN().getName() + "\uacfc" + cert2.getSubjectDN().getName()
							+ "\uc758 AKI Subject\uc640 Issuer\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
					lastError = tmpMsg;
					lastErrorCode = "Error_00235";
					return false;
				}
			}

			BigInteger bigInteger2 = cert2.getSerialNumber();

			// Skipped when either serial is null. Otherwise BigInteger.equals demands the exact
			// value.
			if (bigInteger2 != null && bigInteger1 != null) {
				if (!bigInteger1.equals(bigInteger2)) {
					String tmpMsg = cert1.getSubjectDN().getName() + "\uacfc" + cert2.getSubjectDN().getName()
							+ "\uc758 AKI Subject\uc640 Issuer \uc77c\ub828\ubc88\ud638\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
					lastError = tmpMsg;
					lastErrorCode = "Error_00236";
					return false;
				}
			}

			// The lower certificate's issuer must match the upper certificate's subject under the
			// same value rules as issuerMatches. This check always runs.
			boolean matches = namesMatch(((X509CertImpl) cert2).getSubjectX500Name(),
					((X509CertImpl) cert1).getIssuerX500Name());

			if (!matches) {
				String tmpMsg = cert1.getSubjectDN().getName() + "\uc758 \ubc1c\uae09\uc790 \uba85\uacfc" + cert2.getSubjectDN().getName()
						+ "\uc758 \uc18c\uc720\uc790 \uba85\uc774 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
				lastError = tmpMsg;
				lastErrorCode = "Error_00246";
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares two printable strings case-insensitively after trimming and
	 * collapsing runs of spaces.
	 */
	public boolean stringsMatch(PrintableString first, PrintableString second) {

		String firstText = first.getText();

		String secondText = second.getText();
		String firstString = firstText.trim();

		String secondString = secondText.trim();

		StringBuffer sb = new StringBuffer();

		String k;
		String j = "";
		int i = 0;
		k = "";
		j = "";
		// Copies characters but skips a space when the last copied character was a space. Example:
		// "  Seoul   City " trims to "Seoul   City" and collapses to "Seoul City". Only the space
		// character is collapsed, not tabs.
		for (i = 0; i < firstString.length(); i++) {
			k = String.valueOf(firstString.charAt(i));
			if (j.equals(" ") && k.equals(" ")) {
				continue;
			} else {
				sb.append(k);
				j = k;
			}
		}
		;
		firstString = sb.toString();
		sb = new StringBuffer();
		// Resetting j stops the first string's last character from affecting the second string's
		// first space.
		j = "";
		for (i = 0; i < secondString.length(); i++) {
			k = String.valueOf(secondString.charAt(i));
			if (j.equals(" ") && k.equals(" ")) {
				continue;
			} else {
				sb.append(k);
				j = k;
			}
		}
		;
		secondString = sb.toString();
		// toUpperCase uses the default locale, so "Seoul City" matches "SEOUL CITY".
		if (firstString.toUpperCase().equals(secondString.toUpperCase()))
			return true; 
		return false;
	}

	/**
	 * Matches the directory name held in an Authority Key Identifier against an X500Name. Only the
	 * first child of names is read, and it must be a Sequence of SetOf elements, each built into
	 * an RDN. A missing or wrongly typed child, or an RDN that fails to build, gives false.
	 */
	public boolean issuerMatches(GeneralNames names, X500Name name1) {

		zenvetia.core.crypto.asn1.Constructed s;
		try {
			s = (zenvetia.core.crypto.asn1.Sequence) names.getChildren().elementAt(0);
		} catch (Exception ex) {
			return false;
		}
		Vector v = s.getChildren();
		Vector name_RDNs = new Vector();

		for (int i = 0; i < v.size(); i++) {
			try {
				zenvetia.core.crypto.asn1.SetOf a = (zenvetia.core.crypto.asn1.SetOf) v.elementAt(i);
				RDN rdn = new RDN(a);
				name_RDNs.add(rdn);
			} catch (Asn1Exception ex) {
				return false;
			}
		}

		Vector name_RDNs2 = name1.getRDNs();
		// Different RDN counts never match. Positions are compared in order, and within each RDN
		// only the value of its first attribute is compared; attribute types are not examined.
		if (name_RDNs.size() != name_RDNs2.size())
			return false;
		for (int k = 0; k < name_RDNs2.size(); k++) {
			AttributeTypeAndValue atv1 = (AttributeTypeAndValue) ((RDN) name_RDNs.elementAt(k)).getRDNComponents()
					.elementAt(0);
			AttributeTypeAndValue atv2 = (AttributeTypeAndValue) ((RDN) name_RDNs2.elementAt(k)).getRDNComponents()
					.elementAt(0);
			Object obj = atv1.getValueObject();
			Object obj2 = atv2.getValueObject();
			// PrintableString values use the loose stringsMatch rules. T61String, BMPString and
			// IA5String values need identical content bytes, and a type mismatch fails. A position
			// where no branch's type test succeeds is not compared.
			if (obj instanceof zenvetia.core.crypto.asn1.PrintableString) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.PrintableString)) {
					return false;
				}
				else {
					zenvetia.core.crypto.asn1.PrintableString s1 = (zenvetia.core.crypto.asn1.PrintableString) obj;
					zenvetia.core.crypto.asn1.PrintableString s2 = (zenvetia.core.crypto.asn1.PrintableString) obj2;

					if (!stringsMatch(s1, s2))
						return false;
				}
				continue;
			} else if (obj instanceof zenvetia.core.crypto.asn1.T61String) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.T61String)) {
					return false;
				}
				else {
					zenvetia.core.crypto.asn1.T61String s1 = (zenvetia.core.crypto.asn1.T61String) obj;
					zenvetia.core.crypto.asn1.T61String s2 = (zenvetia.core.crypto.asn1.T61String) obj2;
					byte[] b1 = s1.getContent();
					byte[] b2 = s2.getContent();
					if (!KicaUtil.equalsBinData(b1, b2))
						return false;
				}
				continue;
			} else if (obj instanceof zenvetia.core.crypto.asn1.BMPString) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.BMPString)) {
					return false;
				}
				else {
					zenvetia.core.crypto.asn1.BMPString s1 = (zenvetia.core.crypto.asn1.BMPString) obj;
					zenvetia.core.crypto.asn1.BMPString s2 = (zenvetia.core.crypto.asn1.BMPString) obj2;
					byte[] b1 = s1.getContent();
					byte[] b2 = s2.getContent();
					if (!KicaUtil.equalsBinData(b1, b2))
						return false;
				}
				continue;
			} else if (obj instanceof zenvetia.core.crypto.asn1.IA5String) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.IA5String)) {
					return false;
				}
				else {
					zenvetia.core.crypto.asn1.IA5String s1 = (zenvetia.core.crypto.asn1.IA5String) obj;
					zenvetia.core.crypto.asn1.IA5String s2 = (zenvetia.core.crypto.asn1.IA5String) obj2;
					byte[] b1 = s1.getContent();
					byte[] b2 = s2.getContent();
					if (!KicaUtil.equalsBinData(b1, b2))
						return false;
				}
				continue;
			} else if (obj2 instanceof zenvetia.core.crypto.asn1.UTF8String) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.UTF8String)) {
					return false;
				}
				else {
					zenvetia.core.crypto.asn1.UTF8String s1 = (zenvetia.core.crypto.asn1.UTF8String) obj;
					zenvetia.core.crypto.asn1.UTF8String s2 = (zenvetia.core.crypto.asn1.UTF8String) obj2;
					byte[] b1 = s1.getContent();
					byte[] b2 = s2.getContent();
					if (!KicaUtil.equalsBinData(b1, b2))
						return false;
				}
				continue;
			}
		}

		return true;
	}

	/**
	 * Compares two X500Names position by position with the same value rules as issuerMatches. Two
	 * names with zero RDNs match.
	 */
	public boolean namesMatch(X500Name name1, X500Name name2) {

		Vector name_RDNs1 = name1.getRDNs();

		Vector name_RDNs2 = name2.getRDNs();

		if (name_RDNs1.size() != name_RDNs2.size())
			return false;

		for (int i = 0; i < name_RDNs1.size(); i++) {
			AttributeTypeAndValue atv1 = (AttributeTypeAndValue) ((RDN) name_RDNs1.elementAt(i))
					.getRDNComponents().elementAt(0);

			AttributeTypeAndValue atv2 = (AttributeTypeAndValue) ((RDN) name_RDNs2.elementAt(i))
					.getRDNComponents().elementAt(0);

			Object obj = atv1.getValueObject();

			Object obj2 = atv2.getValueObject();

			if (obj instanceof zenvetia.core.crypto.asn1.PrintableString) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.PrintableString)) {
					return false;
				} else {
					zenvetia.core.crypto.asn1.PrintableString s1 = (zenvetia.core.crypto.asn1.PrintableString) obj;
					zenvetia.core.crypto.asn1.PrintableString s2 = (zenvetia.core.crypto.asn1.PrintableString) obj2;
					if (!stringsMatch(s1, s2))
						return false;
				}
				continue;
			} else if (obj instanceof zenvetia.core.crypto.asn1.T61String) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.T61String)) {
					return false;
				} else {
					zenvetia.core.crypto.asn1.T61String s1 = (zenvetia.core.crypto.asn1.T61String) obj;
					zenvetia.core.crypto.asn1.T61String s2 = (zenvetia.core.crypto.asn1.T61String) obj2;
					byte[] b1 = s1.getContent();
					byte[] b2 = s2.getContent();

					if (!KicaUtil.equalsBinData(b1, b2))
						return false;
				}
				continue;
			} else if (obj instanceof zenvetia.core.crypto.asn1.BMPString) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.BMPString)) {
					return false;
				} else {
					zenvetia.core.crypto.asn1.BMPString s1 = (zenvetia.core.crypto.asn1.BMPString) obj;
					zenvetia.core.crypto.asn1.BMPString s2 = (zenvetia.core.crypto.asn1.BMPString) obj2;

					byte[] b1 = s1.getContent();
					byte[] b2 = s2.getContent();

					if (!KicaUtil.equalsBinData(b1, b2))
						return false;
				}
				continue;
			} else if (obj instanceof zenvetia.core.crypto.asn1.IA5String) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.IA5String)) {
					return false;
				} else {
					zenvetia.core.crypto.asn1.IA5String s1 = (zenvetia.core.crypto.asn1.IA5String) obj;
					zenvetia.core.crypto.asn1.IA5String s2 = (zenvetia.core.crypto.asn1.IA5String) obj2;

					byte[] b1 = s1.getContent();
					byte[] b2 = s2.getContent();

					if (!KicaUtil.equalsBinData(b1, b2))
						return false;
				}
				continue;
			} else if (obj2 instanceof zenvetia.core.crypto.asn1.UTF8String) {
				if (!(obj2 instanceof zenvetia.core.crypto.asn1.UTF8String)) {
					return false;
				} else {
					zenvetia.core.crypto.asn1.UTF8String s1 = (zenvetia.core.crypto.asn1.UTF8String) obj;
					zenvetia.core.crypto.asn1.UTF8String s2 = (zenvetia.core.crypto.asn1.UTF8String) obj2;

					byte[] b1 = s1.getContent();
					byte[] b2 = s2.getContent();

					if (!KicaUtil.equalsBinData(b1, b2))
						return false;
				}
				continue;
			}
		}

		return true;
	}

}
