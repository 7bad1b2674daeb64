/*
 * Reads a signing certificate and its password-protected private key from a KCertificate, taken
 * either from files under the certificate path (delivery type 1) or from Base64URL fields, and
 * stores them, with an optional km certificate, in the inherited record through setKeys.
 * getKRegCert returns this object only after loadKCert has completed, and null before that.
 * setEncPriKey encrypts a given private key into one or two encoded forms and hands them to
 * setChallengeAndSignedData.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import android.content.Context;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;

/**
 * K-FIDO 등록 인증서: KCertificate(저장 경로 또는 Base64URL 인증서/개인키)에서 서명용 인증서와 개인키를 읽고,
 * 등록 후 KeyHandle에 넣을 개인키 암호문(지문용, PIN용)을 만든다.
 */
public class KCertInfo extends RegistrationRecord {
	private final Context context;
	/**
	 * Becomes true only after setKeys returns, so a load that throws leaves it false.
	 */
	private boolean loaded = false;

	public KCertInfo(Context context) {
		this.context = context;
	}

	public final byte[] getSignCert(KCertificate kCert) throws Exception {
		// Delivery type 1 reads signCert.der from the certificate path; any other value decodes
		// the Base64URL signCert field.
		if (kCert.getDeliveryType() == 1)
			return readFile(new File(kCert.getCertPath(), "signCert.der"));
		return Base64URLHelper.decode(kCert.getSignCert());
	}

	public final NPKICertificate getKCertSignCert(KCertificate kCert) throws Exception {
		return new NPKICertificate(getSignCert(kCert));
	}

	/** 인증서 비밀번호로 서명용 개인키를 푼다. 비밀번호가 틀리면 예외. */
	public final void loadKCert(KCertificate kCert, String password) throws Exception {
		NPKICertificate cert = getKCertSignCert(kCert);
		byte[] pri;
		NPKICertificate kmCert = null;
		if (kCert.getDeliveryType() == 1) {
			pri = readFile(new File(kCert.getCertPath(), "signPri.key"));
			File km = new File(kCert.getCertPath(), "kmCert.der");
			// The km certificate is optional: a missing file, or a null or empty field, leaves it
			// null.
			if (km.exists())
				kmCert = new NPKICertificate(readFile(km));
		} else {
			pri = Base64URLHelper.decode(kCert.getSignPri());
			if (kCert.getKmCert() != null && kCert.getKmCert().length() > 0)
				kmCert = new NPKICertificate(Base64URLHelper.decode(kCert.getKmCert()));
		}
		// An exception here, such as one for a wrong password, skips the line that sets loaded.
		setKeys(cert, new NPKIPrivateKey(pri, 0, password), kmCert);
		loaded = true;
	}

	public final RegistrationRecord getKRegCert() {
		return loaded ? this : null;
	}

	/**
	 * 개인키를 지문 인증 뒤 풀리는 Wrap Key(Base64URL)로, PIN/비밀번호가 있으면 그것으로도 다시 암호화해 둔다.
	 * random은 인증서 개인키의 VID random이다.
	 */
	public final void setEncPriKey(byte[] encWrap, byte[] encKCertCmd, PrivateKey privateKey, byte[] random) throws Exception {
		// The first form is keyed by the Base64URL text of encWrap. The second is built from
		// encKCertCmd's UTF-8 text and is passed as null when encKCertCmd is null.
		byte[] bio = new NPKIPrivateKey(privateKey, Base64URLHelper.encodeToString(encWrap), random).getEncoded();
		byte[] second = encKCertCmd == null ? null
				: new NPKIPrivateKey(privateKey, new String(encKCertCmd, "UTF-8"), random).getEncoded();
		setChallengeAndSignedData(bio, second);
	}

	private static byte[] readFile(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			byte[] b = new byte[(int) f.length()];
			int off = 0, n;
			// The buffer is sized from the file length, and reading loops because one read can
			// return fewer bytes; the loop stops at end of stream.
			while (off < b.length && (n = in.read(b, off, b.length - off)) > 0)
				off += n;
			return b;
		} finally {
			in.close();
		}
	}
}
