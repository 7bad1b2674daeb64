package com.zenvetia.kfido;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortevia.xecure.cert.XecureSmartCertManager;
import com.softsecurity.transkey.Global;
import com.softsecurity.transkey.TransKeyCipher;
import com.softsecurity.transkey.TransKeyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user certificates known to Xecure, pairs each with a folder under the app's
 * files/NPKI, and returns the picked folder path to the calling activity.
 */
public class SelectCertificates extends Activity {
	
	private String mCertPath = "//data////data//kr.or.dordevik//files////NPKI//";
	private ListView mCertInfoList;
	private KfidoAdapter mCertInfoAdapter;
	/**
	 * Filled by getCertsList in the order Xecure returns entries; list positions double as the
	 * positions tapped in the ListView.
	 */
	private ArrayList<CertInfo> mCertInfo;

    private final Handler mTranskeyHandler = new Handler();
    private TransKeyDialog m_tkDialogMngr[] = null;

	
	// Cert path에서 Cert 정보 필요
	@SuppressWarnings("unchecked")
	private void getCertsList() {
			// Xecure에서 설치된 사용자인증서 정보를 가져온다.
			String certList = XecureSmartCertManager.getInstance(this)
					.getUserCertList(1401, true);
			// Any parse failure, such as a missing certInfo array or a missing key in one entry,
			// ends the loop here; entries added before it stay in mCertInfo, and the folder
			// matching below still runs.
			try {
				JSONObject jsonObj = new JSONObject(certList);
				JSONArray jarr = jsonObj.getJSONArray("certInfo");
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jobj = jarr.getJSONObject(i);
					CertInfo certInfo = new CertInfo();
					certInfo.setRdnSummary(jobj.getString("RDN_SUMMARY"));
					certInfo.setSubjectRdn(jobj.getString("SUBJECT_RDN"));
					certInfo.setIssued(jobj.getString("ISSUER_RDN"));
					certInfo.setExpirationDate(jobj.getString("EXPIRATION_DATE"));
					mCertInfo.add(certInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/**
			 * 인증서 정보
			 * 1)SUBJECT_RDN : 유저네임
			 * 2)EXPRATION_DATE : 만료일
			 * 3)ISSUER_RDN : 발행기관
			 */
		

			File dir = new File(getFilesDir(), "NPKI");
			// listFiles gives null when NPKI does not exist or is not a directory, so the method
			// returns at once: Xecure entries stay listed but none gets a pull path, and the log
			// loop is skipped.
			File[] fs = dir.listFiles();
			// pullPathList and userNameList are appended in step, so index i names the same entry
			// in both lists.
			ArrayList<String> pullPathList = new ArrayList<String>();
			ArrayList<String> userNameList = new ArrayList<String>();
			
			if(fs == null){
				return ;
			}
						
			for (int i = 0; i < fs.length; i++) {	
				if(fs[i].isDirectory()){
					Log.d("CHECK", "[ " + i + " ] : " + fs[i].getPath() + " / D : " +fs[i].isDirectory());
					
					// Uppercase USER is tried first; lowercase user is listed only when USER is
					// not a directory, and if neither exists listFiles gives null and that folder
					// adds nothing.
					String tmpPath = fs[i].getPath() + "/USER/";
					File[] userFiles;
					File fd = new File(tmpPath);
					if(fd.isDirectory()){	// user 또는 USER
						userFiles = fd.listFiles();
					}else{
						tmpPath = fs[i].getPath() + "/user/";		
						userFiles = new File(tmpPath).listFiles();
					}
					
					if(userFiles != null){
						for (int j = 0; j < userFiles.length; j++) {
							pullPathList.add(userFiles[j].getPath());
							userNameList.add(userFiles[j].getName());
						}
					}
				}
			}
		
			
			// Every certificate is compared with every collected entry name, ignoring case, so
			// subject cn=a,ou=b matches an entry named CN=A,OU=B; when several match, the last one
			// in listing order sets the path.
			for (int index = 0; index < mCertInfo.size(); index++){
				for (int i = 0; i < userNameList.size(); i++) {
					if(mCertInfo.get(index).getSubjectRdn().equalsIgnoreCase(userNameList.get(i))){
						mCertInfo.get(index).setPullPath(pullPathList.get(i));
					}
				}
			
			}//end for
						
			// 인증서 정보 콘솔 로그에 출력
			if(!AppConfig.hideCertLog){
		        // Certificate details are logged only while hideCertLog is false.
		        for (int i = 0; i < mCertInfo.size(); i++) {
		        	Log.i("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getSubjectRdn());
		        	Log.i("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getPullPath());
		        	Log.i("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getRdnSummary());
		        	Log.i("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getIssued());
		        	Log.i("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getExpirationDate());
		        	Log.i("CHECK", "///////////////////////////////////////////////////////");
				}
			}
	}
	
	
	// 파일 -> byte[]
	private byte[] getFileBytes(File file) throws IOException {
	   // Reads the file in 4 KB chunks until read returns -1; a read failure propagates after both
	   // streams are closed, while close failures are only printed.
	   ByteArrayOutputStream baos = null;
	   InputStream fis = null;
	   try {
	       byte[] buffer = new byte[1024*4];
	       baos = new ByteArrayOutputStream();
	       
	       fis = new FileInputStream(file);
	       int read = -1;
	       
	       while ((read = fis.read(buffer)) != -1)
	    	   baos.write(buffer, 0, read);	       
	       
	   } finally {
		   if (baos != null) 
			   try {
				   baos.close();
			   } catch (IOException e) { 
				   e.printStackTrace();
			   }


	       	if (fis != null)
	       		try {
	        	  fis.close();
	          } catch (IOException e) { 
	        	  e.printStackTrace();
	        	  }
      }
	    
      // toByteArray still works after close, because closing a ByteArrayOutputStream has no effect
      // on its buffer.
      return baos.toByteArray();
	}
	

	// 선택한 인증서 경로를 결과로 전달
	private void setKcertificate(String certPath) throws Exception {

		// KCertType_Key is always 1 here and the path goes under KCertPath_Key; the Bundle travels
		// inside the KCertificate extra of the result Intent.
		Bundle arg = new Bundle();
		arg.putShort("KCertType_Key", (short) 1);
		if(!AppConfig.hideCertLog){
			Log.d("CHECK", "certPath : " + certPath );
		}
		arg.putString("KCertPath_Key", certPath);
		
		Intent intent = new Intent();
		intent.putExtra("KCertificate", arg);
		// The result is set before finish so the caller receives RESULT_OK together with this
		// Intent.
		setResult(RESULT_OK, intent);
			
		SelectCertificates.this.finish();
		
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		Log.d("CHECK", "requestCode : " + requestCode);
		Log.d("CHECK", "resultCode : " + resultCode);

		// for TransKey
        if(requestCode==4)
        {
            // Only request code 4, the keypad result, is processed; other codes are just logged
            // above.
            String cipherData;
            byte[] secureKey;
            int iRealDataLength;
            byte[] output;
	        String strJS;
	        
            // A null Intent ends handling before any extra is read.
            if (intent == null) {
            	return;
			}
            
            String errMsg = intent.getStringExtra("mTK_errorMessage");
            if (errMsg == null)
                errMsg = "";

            if(Global.debug)
            	Log.e("Error", errMsg);

            secureKey = intent.getByteArrayExtra("mTK_secureKey");
            cipherData = intent.getStringExtra("mTK_cipherData");
            Log.d("CHECK", "cipherData="+cipherData);


            String uid = intent.getStringExtra("mTK_uniqueId");
            String uidEx = intent.getStringExtra("mTK_uniqueIdEx");
            String cipherDataExValue = intent.getStringExtra("mTK_cipherDataEx");
            String cipherDataExValueWithPadding = intent.getStringExtra("mTK_cipherDataExPadding");
            
            Log.d("CHECK", "uid : " + uid);
            Log.d("CHECK", "uidEx : " + uidEx);
            Log.d("CHECK", "cipherDataEx : " + cipherDataExValue);
            Log.d("CHECK", "cipherDataExWithPadding : " + cipherDataExValueWithPadding);
            
            
            // mTK_dataLength defaults to 0 when absent, and 0 skips decryption: strJS becomes
            // '','0'.
            iRealDataLength = intent.getIntExtra("mTK_dataLength", 0);
            String dummyData = intent.getStringExtra("mTK_dummyData");   

            Log.d("CHECK", "onActivityResult()  iRealDataLength : " + iRealDataLength);            
            if (iRealDataLength == 0) 
            {
                strJS = "'','" + iRealDataLength + "'";
                Log.d("CHECK", "onActivityResult()  jsString : " + strJS);            
            } else 
            {
                TransKeyCipher objTKCipher;
                StringBuffer plainDataStr1 = null;
                StringBuffer plainDataStr2 = null;
                                
                try 
                {
                    objTKCipher = new TransKeyCipher("SEED");
                    objTKCipher.setSecureKey(secureKey);

                    // The plaintext buffer is exactly mTK_dataLength bytes; when the decrypt call
                    // reports false, a fixed message stands in for the plaintext.
                    output = new byte[iRealDataLength];

                    // ==== 1
                    // === 보안키패드를 SecureKey 값으로 사용자 PIN 번호를 복호화 한다. 
                    boolean iResult = objTKCipher.getDecryptCipherData(cipherData, output);
                    if (!iResult) {
                    	plainDataStr1 = new StringBuffer("plainData decode fail...");
					} else {
						plainDataStr1 = new StringBuffer(new String(output));
						// 복호화된 값을 메모리에서 지운다.
						for (int i = 0; i < iRealDataLength; i++) {
							// Each decrypted byte is overwritten with 0x01 once it has been copied
							// into the StringBuffer.
							output[i] = (byte) 0x01;
						}
					}
                    
                    // ===2
					output = new byte[iRealDataLength];
                    // === 보안키패드를 SecureKey 값으로 사용자 PIN 번호를 복호화 한다. 
					iResult = objTKCipher.getDecryptCipherData(cipherDataExValue, output);
					// The second result, from cipherDataEx in a fresh buffer of the same length
					// and with the same secure key, follows the same message-or-wipe rule as the
					// first.
					if (!iResult) {
						plainDataStr2 = new StringBuffer("plainDataEx decode fail...");
					} else {
						plainDataStr2 = new StringBuffer(new String(output));
						// 복호화된 값을 메모리에서 지운다.
						for (int i = 0; i < iRealDataLength; i++) {
							output[i] = (byte) 0x01;
						}
					}
                } catch (NullPointerException e) 
                {
                	// A NullPointerException anywhere in the block is caught here, which can leave
                	// one or both StringBuffers null; the checks below allow for that.
                	if(Global.debug)
                		Log.d("STACKTRACE", e.getStackTrace().toString());
                }
                
                Log.d("CHECK", "onActivityResult()  cipherData : " + cipherData);
                
                // For cipher text abc and length 6 this yields 'abc','6'.
                strJS = "'" + cipherData + "','" + iRealDataLength + "'";
                if (plainDataStr1 != null) {
                    // Empties both StringBuffers so the plaintext copies are cleared before the
                    // method returns.
                    plainDataStr1.delete(0, plainDataStr1.length());
                }
                if (plainDataStr2 != null) {
                    plainDataStr2.delete(0, plainDataStr2.length());
                }
                
                Log.d("CHECK", "onActivityResult()  strJS : " + strJS);            
            }
        }
         
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kfido_activity_certlist);
		mCertInfoList = (ListView) findViewById(R.id.kfido_certlist);



		// Created before getCertsList, which appends to it.
		mCertInfo = new ArrayList<CertInfo>();
		getCertsList();
		
		// With no certificates, the empty-state view replaces the list, and no adapter or click
		// listener is attached.
		if(mCertInfo.size() == 0){
			findViewById(R.id.kfido_cert_noitem).setVisibility(View.VISIBLE);
			findViewById(R.id.kfido_certlist).setVisibility(View.GONE);
			Log.e("CHECK", "SD\uce74\ub4dc\uc5d0 \uc778\uc99d\uc11c\uac00 \uc5c6\uc74c.");
			return;
		}

		
		mCertInfoAdapter = new KfidoAdapter(mCertInfo);
		mCertInfoList.setAdapter(mCertInfoAdapter);
		// The tapped position indexes mCertInfo directly, the same list handed to the adapter; any
		// exception from setKcertificate is printed and the activity stays open.
		mCertInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if(!AppConfig.hideCertLog){
					Log.w("CHECK", "Select Item : " + mCertInfo.get(pos).getSubjectRdn());
				}
				try {
					setKcertificate(mCertInfo.get(pos).getPullPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


	}
}
