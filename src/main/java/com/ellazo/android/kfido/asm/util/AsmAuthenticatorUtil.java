/*
 * Provides helper routines for an ASM layer: looking up resource ids by name, installing and
 * removing one built-in authenticator across two databases, signing data in several forms, and
 * hashing caller certificates and concatenated values. registerAuthenticator parses embedded
 * metadata and decodes an embedded attestation certificate. It then creates a wrapping key,
 * encrypted with a hardware-held key on qualifying devices, and writes to the authenticator DB and
 * the ASM DB inside paired transactions. Both transactions are marked successful only when every
 * write succeeds. removeAuthenticator undoes the DB entries with the same paired-transaction
 * pattern, and buildSignedDataJson drives the private signData and signPkcs7 helpers.
 */
package com.ellazo.android.kfido.asm.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.google.gson.Gson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.metadata.MetadataStatement;
import com.ellazo.android.fido.uaf.protocol.kfido.KICASignedData;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.db.AuthenticatorRecord;
import com.ellazo.android.kfido.authenticator.crypto.AndroidKeyStore;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;
import com.sg.welleza.api.pkcs7.SGSignedDataGenerator;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import javax.crypto.SecretKey;

public class AsmAuthenticatorUtil {
	/**
	 * Resolves a view id in the app's own package; Android's getIdentifier returns 0 when no
	 * resource with that name exists.
	 */
	public static int findIdResource(Context context, String name) {
		return findResourceId(context, "id/" + name);
	}

	public static int findLayoutResource(Context context, String name) {
		return findResourceId(context, "layout/" + name);
	}

	/**
	 * The type argument can be null because the name already carries its type prefix, e.g. "id/"
	 * plus "title" gives "id/title".
	 */
	private static int findResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, null, context.getPackageName());
	}

	/**
	 * Deletes the fixed authenticator id from both databases and returns true only when both
	 * deletes succeed.
	 */
	public static boolean removeAuthenticator(Context context) {
		AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
		ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);
		// Both transactions are opened before either delete, and the success flag is set on both
		// only after both deletes report true. Every return path ends both transactions.
		authDBHelper.beginTransaction();
		asmDBHelper.beginTransaction();
		// The authenticator DB identifies the entry by the byte form of the id string, while the
		// ASM DB in the next step takes the string itself.
		if (AuthDBHelper.getInstance(context).deleteAuthenticator("0100#0011".getBytes())) {
			if (ASMDBHelper.getInstance(context).deleteAuthenticator("0100#0011")) {
				authDBHelper.setTransactionSuccessful();
				asmDBHelper.setTransactionSuccessful();
				authDBHelper.endTransaction();
				asmDBHelper.endTransaction();
				// Hardware key removal runs only after both transactions have ended and cannot
				// change the result: a failure is printed and true is still returned.
				if (AndroidKeyStore.isHWSupported()) {
					try {
						AndroidKeyStore.deleteHWAuthKeyPair("0100#0011");
					} catch (AuthException e) {
						e.printStackTrace();
					}
				}
				return true;
			} else {
				// When the second delete fails, both transactions end without success being set,
				// so neither delete is marked successful.
				AsmLogger.log("ACME_ASM", "ASM 인증장치 DB 삭제가 실패함");
				authDBHelper.endTransaction();
				asmDBHelper.endTransaction();
				return false;
			}
		} else {
			AsmLogger.log("ACME_ASM", "인증장치 DB 삭제가 실패함");
			authDBHelper.endTransaction();
			asmDBHelper.endTransaction();
			return false;
		}
	}

	/**
	 * 서명을 수행하여 JSON 데이터를 반환한다.
	 * @param signCert 서명용 인증서
	 * @param privateKey 서명용 개인키
	 * @param signedData 서명 대상 데이터
	 * @return JSON 데이터
	 * @throws Exception 인증서 인코딩 또는 JSON 변환 실패 시
	 */
	public String buildSignedDataJson(NPKICertificate signCert, NPKIPrivateKey privateKey, byte[] signedData) throws Exception{
		// Fills the result with the encoded certificate and the key's random value, then makes
		// four signatures over the same input. If the certificate encoding or the random lookup
		// throws, the exception propagates to the caller.
		KICASignedData sData = new KICASignedData();
		byte[] signed;
		sData.setSignCert(signCert.getEncoded());
		sData.setVIDRandom(privateKey.getRandom());

		// SHA1 Signature
		signed = signData(privateKey, signedData, "SHA1withRSA");
		if (signed != null){
			sData.setSignedDataWithSha1(signed);
		}
		// SHA256 Signature		
		signed = signData(privateKey, signedData, "SHA256withRSA");
		if (signed != null){
			sData.setSignedDataWithSha2(signed);
		}
		// SHA1 PKCS7 Signature
		signed = signPkcs7(signCert, privateKey, signedData, "SHA1");
		if (signed != null){
			sData.setP7SignedDataWithSha1(signed);
		}
		// SHA256 PKCS7 Signature
		signed = signPkcs7(signCert, privateKey, signedData, "SHA-256");
		if (signed != null){
			sData.setP7SignedDataWithSha2(signed);
		}

		// JSON 포맷으로 변환
		return sData.toJSON();
	}

	/**
	 * Installs the built-in authenticator. It returns false at the first failing step and true
	 * only once the metadata, attestation certificate, wrapping key and both DB records are all in
	 * place.
	 */
	public static boolean registerAuthenticator(Context context) {
		// 1. Authenticator의 메타데이터를 디코딩하여 객체화한다.
		MetadataStatement mds = MetadataDecoder.parseMetadataStatement("ewogICJhYWlkIjogIjAxMDAjMDAxMSIsCiAgImFzc2VydGlvblNjaGVtZSI6ICJV\nQUZWMVRMViIsCiAgImF0dGVzdGF0aW9uUm9vdENlcnRpZmljYXRlcyI6IFsKICAg\nICJNSUlEQXpDQ0FldWdBd0lCQWdJRUJXWHVoakFOQmdrcWhraUc5dzBCQVFzRkFE\nQTRNUXN3Q1FZRFZRUUdFd0pMVWpFTk1Bc0dBMVVFQ2d3RVMwbERRVEVhTUJnR0Ex\nVUVBd3dSUzBsRFFTQkdTVVJQSUZKdmIzUWdRMEV3SUJjTk1UY3dOakk0TURFeU16\nTXhXaGdQTWpBMk56QTJNamd3TVRJek16RmFNRGd4Q3pBSkJnTlZCQVlUQWt0U01R\nMHdDd1lEVlFRS0RBUkxTVU5CTVJvd0dBWURWUVFEREJGTFNVTkJJRVpKUkU4Z1Vt\nOXZkQ0JEUVRDQ0FTSXdEUVlKS29aSWh2Y05BUUVCQlFBRGdnRVBBRENDQVFvQ2dn\nRUJBSjB1ZFhGT1B5blhlZ2ZyMTZLbDlkWDZRZnhUWjBoZzVxN3ptb09yTTNmd0Vq\nRVZIUnJ5a2h0d3ZiZDY5eGM4M3p1UXBPRjZ1WWJhNzR6dHhlTXNUTTdST1VkRVRS\nd3ZnS3U2ZFpSUHRkTG42ZXluZ1BjZ2dFY1o1Tm5lUDE5WXVmdlZuYlpLZGwxS2Mx\nU1QzY3Z4My9ycHEzaUJnNktyYjc3S0ZSdjJ5Qi9PZDlBZFpaa3ovazEyU1pOMC9R\nR3pqT2EyY092MWlYRnBxRHdueXJuL0p5SDcxa0h6aUM0TmxEeTVoankySWdHa3RL\nZHUyc1VEVElON0Y0VzFVVkdBTXI0bnAxZjNUOUNmUVp5S3VBcjFlMTlEWmhLTFM5\nR09qdW5xVnZrbkgrcE01VFoxRWVPM0kyNVZYOXIwQ2Q4WlVwbGpaV2taNnM2UUdn\neDJNRkp1d29zQ0F3RUFBYU1UTUJFd0R3WURWUjBUQVFIL0JBVXdBd0VCL3pBTkJn\na3Foa2lHOXcwQkFRc0ZBQU9DQVFFQVVTQ25jT0N4a0FrREFLbVh2MVlrVWo4bEE0\nL0tvVzVTYi9OYU44dzg3L2ZtSVBkemp3ZVBvdXVwdks2NGRWdCtsa2FWNk8vMHJw\namlMQmYySVRUc3B4L01FRWJqbUJoaGQvaU4wOTNwZ3FXV1V0RHV1UXFNaWVLQmNR\nZ2hubFlwN21aY01FUVZTYS9yeXFRM0VTZ3lhd2tueURjcURDdXhUZWR2QmtiOVA5\nUTNQdFRaZU9DSzZBN3dwYmxGTVIyU2NyZ0JIcU15d1hCRDBnOVN4MTVUczcweGk0\nVmJrekMvQ2Y0dERVcjl6dFYvYllnL0x0VE1wUkNkUVYwVjRQQkVWY2FSekVhbFdW\ndjk2RDdWeW9qdmNVemx6L0xCQUZXN3MwRnhkVTloNDg4MlRCaVNnb2pZMHhCNU9Z\nRkxhYXVCZ3V3Zzg4ZnhGRVJ2ZS9yTmh1clJIUT09IgogIF0sCiAgImF0dGVzdGF0\naW9uVHlwZXMiOiBbCiAgICAxNTg3OSwKICAgIDE1ODgwCiAgXSwKICAiZGVzY3Jp\ncHRpb24iOiAiS0lDQSBBbmRyb2lkIEtGSURPIFNXIEF1dGhlbnRpY2F0b3IgZm9y\nIFJTQVNTQV9QU1NfU0hBMjU2X0RFUiIsCiAgImljb24iOiAiZGF0YTppbWFnZS9w\nbmc7YmFzZTY0LGlWQk9SdzBLR2dvQUFBQU5TVWhFVWdBQUFHSUFBQUFVQ0FZQUFB\nQjIzdWpTQUFBQUFYTlNSMElBcnM0YzZRQUFBQVJuUVUxQkFBQ3hqd3Y4WVFVQUFB\nQUpjRWhaY3dBQURzUUFBQTdFQVpVckRoc0FBQWJkU1VSQlZGaEgzVmg3VUpSVkZQ\nL3lENTBzeTVsU1UzdU1NNDB6WlRscDVadktSMm9hYWs3MlZGTEpNU2RIeTNIVVNV\ndlRmSWVDb0tLSTRBTjhvUGhLUmFWRVJNRUNOVVVUV0Irb0F6NXdZWmRkbG4yd3Az\nUE92Y3QrTEIvc0JxdUp2NW5mOE8zM25YdlB1ZWQzejMyZ3dQOEVaNFVOS29yendI\nN2pHTmp5RXNHYUhRUFdjK3ZjUEI4TnRwd0VzRi8vQXh4RkY4QnBNOG1XanlZZWlC\nQU9mUTVZTTVlQktYRVFHQ0thUThsOEJZcm5hSEMyaXVyM1A4dS84eFF3aERZQlUw\nSmZzSnljQTQ2Q0RPbWg0ZU8rQ1VFejJid3JFRW9XaUNSUzhsbUFYNUJ6a1pqY2tz\nVUtHQ1BiZ0NtK0c1aDNENEd5QTE5QzJhRmdLRHM0R244UEE5UFdBREJHdFlPU3Bj\nS2VpV0pVOWlYN01jVjNCMXZ1RHVtNVljTHZRbGovamdURHJ5SkJKWXVRUzVBa0Jz\nNXlTcm9sZFJxS2xJSkxrMTIyOEIyT1cxbFFuakVmU2plOExrUkJVYmwvOUVPaWtC\nOUx5aFJwM2JEZ055RXE5TG00YkRRV0NjRVpUR0tVTEhRbFp5bzRIVlpwNlQrVVo0\nYUFZVmtqSVFqNVE3K3VTckZmM2lldEdnYjhJb1JOdHhmME0rVU1wZVFqZWNuQXRk\nd2I3UG5KdURtdnJicFJNNk9ZdEZGN0F3bk5GWWlpdThUWHo4QUpjR3lhdEhqNFVX\nOGhuQTRibVBkL2dldDZFSlFsalJYRTUzTGNUTDNCYVMvamhQRytvVVZNcmpHc2li\nU3VIWFR5NGpoY01TU05BWFBpWUtnd0ZVcUxoeHYzYmJQMkJiUmMwVEpDeTVnaHBE\ncHAvUzlkMDFaYVA5cGdJVjc5ZGljMCszUWpOQjJ4QVo3NHhFMzYzWFJFTEh3ZGZw\neU5hMFBNNzdrd2JQNFJlSG44ZG1qOVZUeTBHYjJsa3EyQzRxSHg4QmorWnJFNlpB\ndi9DbUVzczhIMnRDc3dQZlpQK0doQk1ydzFaUSswRzdlTlkxR1B5UnNmL3pnV2xM\nNnJJWGhGcXV5NUtqWWV6WVBoQzVPaC9ZUUVhREV5anZOVDJSN3o5ZFJuRytINU1W\ndWc1L1I5TUhOVEpzZmxDMWdJcFhNSUtJT2l0UGwrSkx3VXZJMk5QVkhoZE1La3Rl\nbWc5RnNOeWpzUm9QU1BCT1dEdFc3Uzc1NHIrTnY0VldsUVpMRElsZ0wrRUdJV0Rw\nYVQxd1A5dkx1U2s4aCtCNjV4eDBIUEE1RDlQWWwyT0Q1dTh4NjJwVDU2aE1Ia3FI\nVFplMVZRSG5nODFHWWc5anVJS1BORVBselA1SlA4OVY2Rjl1R1FwYnNyZTZnWlFv\naHVZYUFNaWRZbWR0cCtRdFV6dXE3UUFBTm1KNG5BYVJBZnJuUGJCK0l6QllFQjAr\neUlQcElqVzFWSGZZUklUTCtLaVVmeGFiQTBlUEtyanB1UzNDdWNFL3pZMEdob09T\ncU9xN08xaTFncEw0emRDcTlOM0FuOWYwcUNxZXRQd2NHc0c3TDM2bmdSYlhtc2dT\nb2ZSUEtMNzU4WnVWa0k1Qm5IWUl3TjQwZzVYL3RlNVpNUUhTWW1zbkZTMWsxY1ho\nSkE2WTcyTkZDMVV4S0RLcVBMY3VnNmRTOWsrakFMNmlvRUpVeDVlem42eEVHcVkz\nVXhJQndDNXgyR2l6ZUtaWXY2Z1FRVEluZ2ttWDVqdFk4SkU4dFk1KzkzZzlJSEo0\nYVdHR2gzNlBSTnR0T0NkeUZ3c0Mxd05qWEROWkJuR0pXa3B5TXFTNXdONHlLTzR4\nN2crMFd0cmtJOFM3T1B5bDhkZzRzY1I1cTByRCtldzhyaENhWWxBaVk5WU1adjBs\nS0E5aVZOZXhJREo4aWVqSHhwV1JYZWhTRHkybGZEd0RFaGIwemV4WjM5VjlSVkNL\nNEd6NEc2MkhzbHhDYm5Tc3Y2b1dWUW5FaXFsaDhVdkMwdWNWcDRHcGRrM29NODIx\nQUY0MlRlY2VLcXRIVERoNHBZQjA5U05mVERwWWpLVHIwZnVFZ1ZnZCtDOFhSVnBq\nb1ZlVU9kaGFncERpSitDOTJUTFMzcmp1YWZieEpydnBZUFhCVWFEVjB2TGJYQlNk\nZXFXb29iOTliTktUcHBLZURUSHRGeGtwanhQK0FKUld5UWVNS2dVbFBidWZZSTNE\nOTZZYmxtNSt1NVRXMXcyaTJnL3hFVFR2K1RXcXhCdkNFYkk1cExhemY2empvZ05t\nbTFmeGV4ZXVrWVdSL1FVYjVHRVdqY2VBRHc1VmpLK2ZETUU1SEZDT01qdndzK0Nl\nRjVhbHFRY0Zhb1RhSjRPcUlsZzA1TjZLZ1Y3aTA3VGxZdlF6WE11NGRDNmFZM3dS\nVFgxWU5kOEgwbnNLVE5sSlpWd2ZzRXJybWFBNlhZTUZsQnk0OUIxT0ZMc0Qvek9w\nejQ1eFprNU55RzlFdmFQSlZ6aDBraThrSEVzMCtpbk0wRjk4eFFiblBBWDNsMzRl\nTDFZazNtM3ltRjFBdUYycHM4a2Q1MUNZWDE4bFRwbXhEZmFQK0xlZVgraTZKRFNn\nZ05YdTJRbnVrZGZjTUJ6TjE2UnJieUg1YnVPaWQ4ME5tZUJreExKQWxEdmlscE5L\ndXBlbW5DMEQwbndBdkpodlpEOWZoZFk2RkRTcWNRU00wV3g5QlNpMDM0NjdBWWxL\nNmhJZ1k2ektoSnZ0VTU4ZXlUWW4xbEVmY25oTUFmbkRDdDRGQ2tscVBpMmJnbWJE\nNnE0M041WlRDZWZkQjdISVRTWVFrTW5udFl0dklmc25SRjhCMWV3anBPU2hRRHBN\nc1pIYkZyaXNkbllsdlpCMTNtTWk3ZGtSN2RpTUdEQWYxblF1bURFNEh1VmV5dk5w\nLzRqV3prRldCSzlDbnVoNFVvTmxuNTluZjJ5cjFxUEgyNWlHL1F2dUp5b1JIT1lC\ndXR2dWh1UVNYN29GQmt0SUN1d0tBWmkzY1c4VDVYb0RmTDNyeURscXRydDB2aDNG\nV3QvZ1RQWDd2SE5vNEtkVTRCL2dYUTQ4TFBFZ3lzWHdBQUFBQkpSVTVFcmtKZ2dn\nPT0iLAogICJ0Y0Rpc3BsYXlDb250ZW50VHlwZSI6ICJpbWFnZS9wbmciLAogICJ0\nY0Rpc3BsYXlQTkdDaGFyYWN0ZXJpc3RpY3MiOiBbCiAgICB7CiAgICAgICJiaXRE\nZXB0aCI6IDE2LAogICAgICAiY29sb3JUeXBlIjogMiwKICAgICAgImNvbXByZXNz\naW9uIjogMCwKICAgICAgImZpbHRlciI6IDAsCiAgICAgICJoZWlnaHQiOiAyNDAs\nCiAgICAgICJpbnRlcmxhY2UiOiAwLAogICAgICAid2lkdGgiOiAzMjAKICAgIH0K\nICBdLAogICJ1cHYiOiBbCiAgICB7CiAgICAgICJtYWpvciI6IDEsCiAgICAgICJt\naW5vciI6IDAKICAgIH0KICBdLAogICJ1c2VyVmVyaWZpY2F0aW9uRGV0YWlscyI6\nIFsKICAgIFsKICAgICAgewogICAgICAgICJ1c2VyVmVyaWZpY2F0aW9uIjogMgog\nICAgICB9CiAgICBdCiAgXSwKICAiYXR0YWNobWVudEhpbnQiOiAxLAogICJhdXRo\nZW50aWNhdGlvbkFsZ29yaXRobSI6IDQsCiAgImF1dGhlbnRpY2F0b3JWZXJzaW9u\nIjogMSwKICAiaXNTZWNvbmRGYWN0b3JPbmx5IjogZmFsc2UsCiAgImtleVByb3Rl\nY3Rpb24iOiAxLAogICJtYXRjaGVyUHJvdGVjdGlvbiI6IDEsCiAgInB1YmxpY0tl\neUFsZ0FuZEVuY29kaW5nIjogMjU5LAogICJ0Y0Rpc3BsYXkiOiAzCn0=");
		// A null result means the embedded metadata statement could not be parsed, and nothing has
		// been written yet.
		if (mds == null) {
			AsmLogger.log("ACME_ASM", "메타데이타 파일 읽기가 실패함");
			return false;
		}

		// 2. 이 Authenticator의 증명용 인증서를 인증서 chain으로 준비한다.
		byte[][] attestationCertChain = new byte[1][]; 
		// The chain holds a single DER certificate decoded with flag 0, the default Base64 mode,
		// which tolerates the embedded line breaks.
		attestationCertChain[0] = Base64.decode("MIIC5jCCAc6gAwIBAgIEGr6DSzANBgkqhkiG9w0BAQsFADA4MQswCQYDVQQGEwJL\n" +
				"UjENMAsGA1UECgwES0lDQTEaMBgGA1UEAwwRS0lDQSBGSURPIFJvb3QgQ0EwIBcN\n" +
				"MTgwMTEyMDEyNTI3WhgPMjA2ODAxMTIwMTI1MjdaMDAxCzAJBgNVBAYTAktSMQ0w\n" +
				"CwYDVQQKDARLSUNBMRIwEAYDVQQDDAkwMTAwIzAwMTEwggEiMA0GCSqGSIb3DQEB\n" +
				"AQUAA4IBDwAwggEKAoIBAQCGVZocrPlU7jnxiChs3orn4mWQZrchprYT2MXjAGMC\n" +
				"yuHJd7reLyMyC6NOqmZMdHw4V8TEYomPyTfVqKzm1AqtckfYYjSq5P2TntenZc4E\n" +
				"FnxyY2sq2tE7UUJznXvFgccGnl2H31vcOBst9RaLkzSnaWPFw8FqNlKe3I3N7VGq\n" +
				"mFa/RxLWQXr30UrLwMTJZB9IVMIig8UvFARAwu4QRi6w9dWwiC9ftMHRyUzAbha/\n" +
				"v7dPvZX/MskAR7sCxbH851EuMkC0UzUVPmT4qg2pR4n+jod8A1YinmTyI6Z5JBk6\n" +
				"+V1TawPVv7HysL/xQ56ERMLL6FfZaEfrjCRDGt4Qic/hAgMBAAEwDQYJKoZIhvcN\n" +
				"AQELBQADggEBAAodFjGi6IHqQ7Vgr3qjYnvxK4VpLl9NSd6bp+Gcxmde6QDgx+oS\n" +
				"cNYdSCSJenCaNSB9n8dVmKfjrVRgBZEYd6rcsWRhEbKff7TUMZS4cStP0R7STl3Z\n" +
				"octN1Ts0xbpWIOXjDWd8ZwMD+DJ5boV3hdT22S0q+DGvueyTM0Y3046HDyCY8Wiz\n" +
				"KDE8/Aa4N3Wvz3C1G6XvpwRDDJocMQMYOOcptbk0qILSskf2wVMeOJ1uRfdQw3Yt\n" +
				"NS3i6nf7LfxJbkuTOm7JoglL3h75bR/Q12oTt/q5FZfsfJ6GCa2ikQb/XHblBO3g\n" +
				"aj03v7H/M1Pd+BlLC6pIuFk5avOR9n3JqHw=", 0);
		if (attestationCertChain[0] == null) {
			return false;
		}

		// 3. 새로 입력된 Authenticator의 Wrapping Key를 생성한다.
		byte[] wrappedKey;
		// The alias is kept as raw bytes of a fixed string and is stored with the metadata in step
		// 5.
		byte[] attestationKeyAlias = "FIDO_AttestPrivateKey_0100#0011".getBytes();

		if (attestationKeyAlias == null) {
			return false;
		}
		try {
			// A fresh wrapping key is generated on every registration; a generation failure aborts
			// before either DB is touched.
			wrappedKey = CryptoHelper.generateWrapKey();
			AsmLogger.log("ACME_ASM", "FIDO Wrapkey lenth: " + wrappedKey.length);
		} catch (AuthException e) { 
			e.printStackTrace();
			return false;
		}
		// 하드웨어 키스토어를 지원하는 경우
		if (AndroidKeyStore.isHWSupported()) {
			try{
				// The hardware path runs only when hardware support is reported and the isAndroid6
				// check passes. Otherwise the generated key is stored unencrypted.
				if (AndroidKeyStore.isAndroid6()){
					try {
						AndroidKeyStore secureKeyStoreM = new AndroidKeyStore(context);
						AsmLogger.log("AndroidKeystore", "=====================[UPPER]암호화 시작==========================");
						// A hardware-held secret key is created under the authenticator id, and
						// the generated key is then replaced by its encrypted form. What reaches
						// the DB therefore depends on this branch.
						SecretKey hwWrapKey = secureKeyStoreM.setHWAuthKeyPair_M("0100#0011");

						// 3-1. 생성한 Wrapping Key를 하드웨어 키 쌍으로 암호화한다.
						wrappedKey =  secureKeyStoreM.encryptRawKey_M(hwWrapKey, wrappedKey, "0100#0011");

						AsmLogger.log("AndroidKeystore", "=====================[UPPER]암호화 끝==========================");
					} catch (Exception te) {
						te.printStackTrace();
						// Any failure is rethrown as AuthException, so the outer handler returns
						// false before any DB transaction is opened.
						throw new AuthException(te.getMessage());
					}
				}
			} catch (AuthException e) { 
				e.printStackTrace();
				return false;
			} catch (Exception te) {
				te.printStackTrace();

				return false;
			}
		}

		// 4. 현재 ASM DB의 AuthenticatorIndex 값을 가져온다.
		AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
		ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);
		// This index is read before the transactions start and is later written into the
		// authenticator DB row. The ASM record itself uses a second read in step 6.
		short authIndex = asmDBHelper.getAuthIndex();

		authDBHelper.beginTransaction();
		asmDBHelper.beginTransaction();

		// 5. 인증장치 정보와 Wrapping Key를 인증장치 DB에 저장한다.
		boolean ret = AuthDBHelper.getInstance(context).insertAuthenticatorInfo(mds, attestationKeyAlias, attestationCertChain, wrappedKey, (short)64, (byte)10, (short)2);
		if (ret) {
			// 6. ASM DB에 새 Authenticator 정보를 삽입한다.
			AuthenticatorRecord authenticatorRecord = new AuthenticatorRecord();
			authenticatorRecord.setAaid(mds.getAaid());
			Version[] versions = new Version[1];
			// The ASM versions are stored as a JSON array, serialized by Gson, holding the single
			// version 1.0.
			versions[0] = new Version((short)1, (short)0);
			Gson gson = new Gson();
			authenticatorRecord.setAsmVersions(gson.toJson(versions));
			authenticatorRecord.setUserEnrolled(true);
			authenticatorRecord.setHasSettings(false);
			authenticatorRecord.setAssertionScheme("UAFV1TLV");
			authenticatorRecord.setAuthenticationAlgorithm(mds.getAuthenticationAlgorithm());
			// Attestation types and PNG characteristics are likewise stored as JSON text, while
			// scalar fields are copied straight from the metadata.
			authenticatorRecord.setAuthenticatorTypes(gson.toJson(mds.getAttestationTypes()));
			// User verification, the second-factor flag and the roaming flag are fixed here rather
			// than taken from the metadata.
			authenticatorRecord.setUserVerification(2);
			authenticatorRecord.setKeyProtection(mds.getKeyProtection());
			authenticatorRecord.setMatcherProtection(mds.getMatcherProtection());
			authenticatorRecord.setAttachmentHint(mds.getAttachmentHint());
			authenticatorRecord.setSecondFactorOnly(false);
			authenticatorRecord.setRoamingAuthenticator(false);
			authenticatorRecord.setTcDisplay(mds.getTcDisplay());
			authenticatorRecord.setContentType(mds.getTcDisplayContentType());
			authenticatorRecord.setTcPngs(gson.toJson(mds.getTcDisplayPNGCharacteristics()));
			authenticatorRecord.setTitle("ACME KFIDO Finger Authenticator");
			authenticatorRecord.setDescription("ACME KFIDO Finger Authenticator for RSASSA_PSS_SHA256_DER");
			authenticatorRecord.setIcon(mds.getIcon());
			ASMDBHelper recordDBHelper = ASMDBHelper.getInstance(context);
			// The record takes the current index and the stored next index is raised by one. For
			// example, index 3 is stored and the counter moves to 4; the short cast wraps 32767 to
			// -32768.
			short authenticatorIndex = recordDBHelper.getAuthIndex();
			authenticatorRecord.setAuthenticatorIndex(authenticatorIndex);

			int asmret = 0;
			if (recordDBHelper.insertASMAuthenticator(authenticatorRecord)){
				asmret = 1;
			}
			// asmret stays 1 only if both the insert and the counter update succeed. The update is
			// skipped when the insert already failed.
			if (asmret == 1 && !recordDBHelper.updateNextAuthIndex((short)(authenticatorIndex +1))){
				asmret = 0;
			}

			if(asmret == 1){
				// Links the authenticator DB row, found by AAID bytes, to the index from step 4
				// narrowed to a byte, so 128 would become -128. Only when this succeeds are both
				// transactions marked successful.
				if(authDBHelper.updateAuthenticatorIndex(mds.getAaid().getBytes(), (byte)authIndex))
					authDBHelper.setTransactionSuccessful();
				else{
					authDBHelper.endTransaction();
					asmDBHelper.endTransaction();
					return false;
				}

				asmDBHelper.setTransactionSuccessful();
				authDBHelper.endTransaction();
				asmDBHelper.endTransaction();
				return true;
			}

			// Reached when the ASM insert or the counter update failed; both transactions end
			// without success being set.
			authDBHelper.endTransaction();
			asmDBHelper.endTransaction();
			return false;
		}

		// Reached when the authenticator DB insert failed; both transactions end unmarked.
		authDBHelper.endTransaction();
		asmDBHelper.endTransaction();
		return false;
	}


	/**
	 * 호출한 앱의 서명 인증서에 대한 SHA1 해쉬값을 반환한다.
	 * @param activity 호출을 받은 Activity
	 * @return 인증서 해쉬값, 실패 시 null
	 */
	public static byte[] getCallingAppCertHash(Activity activity){
		// Maps the caller's package to its uid, then hashes the first signing certificate of the
		// first package registered under that uid.
		int uid = 0;
		boolean exceptionOccured = false;

		try {
			// getCallingPackage is non-null only when this activity was started for a result. A
			// NameNotFoundException here switches to the branch that queries the calling package
			// directly.
			uid = activity.getPackageManager().getApplicationInfo(activity.getCallingPackage(), PackageManager.GET_META_DATA).uid;
		} catch (PackageManager.NameNotFoundException e) {
			exceptionOccured = true;
		}

		if (exceptionOccured == false) {
			// Several packages can share one uid, and only the first name returned is examined.
			String packageNames[] = activity.getPackageManager().getPackagesForUid(uid);
			if (packageNames == null) return null;

			try {
				Signature[] sigs = activity.getPackageManager().getPackageInfo(packageNames[0], PackageManager.GET_SIGNATURES).signatures;
				// Only the first signature is used; a missing signature array or certificate
				// parsing error lands in the catch.
				byte[] certRaw = sigs[0].toByteArray();

				ByteArrayInputStream certStream = new ByteArrayInputStream(certRaw);
				CertificateFactory certFactory = CertificateFactory.getInstance("X509");
				X509Certificate cert = (X509Certificate) certFactory.generateCertificate(certStream);	

				// The SHA1 digest of the re-encoded certificate is always 20 bytes long.
				return MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
			} catch (Exception e) {
				// The failure is printed and control falls through to the final null return.
				e.printStackTrace();
			}
		} 
		else {
			String callingAppPkgStr = activity.getCallingPackage();

			// With no calling package there is nothing to look up, so null is returned.
			if(callingAppPkgStr != null) {
				try {
					Signature[] sigs = activity.getPackageManager().getPackageInfo(callingAppPkgStr, PackageManager.GET_SIGNATURES).signatures;
					byte[] certRaw = sigs[0].toByteArray();

					ByteArrayInputStream certStream = new ByteArrayInputStream(certRaw);
					CertificateFactory certFactory = CertificateFactory.getInstance("X509");
					X509Certificate cert = (X509Certificate) certFactory.generateCertificate(certStream);				

					return MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}

		return null;
	}

	/**
	 * PKCS#7 서명 데이터를 생성한다.
	 * @param signCert 서명용 인증서
	 * @param privateKey 서명용 개인키
	 * @param data 서명 원문
	 * @param alg 해쉬 알고리즘
	 * @return PKCS#7 서명 데이터, 실패 시 null
	 */
	private static byte[] signPkcs7(NPKICertificate signCert, NPKIPrivateKey privateKey, byte[] data, String alg) {
		// Builds a PKCS#7 signed-data structure with one signer, in a fixed order: init, then
		// signer certificate and key, then content, then encoding. Any exception is discarded
		// without output and leaves the result null.
		byte[] signed = null;
		SGSignedDataGenerator gen;

		try {
			gen = new SGSignedDataGenerator(alg);
			gen.init(0);
			gen.addSignerCertificate(signCert, privateKey);
			gen.update(data);
			signed = gen.getEncoded();
		} catch (Exception e) {
		}

		return signed;
	}
	
	/**
	 * 사용자 개인키로 서명을 수행하여 결과를 반환한다.
	 * @param privateKey 개인키
	 * @param signedData 서명 대상 데이터
	 * @param algorithm 서명 알고리즘
	 * @return 전자서명값
	 */
	private static byte[] signData(NPKIPrivateKey privateKey, byte[] signedData, String algorithm) {
		// Signs in init, update, sign order. Unlike signPkcs7, a failure prints its stack trace
		// before null is returned.
		byte[] signature = null;
		try{
			SGSigner sig = new SGSigner(algorithm);
			sig.init(privateKey);
			sig.update(signedData);
			signature = sig.sign();			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return signature;
	}
	
	/**
	 * App ID 해쉬, 서명대상 데이터 해쉬, Device Key ID 및 Final Challenge 해쉬 값을
	 * 연결한 뒤 이것의 SHA-256 해쉬값을 반환한다.
	 * @param appIDHash App ID에 대한 해쉬값
	 * @param transactionHash 서명대상 데이터에 대한 해쉬값
	 * @param deviceKeyID InAppDeviceKeyID
	 * @param finalChallengeHash Final Challenge Hash값
	 * @return 연결된 데이터의 해쉬값, 실패 시 null
	 */
	public static byte[] hashConcatenated(byte[] appIDHash, byte[] transactionHash, 
			byte[] deviceKeyID, byte[] finalChallengeHash) {
		// Joins the four arrays in argument order. If each part were 32 bytes the input would be
		// 128 bytes, while the SHA-256 output is always 32 bytes.
		byte[] concatenatedData = ByteHelper.mergeMultipleByteArray(appIDHash, transactionHash, deviceKeyID, finalChallengeHash);
		byte[] concatenatedDataHash = null;
		
		try {
			concatenatedDataHash = CryptoHelper.hashWithSHA256(concatenatedData);
		} catch (AuthException e) {
			// A hashing failure is only printed, so the method returns null instead of throwing.
			e.printStackTrace();
		}
		
		return concatenatedDataHash;
	}
	
}
