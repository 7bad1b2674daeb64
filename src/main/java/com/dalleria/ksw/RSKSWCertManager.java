/*
 * Manages signing certificates and their encrypted private keys on the device. It loads and
 * filters them from app or external-storage folders, saves, imports and deletes them, and signs
 * data after decoding a caller's password. getInstance must run first, because the constructor
 * stores the context in the shared RSKSWShared.context that path resolution and loading read, and
 * it rejects a negative library state. setCertLoadingMode builds certPaths, reloadCerts fills
 * certList from those paths, and count and getCertBySubjectDn read that list. Saving writes under
 * certSavePath, which setCertSavingMode resolves. The signing, checking and key-change methods
 * decode the password through decryptPassword and zero the decoded bytes in a finally block.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import com.dalleria.crypto.KSCertificateDirectory;
import com.dalleria.crypto.KSCertificateLoader;
import com.dalleria.crypto.KSCmp;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPkcs12;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSha1;
import com.dalleria.crypto.KSSign;
import com.dalleria.crypto.KSX501Name;
import com.dalleria.crypto.KSX509Util;
import com.dalleria.crypto.ReqInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance is created through getInstance. Instance fields hold this manager's
 * loading and saving configuration and the last loaded list. The password mode is read from static
 * state in RSKSWShared, so a mode change made by one method affects every later call.
 */
public final class RSKSWCertManager extends RSKSWShared implements KSCertificateDirectory
{

	/**
	 * 로컬의 기본경로
	 */
	public static final int CERT_IN_APP = 4;
	/**
	 * 외장메모리(sdcard)의 디렉토리
	 */
	public static final int CERT_IN_SDCARD = 8;
	
	/**
	 * 로컬의 주어진 디렉토리
	 */
	public static final int CERT_IN_APP_CUSTOM = 16;
	
	/**
	 * NPKI 인증서 로드
	 */
	public static final int CERT_FILTER_NPKI = 1;
	/**
	 *  GPKI 인증서 로드
	 */
	public static final int CERT_FILTER_GPKI = 2;
	
	/**
	 * PBES is the initial defaultKeyMode, and PBES2 is the initial pwdModeCode.
	 */
	public static final int PBES = 0x0001;
	/**
	 * PKCS#5 2.0 사용
	 */
	public static final int PBES2 = 0x0002;
	
	/**
	 * 비밀번호 일치 여부 체크함 
	 */
	public static final int KSW_OPT_CHKPWD_ISSAME = 1 << 0;
	/**
	 * KISA 규격 비밀번호 검증
	 */
	public static final int KSW_OPT_CHKPWD_KISA = 1 << 1;

	public static String InnerNativeLibraryPath;

	protected static int defaultCertPwdMode = 8;
	
	/**
	 * This is static, so the value set through setMakeFullCaDir is seen by every caller. It is not
	 * tied to one manager.
	 */
	private static boolean makeFullCaDir = true; 
	
    protected static int defaultKeyMode = PBES;               // 기본 키 모드
	private static final String emptyText = "";
	
	protected static String defaultPath = "";
	protected static int keyBits = 128;
	protected static String defaultPassword = "";
	protected static String defaultCertName = "";
	protected static String defaultHost = "";
	protected static int pendingState = 0;
	protected static int defaultStorageMode = 4;

	/**
	 * This stays null when construction fails, so the next getInstance call tries again.
	 */
	private static RSKSWCertManager instance;

    protected static String defaultDir = emptyText;
	protected static int pwdModeCode = PBES2;
	protected static int keySize = 256;
    protected static int hashLength = 32;
	protected static String defaultUser = emptyText;
	protected static String defaultTag = "";
	protected static String defaultPrefix = "";
	protected static int defaultCustomMode = 16;

	/**
	 * 인증서 필터 <br>
	 * filterIssuer : 발급기관명 <br>
	 * filterIssuerCn : 발급기관 CN <br>
	 * filterPolicyOid : 정책 OID <br>
	 * filterExpiredCert : true 이면 만료된 인증서를 제외
	 */
	public String[] filterIssuer = null;
	public String[] filterIssuerCn = null;
	public String[] filterPolicyOid = null;
	/**
	 * When true, reloadCerts drops expired certificates before the issuer, issuer CN and policy
	 * OID filters run. The filter arrays above are passed to the loader as they are, including
	 * when they are null.
	 */
	public boolean filterExpiredCert = false;
	public boolean filterBioPin = false;

	/**
	 * Only setCertSavingMode and the save helpers that restore a previous mode change this. The
	 * constructor sets it to CERT_IN_SDCARD.
	 */
	private int certSavingMode = CERT_IN_SDCARD;
	/**
	 * Resolved by setCertSavingMode and read by the saveCert overloads. writeCertFiles returns
	 * false without writing when this is null.
	 */
	private String certSavePath = null;

	/**
	 * A bitmask. Its filter bits choose the NPKI and GPKI lists in reloadCerts, and its storage
	 * bits choose the folders in setCertLoadingMode.
	 */
	private int certLoadingMode = CERT_FILTER_NPKI | CERT_FILTER_GPKI | CERT_IN_SDCARD;
	/**
	 * A new list replaces this on each setCertLoadingMode call. The loader scans these folders.
	 */
	private ArrayList certPaths = null;
	
	/**
	 * Null until reloadCerts runs. It holds the filtered result of the last reload, not the
	 * current disk contents.
	 */
	ArrayList certList = null;

	private RSKSWCertManager(final Context context) throws RSKSWException
	{
		// This must come before the mode setters below. They resolve storage paths through
		// RSKSWShared.context.
		RSKSWShared.context = context;
		RSKSWLibrary.getInstance(context);
		int ret = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitD);
		// Any negative library state stops construction. getInstance catches the exception and
		// returns null.
		if(ret < 0) throw new RSKSWException(ret);
		
		// Building the default paths here means a new manager can reload and save without any
		// further setup.
		setCertLoadingMode(CERT_FILTER_NPKI | CERT_FILTER_GPKI | CERT_IN_SDCARD);
		setCertSavingMode(CERT_IN_SDCARD);
	}

	/**
	 * 다중 인증수단 키 파일명
	 */
	public static String MULTI_AUTHNR_KEY_FILE(int pwdModeId)
	{
		RSKSWShared.RSKSWConstCertPwdMode mode = RSKSWShared.RSKSWConstCertPwdMode.MULTIAUTHNR;
		if( pwdModeId == mode.getId() )
		{
			return ReqInfoBean.decodeString("");
		}
		return String.format(RSKSWSidManager.decodeString(""), Integer.valueOf(pwdModeId - mode.getId()));
	}

	/**
	 * Returns 0 only when both the cert file and the key file are deleted. A key failure overrides
	 * the result with -8053. A cert failure with a key success stays at the initial -8052, and a
	 * null or empty path also returns -8052.
	 */
	private int deleteCertFiles(String path)
	{
		int ret = -8052;
		if( path != null && !path.equals("") )
		{
			String basePath;
			// basePath is path with a decoded marker removed when the path contains one. Otherwise
			// basePath is path unchanged.
			if( path.contains(RSKSWSidManager.decodeString("")) )
			{
				basePath = path.replace(ReqInfoBean.decodeString(""), "");
			}
			else if( path.contains(RSKSWSidManager.decodeString("")) )
			{
				basePath = path.replace(ReqInfoBean.decodeString(""), "");
			}
			else
			{
				basePath = path;
			}
			
			// The cert and key file paths are built from the original path, not from basePath.
			String certPath = RSKSWUtils.makeCertFilePath(path);
			String keyPath = RSKSWUtils.makeKeyFilePath(path);
			if( new File(certPath).delete() )
			{
				ret = 0;
			}
			if( !new File(keyPath).delete() )
			{
				ret = -8053;
			}
			
			// These extra files are removed only if they exist. Their deletion results do not
			// affect the returned code.
			File file = new File(basePath + RSKSWSidManager.decodeString(""));
			if( file.exists() )
			{
				file.delete();
			}
			File file1 = new File(basePath + ReqInfoBean.decodeString(""));
			if( file1.exists() )
			{
				file1.delete();
			}
			// This branch returns before the directory step, so the folder is kept.
			if( path.contains("") )
			{
				return ret;
			}
			// File.delete removes only an empty directory, so any file left behind keeps this
			// folder in place.
			File dir = new File(basePath);
			if( dir.exists() )
			{
				dir.delete();
			}
		}
		return ret;
	}

	/**
	 * Synchronized so that concurrent first calls build only one manager. The context is used only
	 * by the first successful construction, and later calls ignore their argument.
	 */
	public static synchronized RSKSWCertManager getInstance(Context context)
	{
		if(instance == null)
		{
			try
			{
				instance = new RSKSWCertManager(context);
			} 
			catch (RSKSWException e)
			{
				instance = null;
				RSKSWLog.printStackTrace(e);
			}
		}
		return instance;
	}

    /**
     * Appends a decoded suffix to the application's native library directory.
     */
    public static String getLibraryDirAPI(Context ctx) { 
        return ctx.getApplicationContext().getApplicationInfo().nativeLibraryDir + ReqInfoBean.decodeString(""); 
    }
    
    /**
     * Initializes the library holder and returns its state for bitD without creating a manager. A
     * negative value here is the same state the constructor rejects.
     */
    public static int getLibraryState(Context ctx) {
    	
    	RSKSWLibrary.getInstance(ctx);
		
    	int ret = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitD);
		return ret;
    }

	public static boolean getMakeFullCaDir()
	{
		return makeFullCaDir;
	}

	public static void setMakeFullCaDir(boolean makeFullCaDir)
	{
		RSKSWCertManager.makeFullCaDir = makeFullCaDir;
	}

	/**
	 * KM 인증서와 KM 개인키를 주어진 경로에 저장
	 */
	private static boolean saveKmCert(String path, byte[] kmCert, byte[] kmKey, Context context)
	{
		if( path == null )
		{
			return false;
		}
		try
		{
			// The path is made to end with a decoded suffix before the sub-folder names are joined
			// to it.
			if( !path.endsWith(ReqInfoBean.decodeString("")) )
			{
				path = path + RSKSWSidManager.decodeString("");
			}
			KSX509Util util = new KSX509Util(kmCert);
			if( util.isGPKI() )
			{
				String oidPrefix = ReqInfoBean.decodeString("");
				String dir;
				if( new String(util.getPolicyOID()).startsWith(oidPrefix) )
				{
					dir = path + RSKSWSidManager.decodeString("");
				}
				else
				{
					dir = path + ReqInfoBean.decodeString("");
				}
				String cn = new String(util.subject.getCn());
				String kmCertPath = dir + cn + RSKSWSidManager.decodeString("");
				String kmKeyPath = dir + cn + ReqInfoBean.decodeString("");
				// isWithinDir compares canonical paths. A CN whose path segments resolve outside
				// path is therefore rejected before any folder is created.
				if( !isWithinDir(path, kmCertPath) || !isWithinDir(path, kmKeyPath) )
				{
					return false;
				}
				// The folder is created only after both targets pass the check. A write failure
				// after this is caught below and returns false.
				new File(dir).mkdirs();
				RSKSWUtils.saveFileAppend(kmCertPath, kmCert, false);
				RSKSWUtils.saveFileAppend(kmKeyPath, kmKey, false);
			}
			else
			{
				String org = new String(util.subject.getO());
				String subjectDn = util.getSubjectDn();
				KSCertificateLoader.initDir(path, context);
				String dir = makeUserCertDir(path + "", org, subjectDn);
				String kmCertPath = dir + RSKSWSidManager.decodeString("");
				String kmKeyPath = dir + ReqInfoBean.decodeString("");
				if( !isWithinDir(path, kmCertPath) || !isWithinDir(path, kmKeyPath) )
				{
					return false;
				}
				new File(dir).mkdirs();
				RSKSWUtils.saveFileAppend(kmCertPath, kmCert, false);
				RSKSWUtils.saveFileAppend(kmKeyPath, kmKey, false);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 인증수단 키 추가
	 */
	public int addMultiAuthnrKey(RSKSWCertificate cert, int authnrType, byte[] password, int newAuthnrType, byte[] newPassword, String authnrInfo) throws Exception
	{
		if( !RSKSWShared.isLocalBioMode(RSKSWShared.getCertPwdMode().getId())
				&& !RSKSWShared.isMultiAuthnrMode(RSKSWShared.getCertPwdMode().getId()) )
		{
			return -8076;
		}
		if( password != null && password.length != 0 && newPassword != null && newPassword.length != 0 )
		{
			if( authnrInfo != null && authnrInfo.length() != 0 )
			{
				if( RSKSWShared.isMultiAuthnrMode(RSKSWShared.getCertPwdMode().getId()) )
				{
					String dirPath = cert.getDirPath();
					// The key file name comes from getCertPwdMode() after each
					// setCertPwdModeMultiAuthnr call. The order of the two calls therefore decides
					// which file is read (authnrType) and which is written (newAuthnrType).
					setCertPwdModeMultiAuthnr(authnrType);
					if( !new File(dirPath + MULTI_AUTHNR_KEY_FILE(RSKSWShared.getCertPwdMode().getId())).exists() )
					{
						return -8009;
					}
					byte[] keyData = RSKSWUtils.readFile(dirPath + MULTI_AUTHNR_KEY_FILE(RSKSWShared.getCertPwdMode().getId()));
					byte[] oldKey = decryptAuthnrPassword(cert, password, authnrType);
					byte[] newKey = decryptAuthnrPassword(cert, newPassword, newAuthnrType);
					// makeChangedBytePwdPrivateKey returns null when the key cannot be
					// re-encrypted, and that null becomes -8501. Nothing is written in that case.
					byte[] changedKey = new KSPkcs8Util().makeChangedBytePwdPrivateKey(keyData, oldKey, newKey);
					if( changedKey == null )
					{
						return -8501;
					}
					setCertPwdModeMultiAuthnr(newAuthnrType);
					RSKSWUtils.saveFileAppend(dirPath + MULTI_AUTHNR_KEY_FILE(RSKSWShared.getCertPwdMode().getId()), changedKey, false);
				}
				else
				{
					if( !RSKSWShared.isLocalBioMode(RSKSWShared.getCertPwdMode().getId()) )
					{
						return -8076;
					}
					byte[] oldKey = decryptAuthnrPassword(cert, password, authnrType);
					byte[] newKey = decryptAuthnrPassword(cert, newPassword, newAuthnrType);
					// Both passwords are decoded before the mode is switched to local biometric
					// for re-encryption.
					setCertPwdModeLocalBio(null);
					byte[] keyData = cert.reencryptKey(authnrType, oldKey, newAuthnrType, newKey, authnrInfo);
					// The inherited authnrKeyData is saved as the authenticator key through
					// saveCertWithAuthnrKey, which writes to app storage and then restores the
					// saving mode.
					saveCertWithAuthnrKey(cert.getCertData(), keyData, super.authnrKeyData, newAuthnrType);
				}
				return 0;
			}
			return -8002;
		}
		return -8501;
	}

	/**
	 * 개인키 비밀번호 변경
	 */
	public int changePassword(RSKSWCertificate cert, byte[] oldPassword, byte[] newPassword) 
	{
		byte[] keyByte = null;
		byte[] newKeyByte = null;
		// Despite its name, pw holds the key file path, not a password.
		String pw = cert.getKeyPath();
		try
		{
			keyByte = decryptPassword(cert, oldPassword);		
			newKeyByte = decryptPassword(cert, newPassword);
			
			KSPkcs8Util pkcs8 = new KSPkcs8Util();
			return pkcs8.changePwd(pw, keyByte, newKeyByte);
		}
		catch (RSKSWException e)
		{
			return e.errorCode;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}
			
			if( newKeyByte != null )
			{
				Arrays.fill(newKeyByte, (byte) 0x00);
				newKeyByte = null;
			}
		}
	}

	/**
	 * 비밀번호 복잡도 검사. PIN/생체 모드에서는 검사하지 않음
	 */
	public int checkComplexity(byte[] pwByte)
	{
		byte[] keyEnc = null;
		try
		{
			if(RSKSWShared.isPinMode(RSKSWShared.certPwdMode.getId())
					|| RSKSWShared.isLocalBioMode(RSKSWShared.certPwdMode.getId()))
			{
				return 0;
			}
			
			// The cert is null because only the password is decoded here; no key file is involved.
			keyEnc = decryptPassword(null, pwByte);
			RSKSWUtils.isValidPassword(keyEnc);
			
			return 0;
		}
		catch(RSKSWException e)
		{
			return e.errorCode;
		}
		finally
		{
			if( keyEnc != null )
			{
				Arrays.fill(keyEnc, (byte)0x00);
				keyEnc = null;
			}
		}
	}
	
	/**
	 * 개인키와 비밀번호 일치 여부
	 */
	public boolean checkPassword(RSKSWCertificate cert, byte[] password) 
	{
		byte[] keyByte = null;
		try
		{
			keyByte = decryptPassword(cert, password);
			return cert.checkPassword(keyByte);
		}
		catch (RSKSWException e)
		{
			return false;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}

	/**
	 * A null or empty password is rejected with -8501 before decoding. Exceptions from KSSign pass
	 * through unchanged, after the finally block zeroes the key.
	 */
	public byte[] cmsSign(RSKSWCertificate cert, byte[] contents, byte[] capiPassword)
			throws RSKSWException
	{
		byte[] keyByte = null;

		try
		{
			if (capiPassword == null || capiPassword.length == 0)
			{
				throw new RSKSWException(-8501);
			}

			keyByte = decryptPassword(cert, capiPassword);
			
			return KSSign.cmsSign(cert, contents, keyByte);
		}
		catch(RSKSWException e)
		{
			throw e;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}

	/**
	 * Unlike cmsSign, this method has no empty-password check. The password goes straight to
	 * decryptPassword, and the additional attributes are handed to KSSign.
	 */
	public byte[] cmsSignDetached(RSKSWCertificate cert, byte[] capiPassword, byte[] contents, byte[] addAttr) throws RSKSWException
	{
        byte[] keyByte = null;

        try
        {
        	keyByte = decryptPassword(cert, capiPassword);
        	return KSSign.cmsSignDetached(cert, contents, keyByte, addAttr);	
        }
        catch (RSKSWException e) 
        {
        	throw e;
		}
        finally
        {
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}

	/**
	 * Checks the library state for bitF before touching the password. A negative state is thrown
	 * as the error code.
	 */
	public String cmsSignUCPID(RSKSWCertificate cert, byte[] capiPassword, String certType, byte[] addAttr) throws RSKSWException
	{
		int ret = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitF);
		if(ret < 0)
		{
			throw new RSKSWException(ret);
		}
		
		byte[] keyByte = null;

		try
		{
			if( capiPassword == null || capiPassword.length == 0 )
	 		{
				throw new RSKSWException(-8501);
	 		}

			keyByte = decryptPassword(cert, capiPassword);
			return KSSign.cmsSignUCPID(cert, keyByte, certType, addAttr);
		}
		catch(RSKSWException e)
		{
			throw e;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}

	/**
	 * Same pattern as cmsSign: rejects an empty password with -8501, decodes it, signs the data
	 * with the additional attributes, and zeroes the decoded key.
	 */
	public byte[] cmsSignedData(RSKSWCertificate cert, byte[] signData, byte[] capiPassword, byte[] addAttr) throws RSKSWException
	{
		byte[] keyByte = null;

		try
		{
			if( capiPassword == null || capiPassword.length == 0 )
	 		{
				throw new RSKSWException(-8501);
	 		}
			
			keyByte = decryptPassword(cert, capiPassword);
			return KSSign.cmsSignedData(cert, signData, keyByte, addAttr);
		}
		catch(RSKSWException e)
		{
			throw e;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}

	/**
	 * 등록된 인증서 목록의 갯수를 리턴한다.
	 *
	 * @return 등록된 인증서 목록의 갯수
	 */
	public int count()
	{
		// Reflects the last reloadCerts call. A null list counts as 0, so lookups before the first
		// reload find nothing.
		return certList == null ? 0 : certList.size();
	}

	/**
	 * 인증서 삭제
	 */
	public int delCert(RSKSWCertificate cert)
	{
		String dirPath = cert.getDirPath();
		if( dirPath.contains("") )
		{
			if( !new File(cert.getCertPath()).delete() )
			{
				return -8052;
			}
			if( !new File(cert.getKeyPath()).delete() )
			{
				return -8053;
			}
			if( cert.getKmCertData() != null && cert.getKmKeyData() != null )
			{
				new File(dirPath + RSKSWSidManager.decodeString("") + cert.getSubjectCn()
						+ ReqInfoBean.decodeString("")).delete();
				new File(dirPath + RSKSWSidManager.decodeString("") + cert.getSubjectCn()
						+ ReqInfoBean.decodeString("")).delete();
			}
			return 0;
		}
		File certFile = new File(cert.getCertPath());
		File keyFile = new File(cert.getKeyPath());
		File dir = new File(cert.getDirPath());
		if( !certFile.isDirectory() && !keyFile.isDirectory() )
		{
			// deleteDirContents deletes regular files only. A sub-folder left inside makes
			// dir.delete fail, which returns -8053.
			if( deleteDirContents(dir) && dir.delete() )
			{
				return 0;
			}
			return -8053;
		}
		return deleteCertFiles(dirPath);
	}

	/**
	 * 인증수단 키 삭제
	 */
	public int delMultiAuthnrKey(RSKSWCertificate cert, int authnrType) throws Exception
	{
		if( !RSKSWShared.isLocalBioMode(RSKSWShared.getCertPwdMode().getId())
				&& !RSKSWShared.isMultiAuthnrMode(RSKSWShared.getCertPwdMode().getId()) )
		{
			return -8076;
		}
		if( RSKSWShared.isMultiAuthnrMode(RSKSWShared.getCertPwdMode().getId()) )
		{
			if( authnrType == 0 )
			{
				return -8079;
			}
			// Switching the shared mode first makes MULTI_AUTHNR_KEY_FILE name the file for
			// authnrType.
			setCertPwdModeMultiAuthnr(authnrType);
			String keyPath = cert.getDirPath() + MULTI_AUTHNR_KEY_FILE(RSKSWShared.getCertPwdMode().getId());
			File file = new File(keyPath);
			if( !file.exists() )
			{
				return -8078;
			}
			file.delete();
		}
		else
		{
			if( !RSKSWShared.isLocalBioMode(RSKSWShared.getCertPwdMode().getId()) )
			{
				return -8076;
			}
			setCertPwdModeLocalBio(null);
			byte[] keyData = cert.getKeyWithoutAuthnr(authnrType);
			// This sets the saving mode to app storage and does not restore the earlier mode,
			// unlike saveCertWithAuthnrKey.
			setCertSavingMode(CERT_IN_APP);
			saveCert(cert.getCertData(), keyData);
			File file = new File(cert.getE1Path(authnrType));
			if( file.exists() )
			{
				file.delete();
			}
		}
		return 0;
	}
	
	/**
	 * Turns each map in the list into one JSON object and returns the array as a string, in input
	 * order. A null list, a null or empty map, a missing required key, a terms entry without its
	 * key, or a JSONException each become -8002. Key names are decoded at run time.
	 */
	public String genUCPIDRequestData(ArrayList reqInfoList) throws RSKSWException
	{
		JSONArray reqInfoArray = new JSONArray();
		
		if( reqInfoList == null )
		{
			throw new RSKSWException(-8002);				
		}
				
		for( int i=0; i<reqInfoList.size(); i++ )
		{
			HashMap reqInfoHashMap = (HashMap)reqInfoList.get(i);
			if( reqInfoHashMap == null || reqInfoHashMap.isEmpty() == true )
			{
				throw new RSKSWException(-8002);				
			}
			
			if( !reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) ||
					!reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) ||
					!reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) ||
					!reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) ||
					!reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) ||
					!reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) ||
					!reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) ||
					!reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) ||
					!reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) ||
					!reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) ||
					!reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) ||
					!reqInfoHashMap.containsKey(ReqInfoBean.decodeString(""))
			)
			{
				throw new RSKSWException(-8002);				
			}
			
			JSONObject reqInfoObject = new JSONObject();
			new JSONObject();
			JSONObject reqObject = new JSONObject();
			JSONObject signObject = new JSONObject();
			JSONObject reqDataObject = new JSONObject();
			JSONObject termsObject = new JSONObject();
			JSONObject identityVerifyObject = new JSONObject();
            
			try
            {
				reqInfoObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.get(ReqInfoBean.decodeString("")));
				reqObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.get(ReqInfoBean.decodeString("")));

				// Each of these five entries copies the stored value when its key is present and
				// defaults to Boolean.TRUE otherwise.
				signObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) ? reqInfoHashMap.get(RSKSWSidManager.decodeString("")) : Boolean.TRUE);
				signObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) ? reqInfoHashMap.get(ReqInfoBean.decodeString("")) : Boolean.TRUE);
				signObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) ? reqInfoHashMap.get(RSKSWSidManager.decodeString("")) : Boolean.TRUE);
				signObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) ? reqInfoHashMap.get(ReqInfoBean.decodeString("")) : Boolean.TRUE);
				signObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) ? reqInfoHashMap.get(RSKSWSidManager.decodeString("")) : Boolean.TRUE);
				reqObject.put(ReqInfoBean.decodeString(""), signObject);
				reqObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.get(ReqInfoBean.decodeString("")));
				reqObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.get(ReqInfoBean.decodeString("")));
				reqInfoObject.put(RSKSWSidManager.decodeString(""), reqObject);

                termsObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.get(RSKSWSidManager.decodeString("")));
                termsObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.get(RSKSWSidManager.decodeString("")));
                termsObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.get(RSKSWSidManager.decodeString("")));
                
                // The cast and unboxing require this entry to be a non-null Boolean. The identity
                // verification object is added only when it is true.
                if( (Boolean) reqInfoHashMap.get(ReqInfoBean.decodeString("")) )
                {
                	identityVerifyObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.get(ReqInfoBean.decodeString("")));
                	identityVerifyObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.get(ReqInfoBean.decodeString("")));
                	termsObject.put(RSKSWSidManager.decodeString(""), identityVerifyObject);
                }
                
                termsObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.get(RSKSWSidManager.decodeString("")));
                termsObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.get(RSKSWSidManager.decodeString("")));
                termsObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.get(RSKSWSidManager.decodeString("")));

                JSONArray termsArray = new JSONArray();
                
                // This entry must be an ArrayList of HashMap. Each element must hold the title key
                // checked below, or the whole request fails with -8002.
                ArrayList termsInfoList = (ArrayList)reqInfoHashMap.get(ReqInfoBean.decodeString(""));

                for( int j=0; j<termsInfoList.size(); j++ )
                {
                	if( !((HashMap)termsInfoList.get(j)).containsKey(RSKSWSidManager.decodeString("")) )
    				{
    					throw new RSKSWException(-8002);				
    				}
                	
                	JSONObject termsInfoObject = new JSONObject();
                	termsInfoObject.put(ReqInfoBean.decodeString(""), ((HashMap)termsInfoList.get(j)).get(RSKSWSidManager.decodeString("")));
                	
                	if( ((HashMap)termsInfoList.get(j)).containsKey(ReqInfoBean.decodeString("")) )
                	{
                		ArrayList termsSubTitlesList = (ArrayList)((HashMap)termsInfoList.get(j)).get(RSKSWSidManager.decodeString(""));
                		// A sub-title list is added only when it is non-empty. An empty list
                		// leaves the terms entry without that field.
                		if( termsSubTitlesList.size() > 0 )
                		{
                			JSONArray termsSubTitlesArray = new JSONArray();
                			for( int k=0; k<termsSubTitlesList.size(); k++ )
                			{
                				JSONObject termsSubTitlesObject = new JSONObject();

                				termsSubTitlesObject.put(ReqInfoBean.decodeString(""), ((HashMap)termsSubTitlesList.get(k)).get(RSKSWSidManager.decodeString("")));
                				termsSubTitlesObject.put(ReqInfoBean.decodeString(""), ((HashMap)termsSubTitlesList.get(k)).get(RSKSWSidManager.decodeString("")));
                				
                				termsSubTitlesArray.put(termsSubTitlesObject);
                			}
                			
                			termsInfoObject.put(ReqInfoBean.decodeString(""), termsSubTitlesArray);
                		}
                	}
                	
                	termsArray.put(termsInfoObject);
                }
                
                termsObject.put(RSKSWSidManager.decodeString(""), termsArray);
                
                // These three optional entries are copied only when the map contains them. Absent
                // keys add nothing to the terms object.
                if( reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) )
                {
                	termsObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.get(ReqInfoBean.decodeString("")));
                }
                
                if( reqInfoHashMap.containsKey(RSKSWSidManager.decodeString("")) )
                {
                	termsObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.get(RSKSWSidManager.decodeString("")));
                }
                
                if( reqInfoHashMap.containsKey(ReqInfoBean.decodeString("")) )
                {
                	termsObject.put(RSKSWSidManager.decodeString(""), reqInfoHashMap.get(ReqInfoBean.decodeString("")));
                }
                
                reqDataObject.put(RSKSWSidManager.decodeString(""), termsObject);
                reqDataObject.put(ReqInfoBean.decodeString(""), reqInfoHashMap.get(RSKSWSidManager.decodeString("")));
                reqInfoObject.put(ReqInfoBean.decodeString(""), reqDataObject);
                
                reqInfoArray.put(reqInfoObject);
            }
            catch (JSONException e)
            {
				e.printStackTrace();
				throw new RSKSWException(-8002);				
			}
		}
		
		return reqInfoArray.toString();
	}

	/**
	 * Rescans the disk on every call. It returns the certList object itself, so a caller that
	 * changes it also changes what count and getCertBySubjectDn see.
	 */
	public ArrayList getArrCert() throws RSKSWException
	{
		reloadCerts();
		return certList;
	}

	/**
	 * Certificate의 subject dn을 기반으로 특정 인증서를 찾아 리턴한다.
	 *
	 * @param subjectDn
	 *            subject dn 값
	 * @return	검색된인증서 객체 	  
	 */
	public RSKSWCertificate getCertBySubjectDn(String subjectDn)
	{
		// A linear scan of the last loaded list that returns the first exact, case-sensitive
		// match. It returns null when nothing matches or no reload has happened.
		for(int i=0; i<count(); ++i)
		{
			RSKSWCertificate cert = (RSKSWCertificate) certList.get(i);
			if (cert.getSubjectDn().equals(subjectDn))
			{
				return cert;
			}
		}
		return null;
	}

	public int getCertLoadingMode()
	{
		return certLoadingMode;
	}

	public int getCertSavingMode()
	{
		return certSavingMode;
	}

	/**
	 * 개인키에서 random 값을 꺼냄
	 */
	public byte[] getRandom(RSKSWCertificate cert, byte[] password) throws RSKSWException
	{
		KSPkcs8Util kspkcs8 = new KSPkcs8Util();
		byte[] keyByte = null;

		try
		{
			keyByte = decryptPassword(cert, password);
			return kspkcs8.getRandom(cert.getKeyData(), keyByte);
		}
		catch (RSKSWException e) 
		{
			throw e;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}	
		}
	}

	/**
	 * These accessors and their setters below read and change the native singleton. The RSA OAEP
	 * and PSS settings are therefore process-wide, not per manager.
	 */
	public boolean isOaep()
	{
		return KSNative.getInstance().getRSAOAEP();
	}

	public boolean isPss()
	{
		return KSNative.getInstance().getRSAPSS();
	}

	public int isPss_STANDARD()
	{
		return KSNative.getInstance().getRSAPSS_STANDARD();
	}
	
	/**
	 * CMP로 인증서를 발급받아 결과를 Hashtable로 리턴
	 */
	public Hashtable issue(String strUserID, 
							String strPassword, 
							byte[] nFilter, 
									String strUrl, 
									int nServerSign, 
									int nServerEncrypt, 
									boolean bIssueRandomString) throws RSKSWException
	{
		if( strUserID == null || strUserID.length() == 0 || strPassword == null || strPassword.length() == 0 || nFilter == null || nFilter.length == 0 || strUrl == null || strUrl.length() == 0 || nServerSign <= 0 || nServerEncrypt <= 0 )
		{
			throw new RSKSWException(-8002);
		}
		
		Hashtable table = null;
		byte[] keyFilter = null;
		
		try
		{
			// The filter password is decoded without a certificate, because no key file exists
			// yet.
			keyFilter = decryptPassword(null, nFilter);
			KSCmp cmpObj = new KSCmp();
			// A true bIssueRandomString selects CERT_RECOVERY, and false selects CERT_NEW. The key
			// length is fixed at 256.
			table = cmpObj.issue(strUserID, strPassword, keyFilter, strUrl, nServerSign, nServerEncrypt, 256, bIssueRandomString ? RSKSWDefine.CERT_RECOVERY : RSKSWDefine.CERT_NEW, RSKSWShared.context);
			
			if( table != null )
			{

				String returnCert = (String)table.get(RSKSWSidManager.decodeString(""));
				String returnKey = (String)table.get(ReqInfoBean.decodeString(""));
				
				if( RSKSWShared.isPinMode(RSKSWShared.certPwdMode.getId()) )
				{
					savePinBioCert(cmpObj.getUserCertFromServer(), 
							cmpObj.getUserKeyFromServer(),
							super.authnrKeyData,
							25865);
				}
				else if( RSKSWShared.isLocalBioMode(RSKSWShared.certPwdMode.getId()) )
				{
					savePinBioCert(cmpObj.getUserCertFromServer(), 
							cmpObj.getUserKeyFromServer(),
							super.authnrKeyData,
							RSKSWShared.certPwdMode.getId());
				}
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( keyFilter != null )
			{
				Arrays.fill(keyFilter, (byte)0x00);
				keyFilter = null;
			}
		}
		
		return table;
	}

	/**
	 * Decodes the password, signs through KSSign.koscomSign and zeroes the decoded key.
	 * RSKSWException is rethrown unchanged.
	 */
	public byte[] koscomSign(RSKSWCertificate cert, byte[] signData, byte[] password) throws RSKSWException
	{
		byte[] keyByte = null;

		try
		{
			keyByte = decryptPassword(cert, password);
			byte[] signedData = KSSign.koscomSign(cert, signData, keyByte);

			return signedData;
		}
		catch (RSKSWException e)
		{
			throw e;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}

	/**
	 * Same flow as koscomSign, but through KSSign.koscomBriefSign.
	 */
	public byte[] koscomSimpleSign(RSKSWCertificate cert, byte[] signData, byte[] password) throws RSKSWException
	{
		byte[] keyByte = null;

		try
		{
			keyByte = decryptPassword(cert, password);
			return KSSign.koscomBriefSign(cert, signData, keyByte);
		}
		catch (RSKSWException e)
		{
			throw e;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}

	/**
	 * 등록된 인증수단 OID 목록
	 */
	public int[] oidListOfAuthnrKey(RSKSWCertificate cert) throws RSKSWException
	{
		if( !RSKSWShared.isLocalBioMode(RSKSWShared.getCertPwdMode().getId())
				&& !RSKSWShared.isMultiAuthnrMode(RSKSWShared.getCertPwdMode().getId()) )
		{
			throw new RSKSWException(-8076);
		}
		if( RSKSWShared.isMultiAuthnrMode(RSKSWShared.getCertPwdMode().getId()) )
		{
			int[] oids = new int[4];
			File[] files = new File(cert.getDirPath()).listFiles();
			int count = 0;
			for( File file : files )
			{
				if( file.getName().contains(ReqInfoBean.decodeString("")) )
				{
					if( file.getName().contains(MULTI_AUTHNR_KEY_FILE(RSKSWShared.RSKSWConstCertPwdMode.MULTIAUTHNR_FINGER.getId())) )
					{
						oids[count++] = 25858;
					}
					else if( file.getName().contains(MULTI_AUTHNR_KEY_FILE(RSKSWShared.RSKSWConstCertPwdMode.MULTIAUTHNR_PIN.getId())) )
					{
						oids[count++] = 25865;
					}
					else if( file.getName().contains(MULTI_AUTHNR_KEY_FILE(RSKSWShared.RSKSWConstCertPwdMode.MULTIAUTHNR_PATTERN.getId())) )
					{
						oids[count++] = 25866;
					}
					else
					{
						oids[count++] = 0;
					}
				}
			}
			int[] result = new int[count];
			System.arraycopy(oids, 0, result, 0, count);
			return result;
		}
		setCertPwdModeLocalBio(null);
		return cert.getAuthnrOidList();
	}
	
	/**
	 * pfx를 디코딩하여 인증서와 개인키를 저장
	 */
	public int pfxDecode(byte[] pfx, byte[] tempPwd, int keyIndex, String path) throws RSKSWException
	{
		KSPkcs12 pkcs12 = new KSPkcs12();
		// pfx and tempPwd must both be non-null, because their lengths are read.
		int ret = pkcs12.RSKSW_PKCS12_PFX_DecodeEx(pfx, pfx.length, tempPwd, tempPwd.length, keyIndex);
		if (ret < 0)
		{
			return ret;
		}

		try
		{
			if (path == null)
			{
				if (pkcs12.getKmCert() != null && pkcs12.getKmKey() != null)
				{
					saveCert(pkcs12.getCert(),
							 pkcs12.getPriKey(),
							 pkcs12.getKmCert(),
							 pkcs12.getKmKey());
				}
				else
				{
					saveCert(pkcs12.getCert(), pkcs12.getPriKey());
				}
			}
			else
			{
				savePrivateCert(pkcs12.getCert(), pkcs12.getPriKey(), path);
			}
		}
		catch (IOException e)
		{
			throw new RSKSWException(-8051);
		}
		// Clears the decoder only after the save step. It is skipped when the method returns early
		// or throws.
		pkcs12.reset();
		return ret;
	}

	public int pfxDecode(byte[] pfx, byte[] tempPwd, int keyIndex) throws RSKSWException
	{
		return pfxDecode(pfx, tempPwd, keyIndex, null);
	}

	/**
	 * pfx형식을 인증서와 개인키로 부터 만들어 리턴
	 */
	public byte[] pfxEncode(RSKSWCertificate cert, byte[] capiPassword)	throws RSKSWException
	{
		KSPkcs12 pkcs12 = new KSPkcs12();
		
		if(cert.getKmCertData() != null)
		{
			return pkcs12.RSKSW_PKCS12_PFX_EncodeEx(cert.getCertData(), 
													cert.getCertData().length, 
													cert.getKeyData(),
													cert.getKeyData().length,
													cert.getKmCertData(),
													cert.getKmCertData().length,
													cert.getKmKeyData(),
													cert.getKmKeyData().length,
													capiPassword,
													capiPassword.length);
		}
		else
		{
			return pkcs12.RSKSW_PKCS12_PFX_Encode(cert.getCertData(),
													cert.getCertData().length,
													cert.getKeyData(),
													cert.getKeyData().length,
													capiPassword,
													capiPassword.length);			
		}
	}

	/**
	 * 로딩 모드에 따라 인증서 목록을 다시 읽고 필터를 적용
	 */
	public void reloadCerts() throws RSKSWException
	{
		try
		{
			certList = new ArrayList<>();
			if( (certLoadingMode & CERT_FILTER_NPKI) != 0 )
			{
				List npkiCerts = (List) KSCertificateLoader.getNPKICerts(RSKSWShared.context, certPaths);
				if( npkiCerts != null && npkiCerts.size() > 0 )
				{
					certList.addAll(npkiCerts);
				}
			}
			if( (certLoadingMode & CERT_FILTER_GPKI) != 0 )
			{
				List gpkiCerts = (List) KSCertificateLoader.getGPKICerts(RSKSWShared.context, certPaths);
				if( gpkiCerts != null && gpkiCerts.size() > 0 )
				{
					certList.addAll(gpkiCerts);
				}
			}
			if( filterExpiredCert )
			{
				certList = KSCertificateLoader.FilterByExpiredTime(certList);
			}
			certList = KSCertificateLoader.issuerCertFilter(certList, filterIssuer);
			certList = KSCertificateLoader.cnCertFilter(certList, filterIssuerCn);
			certList = KSCertificateLoader.policyOidCertFilter(certList, filterPolicyOid);
		}
		catch (Exception e)
		{
			RSKSWLog.printStackTrace(e);
			throw new RSKSWException(-8062);
		}
	}

	/**
	 * 로컬파일 저장시 인증서와 개인키와 관련된 사항을 찾아 읽은 후에 저장을 수행하므로 별도의 옵션이 필요하지 않음
	 */
	public boolean saveCert(Uri certUri, Uri keyUri) throws RSKSWException
	{
		if( certUri == null || keyUri == null )
		{
			throw new RSKSWException(-8002);
		}
		byte[] cert = readUriBytes(certUri);
		byte[] key = readUriBytes(keyUri);
		
		setCertSavingMode(RSKSWCertManager.CERT_IN_APP);
		
		try
		{
			return saveCert(cert, key);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Uri 하위의 발급기관 디렉토리를 찾아 인증서를 저장
	 */
	public void saveCerts(Uri uri) throws RSKSWException
	{
		RSKSWLog.e(RSKSWSidManager.decodeString(""), ReqInfoBean.decodeString("") + uri.getPath());
		if (!uri.getPath().toUpperCase().endsWith(""))
		{
			throw new RSKSWException(-8002);
		}
		
		for (String strIssuer : KSCertificateLoader.getIssuerList())
		{
			RSKSWLog.e(RSKSWSidManager.decodeString(""), ReqInfoBean.decodeString("") + strIssuer);
			
			Uri uriIssuer = findCertUri(strIssuer, uri);
			
			if( uriIssuer != null )
			{
				RSKSWLog.e(RSKSWSidManager.decodeString(""), ReqInfoBean.decodeString("") + uriIssuer.getPath());
				
				Uri uriPersonal = findCertUri("", uriIssuer);
				if( uriPersonal != null )
				{
					RSKSWLog.e(RSKSWSidManager.decodeString(""), ReqInfoBean.decodeString("") + uriPersonal.getPath());
					
					saveCertsFromUri(uriPersonal);
				}

			}
		}
	}

	/**
	 * Uses 25865, which writeCertFiles maps to the fixed authenticator key file name instead of a
	 * formatted one.
	 */
	public boolean savePinBioCert(byte[] cert, byte[] key, byte[] authnrKey) throws IOException, RSKSWException
	{
		return savePinBioCert(cert, key, authnrKey, 25865);
	}

	/**
	 * 인증서와 개인키를 주어진 경로의 subject dn 디렉토리에 저장
	 */
	public boolean savePrivateCert(byte[] cert, byte[] key, String path) throws RSKSWException
	{
		if( path == null )
		{
			return false;
		}
		String dir = !path.endsWith(RSKSWSidManager.decodeString(""))
				? path + ReqInfoBean.decodeString("") : path;
		KSX509Util util = new KSX509Util(cert);
		String certDir = dir + util.getSubjectDn();
		if( !isWithinDir(dir, certDir + RSKSWSidManager.decodeString(""))
				|| !isWithinDir(dir, certDir + ReqInfoBean.decodeString("")) )
		{
			return false;
		}
		File file = new File(certDir);
		if( !file.exists() )
		{
			file.mkdirs();
		}
		try
		{
			RSKSWUtils.saveFileAppend(certDir + RSKSWSidManager.decodeString(""), cert, false);
			RSKSWUtils.saveFileAppend(certDir + ReqInfoBean.decodeString(""), key, false);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * subject 값의 해시로 만든 디렉토리에 인증서와 개인키를 저장
	 */
	public boolean savePrivateCert_xecure(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey, String path) throws RSKSWException
	{
		if( path == null )
		{
			return false;
		}
		if( !path.endsWith(RSKSWSidManager.decodeString("")) )
		{
			path = path + ReqInfoBean.decodeString("");
		}
		KSX501Name subject = new KSX509Util(cert).subject;
		KSSha1 sha = new KSSha1();
		StringBuffer buffer = new StringBuffer();
		if( subject.cn != null )
		{
			buffer.append("" + new String(subject.cn) + "");
		}
		for( int i = subject.ouCount - 1; i >= 0; i-- )
		{
			buffer.append("" + new String(subject.ou[i]) + "");
		}
		if( subject.o != null )
		{
			buffer.append("" + new String(subject.o) + "");
		}
		if( subject.c != null )
		{
			buffer.append("" + new String(subject.c));
		}
		String subjectText = buffer.toString();
		byte[] bytes;
		try
		{
			// An unsupported charset returns false before any folder or file is created.
			bytes = subjectText.getBytes(RSKSWSidManager.decodeString(""));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return false;
		}
		String hash = RSKSWUtils.encode(sha.digest(bytes), 2);
		String certDir = path + hash;
		File file = new File(certDir);
		if( !file.exists() )
		{
			file.mkdirs();
		}
		try
		{
			RSKSWUtils.saveFileAppend(certDir + ReqInfoBean.decodeString(""), cert, false);
			RSKSWUtils.saveFileAppend(certDir + RSKSWSidManager.decodeString(""), key, false);
			if( kmCert != null && kmKey != null )
			{
				RSKSWUtils.saveFileAppend(certDir + ReqInfoBean.decodeString(""), kmCert, false);
				RSKSWUtils.saveFileAppend(certDir + RSKSWSidManager.decodeString(""), kmKey, false);
			}
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 개인키파일과 비밀번호를 이용해 자체 검증
	 */
	public int selfVerify(RSKSWCertificate cert, byte[] signMsg, byte[] password)
	{
		return selfVerify(cert, null, signMsg, password);
	}

	/**
	 * Passes no custom path. If the mode includes CERT_IN_APP_CUSTOM, the mode is stored but the
	 * custom folder is not added, and the exception is discarded. Callers needing a custom folder
	 * must use the two-argument form.
	 */
	public void setCertLoadingMode(int mode)
	{
		try
		{
			setCertLoadingMode(mode, null);
		}
		catch (RSKSWException e) {}
	}

	/**
	 * With CERT_IN_APP_CUSTOM and no path, the exception comes before any assignment, so the mode
	 * and path stay as they were.
	 */
	public void setCertSavingMode(int mode)
	{
		try
		{
			setCertSavingMode(mode, null);
		}
		catch (RSKSWException e) {}
	}

	public void setIsOaep(boolean isOaep)
	{
		KSNative.getInstance().setRSAOAEP(isOaep);
	}

	public void setIsPSS_STANDARD(int standard)
	{
		KSNative.getInstance().setRSAPSS_STANDARD(standard);
	}

	public void setIsPss(boolean isPss)
	{
		KSNative.getInstance().setRSAPSS(isPss);
	}

	/**
	 * 간편 서명 생성
	 */
	public byte[] simpleSign(RSKSWCertificate cert, byte[] signData, byte[] pwd) throws RSKSWException 
	{
		byte[] keyByte = null;
		try
		{
			keyByte = decryptPassword(cert, pwd);
			byte[] signedData = KSSign.briefSign(cert, signData, keyByte);
			
			return signedData;
		}
		catch (RSKSWException e)
		{
			throw e;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}
			
	/**
	 * 사용자가 전달한 URL로 CMP프로토콜을 사용해 인증서 재발급
	 */
	public Hashtable update(RSKSWCertificate cert, byte[] nFilter, String strUrl, int nServerSign, int nServerEncrypt) throws RSKSWException
	{
		if( nFilter == null || nFilter.length == 0 || strUrl == null || strUrl.length() == 0 || nServerSign <= 0 || nServerEncrypt <= 0 )
		{
			throw new RSKSWException(-8002);
		}
		
		byte[] keyFilter = null;
		Hashtable table = null;
		
		try
		{
			keyFilter = decryptPassword(cert, nFilter);
			
			KSCmp cmpObj = new KSCmp();
			table = cmpObj.update(cert.getCertData(), cert.getKeyData(), keyFilter, strUrl, nServerSign, nServerEncrypt, 256, RSKSWShared.context);
		}
		finally
		{
			if( keyFilter != null )
			{
				Arrays.fill(keyFilter, (byte)0x00);
				keyFilter = null;
			}
		}

		return table;
	}

	/**
	 * IDN과 random 값을 envelope 처리
	 */
	public byte[] xwVid(RSKSWCertificate cert, byte[] password, String idn, byte[] equData) throws RSKSWException
	{
		byte[] rand = getRandom(cert, password);
		int len = 0;
		byte[] res = new byte[10000];
		
		if( idn == null || idn.equals("") )
		{
			len = KSSign.envIDNandRandomWhitoutIDN(res, rand, rand.length, equData, equData.length);
		}
		else
		{
			// idn.getBytes() uses the platform default charset.
			len = KSSign.envIDNandRandom(res, idn.getBytes(), idn.getBytes().length, rand, rand.length, equData, equData.length);
		}
		
		if( len < 0 )
		{
			throw new RSKSWException(Integer.toString(len));
		}
		
		byte[] tmp = new byte[len];
		System.arraycopy(res, 0, tmp, 0, len);
		
		return tmp;
	}

	/**
	 * 앱 내부 경로에 인증서, 개인키, 인증수단 키를 저장한 뒤 이전 저장 모드로 되돌림
	 */
	public boolean savePinBioCert(byte[] cert, byte[] key, byte[] authnrKey, int pwdModeId) throws IOException, RSKSWException
	{
		// Saves the current mode and path, writes under the app path, then restores both fields
		// directly without calling setCertSavingMode again. writeCertFiles catches its own
		// exceptions, so the restore always runs.
		int prevMode = this.certSavingMode;
		String prevPath = this.certSavePath;
		setCertSavingMode(CERT_IN_APP);
		boolean result = writeCertFiles(certSavePath, cert, key, authnrKey, pwdModeId, RSKSWShared.context);
		this.certSavingMode = prevMode;
		this.certSavePath = prevPath;
		return result;
	}

	/**
	 * 개인키파일과 비밀번호를 이용해 자체 검증
	 */
	public int selfVerify(RSKSWCertificate cert, byte[] srcMsg, byte[] signMsg, byte[] password)
	{
		byte[] mergeOriMsg = null;
		byte[] randomMsg = null;
		byte[] keyByte = null;
		byte[] verifyMsg = null;
		
		String certPath = cert.getCertPath();
		String keyPath = cert.getKeyPath();
		KSPkcs8Util kspkcs8 = new KSPkcs8Util();
		try
		{
			keyByte = decryptPassword(cert, password);
		
			if( signMsg != null )
			{
				randomMsg = decryptPassword(cert, signMsg);
				if( srcMsg != null )
				{
					mergeOriMsg = new byte[srcMsg.length + randomMsg.length];
					System.arraycopy(srcMsg, 0, mergeOriMsg, 0, srcMsg.length);
					System.arraycopy(randomMsg, 0, mergeOriMsg, srcMsg.length, randomMsg.length);
					srcMsg = mergeOriMsg;
				}
				else
				{
					srcMsg = randomMsg;
				}
			}
			else
			{
				if( srcMsg == null )
				{
					return -8002;
				}
			}
			
			// 검증에 사용한 메시지도 검증 후 지움
			verifyMsg = srcMsg;
			return kspkcs8.selfVerify(certPath, keyPath, srcMsg, keyByte);
		}
		catch (RSKSWException e)
		{
			return e.errorCode;
		}
		finally
		{
			if( mergeOriMsg != null )
			{
				Arrays.fill(mergeOriMsg, (byte)0x00);
				mergeOriMsg = null;
			}
			
			if( randomMsg != null )
			{
				Arrays.fill(randomMsg, (byte)0x00);
				randomMsg = null;
			}
			
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}

			if( verifyMsg != null )
			{
				Arrays.fill(verifyMsg, (byte)0x00);
				verifyMsg = null;
			}
		}
	} 

	/**
	 * 인증서 로딩 모드와 로딩 경로 설정
	 */
	public void setCertLoadingMode(int mode, String customPath) throws RSKSWException
	{
		// The mode is stored before the folders are rebuilt. Folders are added in the order app,
		// external storage, custom, and the filter bits are ignored here. The default 1 | 2 | 8
		// yields one folder.
		this.certLoadingMode = mode;
		ArrayList list = this.certPaths = new ArrayList<>();
		if( (this.certLoadingMode & CERT_IN_APP) > 0 )
		{
			list.add(KSCertificateLoader.getAbsolutePath(RSKSWSidManager.decodeString(""), RSKSWShared.context));
		}
		if( (this.certLoadingMode & CERT_IN_SDCARD) > 0 )
		{
			this.certPaths.add(KSCertificateLoader.getAbsolutePath(Environment.getExternalStorageState(),
					ReqInfoBean.decodeString(""), RSKSWShared.context));
		}
		if( (this.certLoadingMode & CERT_IN_APP_CUSTOM) > 0 )
		{
			// This is checked after the app and external folders are already added, so a failure
			// leaves certPaths partly rebuilt.
			if( customPath == null || customPath.length() == 0 )
			{
				throw new RSKSWException(-8002);
			}
			this.certPaths.add(KSCertificateLoader.getAbsolutePath(RSKSWSidManager.decodeString(""),
					customPath, RSKSWShared.context));
		}
	}

	/**
	 * 인증서 저장 모드와 저장 경로 설정
	 */
	public void setCertSavingMode(int mode, String customPath) throws RSKSWException
	{
		// Matches by equality, so a combined value such as 4 | 8 = 12 matches no branch: the path
		// stays unchanged while the mode becomes 12.
		if( mode == CERT_IN_APP )
		{
			certSavePath = KSCertificateLoader.getAbsolutePath(ReqInfoBean.decodeString(""), RSKSWShared.context);
		}
		else if( mode == CERT_IN_SDCARD )
		{
			certSavePath = KSCertificateLoader.getAbsolutePath(Environment.getExternalStorageState(),
					RSKSWSidManager.decodeString(""), RSKSWShared.context);
		}
		else if( mode == CERT_IN_APP_CUSTOM )
		{
			if( customPath == null || customPath.length() == 0 )
			{
				throw new RSKSWException(-8002);
			}
			certSavePath = KSCertificateLoader.getAbsolutePath(ReqInfoBean.decodeString(""), customPath, RSKSWShared.context);
		}
		this.certSavingMode = mode;
	}

	/**
	 * Writes to the current certSavePath and returns false when no path is set.
	 */
	public boolean saveCert(byte[] cert, byte[] key) throws IOException
	{
		return saveCertToPath(certSavePath, cert, key, RSKSWShared.context);
	}

	public boolean saveCert(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey) throws IOException
	{
		// The KM pair is written only if the main pair returned true, because && short-circuits.
		return saveCertToPath(certSavePath, cert, key, RSKSWShared.context)
				&& saveKmCert(certSavePath, kmCert, kmKey, RSKSWShared.context);
	}

	/**
	 * Same as the three-argument cmsSign, with the additional attributes handed to KSSign.
	 */
	public byte[] cmsSign(RSKSWCertificate cert, byte[] contents, byte[] capiPassword, byte[] addAttr) throws RSKSWException
	{
		byte[] keyByte = null;

		try
		{
			if (capiPassword == null || capiPassword.length == 0)
			{
				throw new RSKSWException(-8501);
			}

			keyByte = decryptPassword(cert, capiPassword);
			
			return KSSign.cmsSign(cert, contents, keyByte, addAttr);
		}
		catch(RSKSWException e)
		{
			throw e;
		}
		finally
		{
			if( keyByte != null )
			{
				Arrays.fill(keyByte, (byte)0x00);
				keyByte = null;
			}				
		}
	}

	/**
	 * 로컬파일 저장시 인증서와 개인키와 관련된 사항을 찾아 읽은 후에 저장을 수행하므로 별도의 옵션이 필요하지 않음
	 */
	public boolean saveCert(Uri uri) throws RSKSWException
	{
		if( uri == null )
		{
			throw new RSKSWException(-8002);
		}
		
		DocumentFile[] docArray = DocumentFile.fromTreeUri(RSKSWShared.context, uri).listFiles();
		
		byte[] kmCert	= null;
		byte[] cert		= null;
		byte[] key		= null;
		byte[] kmKey	= null;
		
		for( int i=0; i<docArray.length; i++ )
		{
			DocumentFile fileDoc = docArray[i];
			
			if( fileDoc.getName().contains(ReqInfoBean.decodeString("")) )
			{
				cert = readUriBytes(fileDoc.getUri());
			}
			else if( fileDoc.getName().contains(RSKSWSidManager.decodeString("")) )
			{
				key = readUriBytes(fileDoc.getUri());
			}
			
			if( fileDoc.getName().contains(ReqInfoBean.decodeString("")) )
			{
				kmCert = readUriBytes(fileDoc.getUri());
			}
			else if( fileDoc.getName().contains(RSKSWSidManager.decodeString("")) )
			{
				kmKey = readUriBytes(fileDoc.getUri());
			}
		}
		
		try 
		{
			if( RSKSWUtils.isAsnPrefix(kmCert) )
			{
				return saveCert(cert, key, kmCert, kmKey);
			}
			else
			{
				return saveCert(cert, key);
			}
		}
		catch (IOException e) 
		{
			return false;			
		}
	}

	/**
	 * Deletes only regular files and skips directories. The delete results are ignored, so this
	 * returns true unless an exception occurs.
	 */
	private boolean deleteFiles(List list)
	{
		try
		{
			for( String path : (List<String>) list )
			{
				File file = new File(path);
				if( file.isFile() )
				{
					file.delete();
				}
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * The stream is closed by try-with-resources. Any IOException is printed and null is returned.
	 */
	private byte[] readUriBytes(Uri uri)
	{
		try (InputStream stream = RSKSWShared.context.getContentResolver().openInputStream(uri))
		{
			return readStreamBytes(stream);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 하위 디렉토리를 포함한 모든 파일 경로를 수집
	 */
	private List collectFiles(File dir, List list)
	{
		File[] files = dir.listFiles();
		if( files != null )
		{
			for( int i = 0; i < files.length; i++ )
			{
				File file = files[i];
				if( file.isDirectory() && file.canRead() )
				{
					list = collectFiles(file, list);
				}
				list.add(file.getAbsolutePath());
			}
		}
		return list;
	}

	/**
	 * Only files are deleted, and the empty sub-folders stay. delCert's later dir.delete therefore
	 * fails when sub-folders exist.
	 */
	private boolean deleteDirContents(File dir)
	{
		LinkedList list = new LinkedList<>();
		collectFiles(dir, list);
		return deleteFiles(list);
	}

	/**
	 * Same switch-and-restore sequence as savePinBioCert. The pair and authenticator key go to app
	 * storage, and the caller's saving mode and path come back unchanged.
	 */
	protected boolean saveCertWithAuthnrKey(byte[] cert, byte[] key, byte[] authnrKey, int pwdModeId) throws IOException,
			RSKSWException
	{
		int prevMode = this.certSavingMode;
		String prevPath = this.certSavePath;
		setCertSavingMode(CERT_IN_APP);
		boolean result = writeCertFiles(certSavePath, cert, key, authnrKey, pwdModeId, RSKSWShared.context);
		this.certSavingMode = prevMode;
		this.certSavePath = prevPath;
		return result;
	}

	/**
	 * uri 하위에서 이름이 name 으로 끝나는 디렉토리를 찾음
	 */
	private Uri findCertUri(String name, Uri uri)
	{
		DocumentFile[] docArray = DocumentFile.fromTreeUri(RSKSWShared.context, uri).listFiles();
		RSKSWLog.e(ReqInfoBean.decodeString(""), RSKSWSidManager.decodeString("") + uri.getPath());
		for( int i = 0; i < docArray.length; i++ )
		{
			DocumentFile fileDoc = docArray[i];
			if( fileDoc.isDirectory() && fileDoc.getUri().getPath().toLowerCase().endsWith(name.toLowerCase()) )
			{
				RSKSWLog.e(ReqInfoBean.decodeString(""), RSKSWSidManager.decodeString("") + fileDoc.getUri().getPath());
				return fileDoc.getUri();
			}
		}
		return null;
	}

	/**
	 * Each child is treated as a certificate folder by saveCert(Uri). Its boolean result is not
	 * used.
	 */
	private void saveCertsFromUri(Uri uri) throws RSKSWException
	{
		DocumentFile[] docArray = DocumentFile.fromTreeUri(RSKSWShared.context, uri).listFiles();
		for( int i = 0; i < docArray.length; i++ )
		{
			DocumentFile fileDoc = docArray[i];
			RSKSWLog.e(RSKSWSidManager.decodeString(""), ReqInfoBean.decodeString("") + fileDoc.getUri().getPath());
			saveCert(fileDoc.getUri());
		}
	}

	/**
	 * Passes no authenticator key and id 0, so only the cert and key files are written.
	 */
	private static boolean saveCertToPath(String path, byte[] cert, byte[] key, Context context) throws IOException
	{
		return writeCertFiles(path, cert, key, null, 0, context);
	}

	/**
	 * 인증서와 개인키(및 인증수단 키)를 저장. 같은 위치에 일련번호가 같거나 큰 인증서가 있으면 저장하지 않음
	 */
	private static boolean writeCertFiles(String path, byte[] cert, byte[] key, byte[] authnrKey, int pwdModeId, Context context)
			throws IOException
	{
		if( path == null )
		{
			return false;
		}
		try
		{
			File file = new File(path);
			if( !file.exists() )
			{
				file.mkdirs();
			}
			if( !path.endsWith(RSKSWSidManager.decodeString("")) )
			{
				path = path + ReqInfoBean.decodeString("");
			}
			String baseDir = path;
			KSX509Util util = new KSX509Util(cert);
			File certDir;
			String certFile;
			String keyFile;
			if( util.isGPKI() )
			{
				String oidPrefix = RSKSWSidManager.decodeString("");
				String dir;
				if( new String(util.getPolicyOID()).startsWith(oidPrefix) )
				{
					dir = path + ReqInfoBean.decodeString("");
				}
				else
				{
					dir = path + RSKSWSidManager.decodeString("");
				}
				String cn = new String(util.subject.getCn());
				certDir = new File(dir);
				certFile = dir + cn + ReqInfoBean.decodeString("");
				keyFile = dir + cn + RSKSWSidManager.decodeString("");
			}
			else
			{
				String org = new String(util.subject.getO());
				String subjectDn = util.getSubjectDn();
				KSCertificateLoader.initDir(path, context);
				path = makeUserCertDir(path + "", org, subjectDn);
				certFile = path + ReqInfoBean.decodeString("");
				keyFile = path + RSKSWSidManager.decodeString("");
				certDir = new File(path);
			}
			if( !isWithinDir(baseDir, certFile) || !isWithinDir(baseDir, keyFile) )
			{
				return false;
			}
			// Only in these four modes, compared by enum identity, is an existing file allowed to
			// block the write. Other modes always overwrite.
			if( new File(certFile).exists() && (RSKSWShared.certPwdMode == RSKSWShared.RSKSWConstCertPwdMode.DEFAULT
					|| RSKSWShared.certPwdMode == RSKSWShared.RSKSWConstCertPwdMode.MTRANSKEY
					|| RSKSWShared.certPwdMode == RSKSWShared.RSKSWConstCertPwdMode.RSSECUREDATA
					|| RSKSWShared.certPwdMode == RSKSWShared.RSKSWConstCertPwdMode.NFILTER) )
			{
				byte[] existingCert = RSKSWUtils.readFile(certFile);
				// Serials are compared as hex text ignoring case. An existing 0A1F against a new
				// 0a20 compares lower, so the new pair is written. An equal or higher existing
				// serial returns true without writing anything.
				if( new RSKSWCertificate(existingCert, null).getSerialNumber().compareToIgnoreCase(util.getSerialNumberHex()) >= 0 )
				{
					return true;
				}
			}
			// The per-certificate folder is created only after the containment and serial checks
			// pass.
			certDir.mkdirs();
			RSKSWUtils.saveFileAppend(certFile, cert, false);
			RSKSWUtils.saveFileAppend(keyFile, key, false);
			if( authnrKey != null )
			{
				String basePath = path + ReqInfoBean.decodeString("");
				String authnrKeyPath;
				// For any id other than 25865, the file name is formatted with pwdModeId − 25856,
				// so 25866 gives 10.
				if( pwdModeId != 25865 )
				{
					authnrKeyPath = basePath + String.format(RSKSWSidManager.decodeString(""), Integer.valueOf(pwdModeId - 25856));
				}
				else
				{
					authnrKeyPath = basePath + ReqInfoBean.decodeString("");
				}
				// pwdModeId & 0xff keeps the low byte. For 25865 (0x6509) that is 9, the same
				// offset the formatted name would use.
				RSKSWLog.i(RSKSWSidManager.decodeString(""), (pwdModeId & 0xff) + ReqInfoBean.decodeString("") + authnrKeyPath);
				RSKSWUtils.saveFileAppend(authnrKeyPath, authnrKey, false);
			}
			return true;
		}
		catch (Exception e)
		{
			RSKSWLog.printStackTrace(e);
			return false;
		}
	}

	/**
	 * Passes root, a decoded separator and the organization to the loader to get the user folder.
	 * It then appends a decoded separator and the subject DN.
	 */
	private static String makeUserCertDir(String root, String org, String subjectDn)
	{
		String userPathFromOrgPath = KSCertificateLoader.getUserPathFromOrgPath(root + ReqInfoBean.decodeString("") + org);
		return userPathFromOrgPath + RSKSWSidManager.decodeString("") + subjectDn;
	}

	/**
	 * Both paths are made canonical, so ".." segments and links are resolved before comparing. The
	 * separator is appended to the base, so base /a/b does not accept the sibling /a/bc. Any
	 * IOException gives false.
	 */
	private static boolean isWithinDir(String baseDir, String target)
	{
		try
		{
			String base = new File(baseDir).getCanonicalPath();
			String resolved = new File(target).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return resolved.equals(base) || resolved.startsWith(prefix);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1. It does not close the stream; readUriBytes
	 * does.
	 */
	private byte[] readStreamBytes(InputStream stream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (true)
		{
			int read = stream.read(buffer);
			if( read == -1 )
			{
				return out.toByteArray();
			}
			out.write(buffer, 0, read);
		}
	}

	/**
	 * When the external storage state does not equal one decoded value, it builds a path under the
	 * app data directory. When it equals another decoded value, it builds one under the SD card
	 * root. certMode is compared against a series of literal names, and an unmatched certMode is
	 * appended to the path. If neither storage branch matches, it returns null.
	 */
	private static String buildDefaultDir(String certMode, Context context)
	{
	    String path = null;
	    
	    if( !Environment.getExternalStorageState().equals(ReqInfoBean.decodeString("")) )
	    {
	        if( certMode.equals("") )
	        {
	            path = context.getApplicationInfo().dataDir + RSKSWSidManager.decodeString("") + "" + ReqInfoBean.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = context.getApplicationInfo().dataDir + RSKSWSidManager.decodeString("") + "" + ReqInfoBean.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = context.getApplicationInfo().dataDir + RSKSWSidManager.decodeString("") + "" + ReqInfoBean.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = context.getApplicationInfo().dataDir + RSKSWSidManager.decodeString("") + "" + ReqInfoBean.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = context.getApplicationInfo().dataDir + RSKSWSidManager.decodeString("") + "" + ReqInfoBean.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = context.getApplicationInfo().dataDir + RSKSWSidManager.decodeString("") + "" + ReqInfoBean.decodeString("") + "";
	        }
	        else
	        {
	            path = context.getApplicationInfo().dataDir + RSKSWSidManager.decodeString("") + "" + ReqInfoBean.decodeString("") + certMode;
	        }
	    }
	    else if( Environment.getExternalStorageState().equals(RSKSWSidManager.decodeString("")) )
	    {
	        if( certMode.equals("") )
	        {
	            path = KSCertificateDirectory.SDCARD_ROOT + ReqInfoBean.decodeString("") + "" + RSKSWSidManager.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = KSCertificateDirectory.SDCARD_ROOT + ReqInfoBean.decodeString("") + "" + RSKSWSidManager.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = KSCertificateDirectory.SDCARD_ROOT + ReqInfoBean.decodeString("") + "" + RSKSWSidManager.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = KSCertificateDirectory.SDCARD_ROOT + ReqInfoBean.decodeString("") + "" + RSKSWSidManager.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = KSCertificateDirectory.SDCARD_ROOT + ReqInfoBean.decodeString("") + "" + RSKSWSidManager.decodeString("") + "";
	        }
	        else if( certMode.equals("") )
	        {
	            path = KSCertificateDirectory.SDCARD_ROOT + ReqInfoBean.decodeString("") + "" + RSKSWSidManager.decodeString("") + "";
	        }
	        else
	        {
	            path = KSCertificateDirectory.SDCARD_ROOT + ReqInfoBean.decodeString("") + "" + RSKSWSidManager.decodeString("") + certMode;
	        }
	    }

	    return path;
	}

}
