/*
 * Privileged action that opens the verifier's current url and returns its JarFile; the url must
 * use the jar: protocol, or the JarURLConnection cast fails.
 */
package com.soltato.jcaos;

import java.io.IOException;
import java.net.JarURLConnection;
import java.security.PrivilegedExceptionAction;

class JarFileAction implements PrivilegedExceptionAction {
	
	private final JarVerifier verifier;

	JarFileAction(JarVerifier verifier) throws IOException {
		this.verifier = verifier;
	}

	@Override
	public Object run() throws Exception {
		JarURLConnection conn = (JarURLConnection)verifier.url.openConnection();
		// With caching off, each call gets its own JarFile rather than a shared one, so closing it
		// afterwards affects no other user.
		conn.setUseCaches(false);

		return conn.getJarFile();
	}
}
