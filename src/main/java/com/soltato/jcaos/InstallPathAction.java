/*
 * Privileged action returning the code-source location path of com.soltato.jcaos.Version, caching
 * the loaded Class in Environment.versionClass so later runs skip Class.forName.
 */
package com.soltato.jcaos;

import java.security.PrivilegedAction;

class InstallPathAction implements PrivilegedAction {

	InstallPathAction() { }

	@Override
	public Object run() {

		Class crypto = Environment.versionClass;
		if(crypto == null) {
			try {
				crypto = Class.forName("com.soltato.jcaos.Version");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			Environment.versionClass = crypto;
		}

		return crypto.getProtectionDomain().getCodeSource().getLocation().getPath();

	}
}
