package com.ellazo.crypto;

import com.ellazo.crypto.config.ConfigException;
import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.crypto.config.GlobalProperties;
import com.ellazo.km.KMInit;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.exception.SGException;

import java.io.File;
import java.io.IOException;

/**
 * This class is kica crypto toolkit initializer.
 * <p>
 * This class provides you with a interface to load necessary resources
 * including keystore and other configuration files for cryptographic service.
 * </p>
 * 
 * <h3>How to initialize this toolkit.</h3>
 * 
 * <pre>
 *     class TestCrypto {
 *     	public static void main(String[] args) {
 *     		try {
 *     			CryptoInit.init(&quot;conf&quot;);
 *     			/* write your code hear
 *     		} catch (Exception e) {
 *     			e.printStackTrace();
 *     		}
 *     	}
 *     }
 * </pre>
 */
public class CryptoInit {

	static {
		// Runs once when the class is loaded, before any init call and whether or not init later
		// succeeds.
		SGAPI.init();
	}

	static String productName = "crypto";

	/**
	 * Returns home path of this component.
	 * 
	 * @return <pre>${user.home}/zenvetia/&lt;<i>productName</i>&gt;</pre>
	 * @exception java.lang.IllegalStateException
	 */
	private static String getUserHomeDir() {
		// The system property zenvetia.crypto.home overrides the default. Otherwise the path is
		// user.home plus zenvetia and productName, so /home/u gives /home/u/zenvetia/crypto where
		// the separator is "/".
		String homePath = System.getProperties().getProperty("zenvetia." + productName + ".home");

		if (homePath != null)
			return (homePath);

		homePath = System.getProperties().getProperty("user.home");
		if (homePath == null)
			throw new IllegalStateException("cannot find program home path!!");

		return new StringBuilder(homePath).append(File.separator).append("zenvetia").append(File.separator).append(
				productName).toString();
	}

	private static boolean initialized = false;

	private static Logger log = null;

	/**
	 * Initialize kica crypto toolkit.
	 * <p>
	 * Load resources necessary for internal operation in the path specified in
	 * configuration path of configuration file.
	 * </p>
	 * <p>
	 * It doesn't initialize when it is already initialized .
	 * </p>
	 * 
	 * @param homePath
	 *            Parents path of root configuration file.
	 * @exception java.io.IOException
	 *                file input/output problem occurs.
	 * @exception ConfigException
	 *                invalid or lacked some required configuration.
	 * @exception SGException
	 *                cryptographic exception all.
	 */
	public static synchronized void init(String homePath) throws IOException, ConfigException, SGException {
		// The config file is resolved under homePath: a home of /opt/x gives
		// /opt/x/conf/crypto-config.xml.
		String configPath = "conf" + File.separator + CryptoInit.productName + "-config.xml";
		init(homePath, configPath);
	}

	private static CryptoConfig loadConfigure(String homePath, String configPath) throws IOException {
		try {
			// A null or empty homePath falls back to getUserHomeDir.
			if (homePath == null || homePath.length() < 1)
				homePath = getUserHomeDir();

			// home.dir is set before the config file is loaded, so it is already present while
			// loading runs.
			GlobalProperties.getInstance().setVariable("home.dir", homePath);
			System.out.println("=== CryptoConfig.path: " + homePath + File.separator + configPath);
			return CryptoConfig.getInstance(homePath + File.separator + configPath);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.toString());
		}
	}

	private static void printProductInfoHeader() {
		StringBuffer message = new StringBuffer("\r\n");
		message.append("**********************************************************************\r\n");
		message.append("*****                  KICA OpenPKI Server                       *****\r\n");
		message.append("**********************************************************************");
		log.info(message.toString());
	}

	private static void printProductInfoTailer() {
		StringBuffer message = new StringBuffer("\r\n");
		message.append("**********************************************************************\r\n");
		message.append("Loaded Successfully. version: " + SGAPI.getVersion());
		message.append(", updated by: " + SGAPI.getUpdateDate() + "\r\n");
		message.append("**********************************************************************\r\n");
		log.info(message.toString());
	}

	/**
	 * Initialize kica crypto toolkit.
	 * <p>
	 * Load resources necessary for internal operation in the path specified in
	 * configuration path of configuration file.
	 * </p>
	 * <p>
	 * It doesn't initialize when it is already initialized .
	 * </p>
	 * 
	 * @param homePath
	 *            Parents path of root configuration file.
	 * @param configPath
	 *            A relative, path of specified root configuration file.
	 * @exception java.io.IOException
	 *                file input/output problem occurs.
	 * @exception ConfigException
	 *                invalid or lacked some required configuration.
	 */
	public static synchronized void init(String homePath, String configPath) throws IOException, ConfigException,
			SGException {
		// Repeated calls return at once, even with a different homePath or configPath. Both init
		// methods lock on the class, so concurrent calls run one at a time.
		if (initialized) {
			return;
		}

		CryptoConfig config = loadConfigure(homePath, configPath);

		// log init
		LoggerFactory.getInstance().init(config.getLoggerInfo().getLoggerConfig());
		// log stays null until this line, so the header can only be printed after the logger
		// factory is initialised.
		log = LoggerFactory.getInstance().getLogger(CryptoInit.class);
		printProductInfoHeader();

		// Log done.

		// Initialize store of service
		KMInit.initStore(config);

		// The flag is set only after the store is initialised. If any earlier step throws, it
		// stays false and the next call starts over from loading the config.
		initialized = true;

		printProductInfoTailer();
	}

}
