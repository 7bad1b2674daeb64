package com.soltato.dsaergo.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.Properties;

/**
 * DsAergoConfig 설정값 정의
 */
public class DsAergoConfig {
    /*
     *@conf (
     * aergo URL : base-url
     * 공통구현 URL : vc-sdk-url
     * VC 상태확인/갱신 URL : vc-status-sdk-url
     * )
     */
	public static final String DEFAULT_PROPERTY_NAME = "conf.properties";
	/**
	 * This is a singleton. Whichever getInstance overload runs first fixes the file, and later
	 * paths are ignored.
	 */
	private static DsAergoConfig prop = null;


	private Properties m_props = new Properties();

	/**
	 * 설정 파일을 읽어들이와 초기화한다.
	 * 
	 * @param configPath property 파일 경로
	 * @throws IOException
	 *             파일을 읽는 도중에 오류가 발생한 경우
	 */
	private DsAergoConfig(String configPath) throws IOException {
		this.init(configPath);
	}

	public static String DsAergoInfo() {
	    
	    return "\nDID Method : " +DsAergoConfig.getInstance().getString("aergo-broker.did-method")
	    +"\nDsAergo DID URL : " +DsAergoConfig.getInstance().getString("aergo-broker.base-url")
	    +"\nDsAergo VC URL : "+DsAergoConfig.getInstance().getString("aergo-broker.vc-sdk-url")
	    +"\nDsAergo Status URL : "+DsAergoConfig.getInstance().getString("aergo-broker.vc-status-sdk-url");
	}
	
	public static synchronized DsAergoConfig getInstance() {
		if (prop == null) {
			try {
				CodeSource codeSource = DsAergoConfig.class.getProtectionDomain().getCodeSource();
				
				// The file is looked for beside the jar this class was loaded from, e.g.
				// /opt/app/lib/x.jar gives /opt/app/lib/conf.properties.
				File jarFile = new File(codeSource.getLocation().toURI().getPath());
				String configFilePath = jarFile.getParentFile().getPath() + "/" + DEFAULT_PROPERTY_NAME;
				prop = new DsAergoConfig(configFilePath);
			} catch (URISyntaxException | IOException e) {
				e.printStackTrace();
			}
		}
		
		return prop;
	}

	private void init(String configPath) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(configPath);
			m_props.load(fis);
		} finally {
			if (fis != null)
				fis.close();
		}
		return;
	}

	/**
	 * key 값에 해당하는 정수형 값을 반환한다.
	 * 
	 * @param key
	 *            프로퍼티 속성
	 * @return 프로퍼티 값 (설정에 없는 경우 -1)
	 */
	public int getInt(String key) {
		String v = this.getString(key);
		// A value that is not a valid integer throws NumberFormatException instead of returning
		// -1.
		return (v != null) ? Integer.parseInt(v) : -1;
	}

	/**
	 * key 값에 해당하는 Long 값을 반환한다.
	 * 
	 * @param key
	 *            프로퍼티의 속성
	 * @return 프로퍼티 값 (설정에 없는 경우 -1)
	 */
	public long getLong(String key) {
		String v = this.getString(key);
		return (v != null) ? Long.parseLong(v) : -1L;
	}

	/**
	 * key 값에 해당하는 스트링 값을 반환한다.
	 * 
	 * @param key
	 *            프로퍼티 속성
	 * @return 프로퍼티 값 (설정에 없는 경우 null)
	 */
	public String getString(String key) {
		String v = m_props.getProperty(key);
		if (v != null) {
			try {
				// Properties.load reads the stream as ISO-8859-1, so the bytes are decoded again
				// as UTF-8 to recover non-Latin text written in UTF-8.
				v = new String(v.getBytes("ISO-8859-1"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			// Values are returned trimmed, so surrounding spaces in the file are ignored.
			return v.trim();
		} else {
			return null;
		}
	}
	
	public static synchronized DsAergoConfig getInstance(String configPath) throws IOException  {
		// configPath is ignored if an instance already exists.
		if(prop==null) prop = new DsAergoConfig(configPath);
		return prop;
	}
}
