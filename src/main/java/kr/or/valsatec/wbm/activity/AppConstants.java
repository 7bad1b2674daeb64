/*
 * Holds fixed app identity values, a timeout in seconds, and a helper that produces a fresh
 * challenge byte array.
 */
package kr.or.valsatec.wbm.activity;

import com.soltato.dsdid.didprops.Challenge;

public class AppConstants {
	public static final String appId = "insurer";
	public static final String homeUrl = "http://www.insurer.example";
	public static final int timeoutSeconds = 30;
	
	public static  byte[] generateChallenge() {
		return Challenge.generate(20);
	}
}
