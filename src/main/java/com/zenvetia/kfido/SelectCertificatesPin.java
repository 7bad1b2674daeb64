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
 * Same flow as SelectCertificates but with the PIN layout: lists Xecure user certificates, pairs
 * each with a folder under the app's files/NPKI and returns the chosen path.
 */
public class SelectCertificatesPin extends Activity {
		
	private String mCertPath = "//data////data//kr.or.dordevik//files////NPKI//";
	private ListView mCertInfoList;
	private KfidoAdapter mCertInfoAdapter;
	/**
	 * Holds one entry per certificate in Xecure order; the ListView position of a tap is used as
	 * an index into it.
	 */
	private ArrayList<CertInfo> mCertInfo;

    private final Handler mTranskeyHandler = new Handler();
    private TransKeyDialog m_tkDialogMngr[] = null;

	
	// Cert path에서 Cert 정보 필요
	@SuppressWarnings("unchecked")
	private void getCertsList() {

		
			// Xecure에서 설치된 UserCert 정보를 가져온다.
			String certList = XecureSmartCertManager.getInstance(this).getUserCertList(1401, true)
					
			;
			// A bad JSON text or a missing key aborts the loop, but entries parsed so far are kept
			// and folder matching continues below.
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
			// A null result, when NPKI is absent or not a directory, makes the method return
			// before matching or logging, so listed certificates get no path.
			File[] fs = dir.listFiles();
			// Both lists grow together, one element each per entry found, keeping matching indexes
			// aligned.
			ArrayList<String> pullPathList = new ArrayList<String>();
			ArrayList<String> userNameList = new ArrayList<String>();
			
			if(fs == null){
				return ;
			}
						
			for (int i = 0; i < fs.length; i++) {	
				if(fs[i].isDirectory()){
					Log.d("CHECK", "[ " + i + " ] : " + fs[i].getPath() + " / D : " +fs[i].isDirectory());
					
					// The uppercase USER folder wins when it exists as a directory; otherwise
					// lowercase user is listed, and a null listing contributes no entries.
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

			
			// Nested scan: each certificate's subject is checked against all entry names ignoring
			// case, and a later match overwrites an earlier one, so with two matches at indexes 1
			// and 3 the path from index 3 is kept.
			for (int index = 0; index < mCertInfo.size(); index++){
				
				for (int i = 0; i < userNameList.size(); i++) {
					if(mCertInfo.get(index).getSubjectRdn().equalsIgnoreCase(userNameList.get(i))){
						mCertInfo.get(index).setPullPath(pullPathList.get(i));
					}
				}
			
			}//end for	
			//E : 인증서 리스트 불러오기
						
			// 인증서 정보 콘솔 로그에 출력
			
			if(!AppConfig.hideCertLog){
		        // Details are logged only while hideCertLog is false.
		        for (int i = 0; i < mCertInfo.size(); i++) {
		        	Log.v("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getSubjectRdn());
		        	Log.v("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getPullPath());
		        	Log.v("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getRdnSummary());
		        	Log.v("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getIssued());
		        	Log.v("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getExpirationDate());
		        	Log.v("CHECK", "///////////////////////////////////////////////////////");
				}
			}
	}
	
	
	// 파일 -> byte[]
	private byte[] getFileBytes(File file) throws IOException {
	   // Copies the file through a 4 KB buffer; IOException from reading still propagates after
	   // the finally block closes both streams, whose own close errors are only printed.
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
	    
      // Closing a ByteArrayOutputStream leaves its contents readable, so this call returns every
      // byte read.
      return baos.toByteArray();
	}
	

	// 선택한 인증서 경로를 결과로 전달
	private void setKcertificate(String certPath) throws Exception {

		// Type 1 is fixed; the caller finds the Bundle under the KCertificate extra and the path
		// under KCertPath_Key.
		Bundle arg = new Bundle();
		arg.putShort("KCertType_Key", (short) 1);
		if(!AppConfig.hideCertLog){
			Log.d("CHECK", "certPath : " + certPath );
		}
		arg.putString("KCertPath_Key", certPath);
		
		Intent intent = new Intent();
		intent.putExtra("KCertificate", arg);
		// setResult must come before finish for the caller to get RESULT_OK with this Intent.
		setResult(RESULT_OK, intent);
			
		SelectCertificatesPin.this.finish();
		
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		Log.d("CHECK", "requestCode : " + requestCode);
		Log.d("CHECK", "resultCode : " + resultCode);

		
		// for TransKey
        if(requestCode==4) {
             // Only the keypad result with request code 4 enters this block.
             String      cipherData;
             byte[]      output;
             byte[]      secureKey;
             String      strJS;
             int         iRealDataLength;
             
             // Without an Intent there are no extras to read, so handling stops.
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
             Log.v("CHECK", "cipherData="+cipherData);

             String uid = intent.getStringExtra("mTK_uniqueId");
             String uidEx = intent.getStringExtra("mTK_uniqueIdEx");
             String cipherDataExValue = intent.getStringExtra("mTK_cipherDataEx");
             String cipherDataExValueWithPadding = intent.getStringExtra("mTK_cipherDataExPadding");
             
             Log.d("CHECK", "uid : " + uid);
             Log.d("CHECK", "uidEx : " + uidEx);
             Log.d("CHECK", "cipherDataEx : " + cipherDataExValue);
             Log.d("CHECK", "cipherDataExWithPadding : " + cipherDataExValueWithPadding);
             
             
             // A missing mTK_dataLength reads as 0, which builds strJS as '','0' without any
             // decryption.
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

                     // The output array is sized to the real data length; a false return from the
                     // decrypt call replaces the plaintext with a fixed failure message.
                     output = new byte[iRealDataLength];

                     // ==== 1
                     // === SecureKey 로 사용자 PIN 번호를 decryption 한다. 
                     boolean iResult = objTKCipher.getDecryptCipherData(cipherData, output);
                     if (!iResult) {
                    	 plainDataStr1 = new StringBuffer("plainData decode fail...");
 					} 
 					else {
 						plainDataStr1 = new StringBuffer(new String(output));
 						// 복호화된 값을 메모리에서 지운다.
 						for (int i = 0; i < iRealDataLength; i++) {
							// Overwrites the decrypted bytes with 0x01 after they were copied out.
							output[i] = (byte) 0x01;
						}

 					}
                     
                     // ===2
					output = new byte[iRealDataLength];

					// === SecureKey 로 사용자 PIN 번호를 decryption 한다.
					iResult = objTKCipher.getDecryptCipherData(cipherDataExValue, output);
					// cipherDataEx is decrypted into a new buffer with the same key and gets the
					// same failure-message or overwrite treatment.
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
                	 // A NullPointerException inside the try is swallowed here, possibly leaving
                	 // plainDataStr1 or plainDataStr2 null.
                	 if(Global.debug)
                		 Log.d("STACKTRACE", e.getStackTrace().toString());
                 }
                 
                 Log.d("CHECK", "onActivityResult()  cipherData : " + cipherData);
                 
                 // With cipher text xyz and length 4 the string is 'xyz','4'.
                 strJS = "'" + cipherData + "','" + iRealDataLength + "'";
                 // Deleting the contents empties each StringBuffer; null checks cover buffers
                 // never created because of the caught exception.
                 if (plainDataStr1 != null) {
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

		setContentView(R.layout.kfido_activity_certlist_pin);
		mCertInfoList = (ListView) findViewById(R.id.kfido_certlist);
		// Must exist before getCertsList runs, since that method appends to it.
		mCertInfo = new ArrayList<CertInfo>();
		getCertsList();
		
		// An empty result shows the no-item view, hides the list and returns before any adapter is
		// set.
		if(mCertInfo.size() == 0){
			findViewById(R.id.kfido_cert_noitem).setVisibility(View.VISIBLE);
			findViewById(R.id.kfido_certlist).setVisibility(View.GONE);
			Log.e("CHECK", "SD\uce74\ub4dc\uc5d0 \uc778\uc99d\uc11c\uac00 \uc5c6\uc74c.");
			return;
		}
		
		mCertInfoAdapter = new KfidoAdapter(mCertInfo);
		mCertInfoList.setAdapter(mCertInfoAdapter);
		// The click position indexes mCertInfo, the list given to the adapter; an exception from
		// setKcertificate is only printed, leaving the activity open.
		mCertInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				if(!AppConfig.hideCertLog){
					Log.d("CHECK", "Select Item : " + mCertInfo.get(pos).getSubjectRdn());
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
