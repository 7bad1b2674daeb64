/*
 * Checks a JAR's signature chain: entry contents against MANIFEST.MF digests, MANIFEST.MF against
 * the digest in the .SF file, and the .SF bytes against the detached PKCS#7 signature in the .DSA
 * file. The JAR comes either as a JarFile passed in or as a URL that verifySignatures opens
 * through openJarFile and JarFileAction. Only a JarFile opened that way is closed and cleared when
 * the check ends. digestMatches does the digest comparisons and verify the CMS check.
 */
package com.soltato.jcaos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedActionException;
import java.security.SignatureException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.util.encoders.Base64;

public class JarVerifier {
	private JarFile jarFile = null;
	URL url = null;
	
	public JarVerifier(URL url) {
		this.url = url;
	}

	/**
	 * A non-jar URL is rewritten to jar form, e.g. file:/lib/x.jar becomes jar:file:/lib/x.jar!/,
	 * and the result is kept in this.url for JarFileAction to open.
	 */
	protected JarFile openJarFile( URL url )  throws PrivilegedActionException, MalformedURLException, IOException {

		if( !url.getProtocol().equalsIgnoreCase( "jar" ) ) {
			this.url = new URL( "jar:" + url.toString()	+ "!/");
		} else {
			this.url = url;
		}

		JarFile jarFile = (JarFile) AccessController.doPrivileged( new JarFileAction(this) );
		return jarFile;
	}

	@Override
	protected void finalize() throws Throwable {
		jarFile.close();
	}

	public boolean verifyJar() throws NoSuchAlgorithmException,
            SignatureException, PrivilegedActionException, IOException {
        
		return verifySignatures();
	}
	
	public JarVerifier(JarFile jarFile) {
		this.jarFile = jarFile;
	}

	protected boolean verifySignatures() throws PrivilegedActionException, IOException,
    	NoSuchAlgorithmException, SignatureException {
		int mode = Environment.mode;
		SignerInformation [] signers = null;
		JarFile opened = null;
		if (jarFile == null) {
	        // Recording the JarFile in opened lets the finally block close only what was opened
	        // here; a caller-supplied JarFile stays open.
	        jarFile = opened = openJarFile(this.url);
		}
		try {
		
		Vector entriesVec = new Vector();
		Manifest manifest = jarFile.getManifest();
		if( manifest == null )
			throw new SecurityException("The provider is not signed");

		byte[] signatureManifest = null;
		byte[] sfDigest = null;
		byte[] manifestBytes = null;
		for (Enumeration entries = jarFile.entries(); entries.hasMoreElements(); ) {

			JarEntry entry = (JarEntry) entries.nextElement();
			if(entry.isDirectory() && mode == 0)
				continue;

			entriesVec.addElement(entry);
			InputStream cis = jarFile.getInputStream( entry ) ;

			String fileName = entry.getName();
			// fileExt is everything after the first dot, so a.b.SF yields b.SF and is not matched
			// as SF; a name with no dot yields the whole name.
			String fileExt = fileName.substring(fileName.indexOf('.')+1 );

			// at least one byte, so that reading an empty entry still reaches end of stream
			byte buffer[] = new byte[Math.max((int) entry.getSize(), 1)];
			int n = 0;
			int len = buffer.length;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			while(true) {
				n = cis.read(buffer, 0, len);
				if(n == -1) break;
				os.write(buffer, 0, n);
				if(mode != 0) break;
			}
		
			byte[] bContent = os.toByteArray();
			cis.close();
			os.flush();
			os.close();

			// Every entry outside META-INF/ itself must carry a manifest digest equal to its content.
			if(fileName.equalsIgnoreCase("META-INF/MANIFEST.MF"))
				manifestBytes = bContent;
			else if(mode == 0 && !(fileName.regionMatches(true, 0, "META-INF/", 0, 9) && fileName.indexOf('/', 9) < 0)
					&& !digestMatches(manifest.getAttributes(fileName), "-Digest", bContent))
				return false;

			// Should the JAR hold several .DSA or .SF files, the last one in enumeration order is
			// the one kept.
			if(fileExt.equalsIgnoreCase("DSA") ) {
				signatureManifest = bContent;
				if(mode == 0) continue;
			}
			if(fileExt.equalsIgnoreCase("SF")) {
				sfDigest = bContent;
				if(mode != 0) break;
			}
		}

		// A missing .DSA or .SF throws SecurityException instead of returning false.
		if (signatureManifest == null || sfDigest == null) {
			throw new SecurityException("JAR file is not signed.");
		}
		// The signed .SF must hold the digest of this very manifest, or the digests above prove nothing.
		if (mode == 0 && !digestMatches(new Manifest(new ByteArrayInputStream(sfDigest)).getMainAttributes(), "-Digest-Manifest", manifestBytes))
			return false;
		// The .DSA bytes are checked as a detached signature whose signed content is the .SF
		// bytes.
		signers = verify(signatureManifest, sfDigest);

		// verify returns null when no signer checks out, so true means at least one signer passed.
		if(signers == null || signers.length == 0) return false;
		else return true;
		} finally {
			if (opened != null) {
				jarFile = null;
				opened.close();
			}
		}
	}

	/**
	 * True when attrs holds at least one "<algorithm><suffix>" digest and each of them equals the
	 * digest of content.
	 */
	private static boolean digestMatches(Attributes attrs, String suffix, byte[] content) throws NoSuchAlgorithmException {
		boolean found = false;
		// Null attributes or content iterate an empty set, leaving found false and the result
		// false.
		for (Object key : attrs == null || content == null ? Collections.emptySet() : attrs.keySet()) {
			String name = key.toString();
			// at is the algorithm name's length, e.g. SHA-256-Digest with suffix -Digest gives at
			// 7 and algorithm SHA-256; at > 0 rejects a key that is only the suffix.
			int at = name.length() - suffix.length();
			if (at > 0 && name.regionMatches(true, at, suffix, 0, suffix.length())) {
				// An algorithm name that MessageDigest does not know throws
				// NoSuchAlgorithmException out of this method.
				if (!MessageDigest.isEqual(MessageDigest.getInstance(name.substring(0, at)).digest(content), Base64.decode(attrs.getValue(name))))
					return false;
				found = true;
			}
		}
		return found;
	}

	/**
	 * The signers of the detached PKCS#7 signature over the content whose signature checks
	 * against the certificate carried for them, or null when none does.
	 */
	private static SignerInformation[] verify(byte[] signature, byte[] content) throws SignatureException {
		try {
			CMSSignedData pkcs7 = new CMSSignedData(new CMSProcessableByteArray(content), signature);
			Vector verified = new Vector();
			for (Object o : pkcs7.getSignerInfos().getSigners()) {
				SignerInformation signer = (SignerInformation) o;
				// Each signer is tried against the certificates matching its identifier; the break
				// stops at the first that verifies, so no signer is added twice.
				for (Object cert : pkcs7.getCertificates().getMatches(signer.getSID())) {
					if (signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build((X509CertificateHolder) cert))) {
						verified.addElement(signer);
						break;
					}
				}
			}
			return verified.isEmpty() ? null : (SignerInformation[]) verified.toArray(new SignerInformation[0]);
		} catch (Exception e) {
			// Any failure, including malformed signature bytes, reaches the caller as a
			// SignatureException.
			throw new SignatureException(e.toString());
		}
	}
}
