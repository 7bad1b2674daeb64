package com.soltato.jcaos;

import com.soltato.jcaos.resources.Resource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.NoSuchProviderException;
import java.util.Hashtable;

/**
 * This class handles the environment that use JCAOS.
 */

public class Environment {
	static String path = "";

	static String jceProvider;
	static Hashtable algorithmTable;
	static Hashtable paddingTable;

	static String serverName;
	static Class versionClass;
	
	public static int mode;

	Environment() { }

	public static String getServerName() {
		return serverName;
	}

	/**
	 * Check if it can support this Transformation.
	 * @param Transformation The name of Transformation
	 * @return JCE provider name that inputted Transformation can operate
	 * @throws NoSuchProviderException if this system does not support
	 */
	public static String getJCEProvider(String Transformation) throws NoSuchProviderException {
		if(jceProvider == null || jceProvider.equals("JCAOS"))
			return "JCAOS";
		else if(jceProvider.equals("MJC")) {
			if(algorithmTable == null) {
				algorithmTable = new Hashtable();
				algorithmTable.put("SHA256", new Integer(1));
				algorithmTable.put("SHA224", new Integer(1));
				algorithmTable.put("SHA384", new Integer(1));
				algorithmTable.put("SHA512", new Integer(1));
				algorithmTable.put("RSA", new Integer(1));
				algorithmTable.put("SEED", new Integer(1));
				algorithmTable.put("ARIA", new Integer(1));
				algorithmTable.put("LEA", new Integer(1));
				algorithmTable.put("SHA256WITHRSA", new Integer(1));
				algorithmTable.put("SHA256WITHKCDSA", new Integer(1));
				algorithmTable.put("HMACSHA256", new Integer(1));
				algorithmTable.put("HMACSHA384", new Integer(1));
				algorithmTable.put("HMACSHA512", new Integer(1));
			}
			if(paddingTable == null) {
				paddingTable = new Hashtable();
				paddingTable.put("OAEPWITHSHA256ANDMGF1PADDING", new Integer(2));
				paddingTable.put("OAEP", new Integer(2));
				paddingTable.put("OAEPPADDING", new Integer(2));
			}

			String[] TransformationArray = Transformation.split("/");
			if(algorithmTable.get(TransformationArray[0].toUpperCase()) == null) {
				return "JCAOS";
			} else {
				if(TransformationArray[0].toUpperCase().equals("RSA") && TransformationArray.length == 3) {
					if(paddingTable.get(TransformationArray[2].toUpperCase()) != null)
						return "MJC";
					else
						return "JCAOS";
				} else {
					return "MJC";
				}
			}
		} else {
			throw new NoSuchProviderException(Resource.getErrMsg_NotSupported(jceProvider));
		}
	}

	/**
	 * Setting of JCAOS JCE Provider.<br>
	 * @param jceProvider JCE Provider<br>
	 * Set "JCAOS" for using JCAOS JCE Provider only<br>
	 * Set "MJC" for using Miracle JCE Provider.
	 */
	public static void setJCEProvider(String jceProvider) {
		Environment.jceProvider = jceProvider;
	}

	public static synchronized void initServerName(Object o) {
		if(serverName == null || serverName.length() <= 0) {
			if(o == null)
				throw new SecurityException("The input is null.");

			try {
				serverName = (String) o.getClass().getMethod("getServerName", null).invoke(o, null);
			} catch (Exception e) {
				throw new SecurityException("Error getting domain name. - setHttpServletRequest()");
			}
		}
	}

	/**
	 * Returns the path of JAR on the system.
	 * @return The path of JAR
	 */

	public static String getBasePath() {

		if(path.length() < 1) {
			String basePath;
			if(System.getProperty("java.vendor").toLowerCase().indexOf("android") < 0) {
				basePath = (String)AccessController.doPrivileged(new InstallPathAction());
				try{
					basePath = URLDecoder.decode( basePath, "UTF-8" );
				} catch( UnsupportedEncodingException e) {
					throw new IllegalArgumentException( "UnsupportedEncodingException " + e.getMessage() );
				}
			} else {
				basePath = "/sdcard/";
			}
			
			path = basePath.substring(0, basePath.lastIndexOf("/")+1);
		}
		return path;
	}

	/**
	 * Setting the path of JAR file.<br>
	 * A path ending in ".lic" is taken as it is; otherwise a trailing slash is added.
	 * @param path path of the JAR directory or license file
	 */

	public static void setPath(String path) {

		int mode = Environment.mode;
		boolean bLicenseFile = false;
		while(true) {
			int iLen = path.length() - 1;
			if( path.endsWith(".lic") )
				bLicenseFile = true;
			
			if( bLicenseFile == true ) {
				Environment.path = path;
				break;
			}
			if( path.charAt(iLen) == '/' || path.charAt(iLen) == '\\' ) {
				Environment.path = path;
				break;
			} else {
				Environment.path = path + '/';
				if(mode != 0)
					Environment.path = path;
				break;
			}
		}
	}
}
