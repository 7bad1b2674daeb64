/*
 * Holds mutable static server base URLs plus a relative certificate folder and private key name.
 */
package kr.or.valsatec.wbm.activity;

public class ServerUrls {

	public static String baseUrl = "https://m.insurer.example/";
	public static String legacyBaseUrl = "http://203.0.113.57:8010/";

	
	public static String certPath = "work/cert/";
	public  static String privateKeyName = "PrivateKey";

}
