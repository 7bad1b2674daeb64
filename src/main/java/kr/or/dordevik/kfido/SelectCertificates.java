/*
 * Lets the user pick a certificate and returns its storage path to the calling activity. onCreate
 * fills mCertInfo through getCertsList, which merges the JSON certificate list from
 * XecureSmartCertManager with file paths found under the NPKI folder by matching each subject RDN
 * to a file name. The list view then shows those entries, and a tap returns the matched path
 * through setKcertificate and closes the screen. onActivityResult separately handles request code
 * 4, decrypting TransKey keypad results and then wiping the plaintext.
 */
package kr.or.dordevik.kfido;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCertificates extends Activity {
	
	/**
	 * Filled once by getCertsList in onCreate; the adapter and the click handler both index into
	 * this same list.
	 */
	private ArrayList<CertInfo> mCertInfo;
	private ListView mCertInfoList;
	/**
	 * Root scanned for per-issuer folders; java.io.File collapses the repeated slashes, so this
	 * resolves to /data/data/kr.or.dordevik/files/NPKI.
	 */
	private String mCertPath = "//data////data//kr.or.dordevik//files////NPKI//";
	private KfidoAdapter mCertInfoAdapter;
	
	private final Handler mTranskeyHandler = new Handler();
	private TransKeyDialog[] m_tkDialogMngr = null;
	/**
	 * Builds the entries in two passes: first from the manager's JSON, then by attaching a file
	 * path to each entry whose subject RDN matches a certificate file name. Entries with no match
	 * keep the empty default path.
	 */
	private void getCertsList() {
		XecureSmartCertManager mManager = XecureSmartCertManager.getInstance(this);
		String xmlData= mManager.getUserCertList(1401, true); //인증서 리스트 가져오기

		// A parse error anywhere stops the loop but keeps the entries added before it; the
		// directory scan below still runs.
		try {
			//공통 데이터 파심
			JSONObject jObj = new JSONObject(xmlData);
			//인증서 list 데이터 파심
			JSONArray jArr = jObj.getJSONArray("certInfo");

			// Each element must carry all four keys, because getString throws on a missing key and
			// ends the loop.
			for (int i=0; i<jArr.length(); i++) {
				JSONObject object = jArr.getJSONObject(i);
				CertInfo mCertInfos = new CertInfo();
				mCertInfos.setRdnSummary(object.getString("RDN_SUMMARY"));
				mCertInfos.setSubjectRdn(object.getString("SUBJECT_RDN"));
				mCertInfos.setIssued(object.getString("ISSUER_RDN"));
				mCertInfos.setExpirationDate(object.getString("EXPIRATION_DATE"));
				mCertInfo.add(mCertInfos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//전자서명 인증서 찾기 위한 용도로 쓰일 인증서 파일 정보 리스트 정보
		File mCertDir = new File(mCertPath);
		// listFiles returns null when the NPKI folder is absent or unreadable; the early return
		// then leaves every entry with an empty path.
		File[] mCertList = mCertDir.listFiles();
		
		ArrayList<String> mCertPathList = new ArrayList<String>();
		ArrayList<String> mCertNameList = new ArrayList<String>();
		
		//저전자서명 인증서 찾기
		if(mCertList == null) {
			return;	
		}
			
		for (int i = 0; i < mCertList.length; i++) {
			
			if (mCertList[i].isDirectory()) {
				
				Log.e("CHECK", "[ " + Integer.toString(i) + " ] : " + mCertList[i].getPath() + " / D : " + Boolean.toString(mCertList[i].isDirectory()));
				
				// Prefers an uppercase USER folder and falls back to lowercase user; if neither
				// exists, listFiles gives null and the folder is skipped.
				File AA = new File(mCertList[i].getPath() + "/USER/");
				File[] BB;
				
				if(AA.isDirectory()) {
					BB = AA.listFiles();
				}else {
					AA = new File(mCertList[i].getPath() + "/user/");
					BB = AA.listFiles();
				}
				
				if (BB != null) {
					// Both lists grow together, so index j in the path list matches index j in the
					// name list.
					for (int j = 0; j < BB.length; j++) {
						mCertPathList.add(BB[j].getPath());
						mCertNameList.add(BB[j].getName());
					}
				}
				
			}
		}
		
		// 인증서 정보 리스트와 인증서 파일 리스트를 비교해서 이름이 같으면 파일 경로 설정
		for(int i=0; i<mCertInfo.size(); i++) {
			for(int j=0; j<mCertNameList.size(); j++) {
				// Case-insensitive match of subject RDN to file name, e.g. subject cn=abc matches
				// .../NPKI/CA/USER/CN=ABC; if several names match, the last one scanned wins.
				if(mCertInfo.get(i).getSubjectRdn().equalsIgnoreCase(mCertNameList.get(j))) {
					mCertInfo.get(i).setPullPath(mCertPathList.get(j));
				}
			}
		}
		
		// 최종 인증서 정보 확인
		for(int i=0; i<mCertInfo.size(); i++) {
			Log.d("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getSubjectRdn());
			Log.d("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getPullPath());
			Log.d("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getRdnSummary());
			Log.d("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getIssued());
			Log.d("CHECK", "[mCertInfoList] " + mCertInfo.get(i).getExpirationDate());
			Log.d("CHECK", "///////////////////////////////////////////////////////");
		}
		
	}
	
	/** 인증서 1개 읽어서 byte array 로 리턴 */
	private byte[] getFileBytes(File file) throws IOException {
		ByteArrayOutputStream baos = null;
		InputStream in = null;
		try {
			// Copies the file in 4096-byte chunks until read returns -1. Closing a
			// ByteArrayOutputStream has no effect, so toByteArray after the finally block still
			// returns the full contents. A read error reaches the caller after both streams are
			// closed.
			byte[] temp = new byte[4096];            
			baos = new ByteArrayOutputStream();            
			int byteread = 0;
			in = new FileInputStream(file);
			while( ( byteread = in.read(temp)) != -1){
				baos.write(temp, 0, byteread);
			}
		} finally {  
			if(baos != null){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return baos.toByteArray();                 
	}
	
	/**
	 * Returns the chosen path to the caller as a Bundle under the KCertificate extra with type 1,
	 * then finishes; an entry with no matched file passes the empty path.
	 */
	private void setKcertificate(String _path) throws Exception {
		
		Bundle bd = null;
		bd = new Bundle();
		
		bd.putShort("KCertType_Key", (short) 1);
		
		Log.e("CHECK", "certPath : " + _path);
		bd.putString("KCertPath_Key", _path);
		
		Intent intent = new Intent();
		intent.putExtra("KCertificate", bd);
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
		
		Log.d("CHECK", "requestCode : " + Integer.toString(requestCode));
		Log.d("CHECK", "resultCode : " + Integer.toString(resultCode));
		// Only request code 4 is handled; the extras read below come from the TransKey keypad
		// result.
		if(requestCode == 4){

			String strJS = "";
			int dummy_len;
			String uid;				// Unique ID
			String uidEx;
            String p2 = "";
            String cipherData = "";
			String cipherDataEx = "";
	        	        
			if(data == null)
				return;

			String errorMessage = data.getStringExtra("mTK_errorMessage");
			
			if( errorMessage == null)
				errorMessage = "";
			
			if(Global.debug)
				Log.e("Error", errorMessage);
			
			byte[] secureKey 	= 	data.getByteArrayExtra("mTK_secureKey");
			cipherData 			= 	data.getStringExtra("mTK_cipherData");

			Log.i("CHECK", "cipherData=" + cipherData);

			uid 				= 	data.getStringExtra("mTK_uniqueId");
			uidEx				=	data.getStringExtra("mTK_uniqueIdEx");
			cipherDataEx 		= 	data.getStringExtra("mTK_cipherDataEx");
			p2 					=	data.getStringExtra("mTK_cipherDataExPadding");
	        
			
			Log.d("CHECK", "uid : " + uid);
			Log.d("CHECK", "uidEx : " + uidEx);
			Log.d("CHECK", "cipherDataEx : " + cipherDataEx);
			Log.d("CHECK", "cipherDataExWithPadding : " + p2);
			
			// The length extra decides both whether decryption runs and the size of each plaintext
			// buffer; uid is then overwritten with the dummy data extra.
			dummy_len 			= 	data.getIntExtra("mTK_dataLength", 0);	// Original Data Length
	        uid 				= 	data.getStringExtra("mTK_dummyData");	// Dummy Data
			
			Log.d("CHECK", "onActivityResult()  iRealDataLength : " + Integer.toString(dummy_len));
			
			// A zero length, including a missing extra, gives a result string with an empty cipher
			// field, e.g. '','0', and skips decryption.
			if(dummy_len == 0) {
				strJS = "'','" + Integer.toString(dummy_len) + "'";
				Log.d("CHECK", "onActivityResult()  jsString : " + strJS);
				return;
			}

			StringBuffer plainData 		= null;              
			StringBuffer plainDataEx 	= null;
			try {
				
				//////////////////////////////////////////////////////////////////////////////////////////////////////
				TransKeyCipher transKeyCipher = null;
				// SEED cipher keyed with the secure key from the result; each decrypt call fills a
				// buffer of exactly dummy_len bytes.
				transKeyCipher = new TransKeyCipher("SEED");					
					
				transKeyCipher.setSecureKey(secureKey);
				
				byte[] p1data = new byte[dummy_len];
				
				if(transKeyCipher.getDecryptCipherData(cipherData, p1data) == true ) {
						plainData = new StringBuffer(new String(p1data));
						// Once the plaintext has been copied into the StringBuffer, the raw bytes
						// are overwritten with 0x01 so they do not stay in the array.
						for(int index = 0; index < dummy_len; ++index) {
		                    p1data[index] = 0x01;
						}
					} else
						plainData = new StringBuffer("plainData decode fail...");
				
				byte[] p2data = new byte[dummy_len];
				
				if(transKeyCipher.getDecryptCipherData(cipherDataEx, p2data) == true ) {
					plainDataEx = new StringBuffer(new String(p2data));
					for(int index = 0; index < dummy_len; ++index) {
	                    p2data[index] = 0x01;
					}
				} else
					plainDataEx = new StringBuffer("plainDataEx decode fail...");
			} catch (NullPointerException e)
			{
				// A NullPointerException from the cipher calls lands here and leaves one or both
				// buffers null, which the clearing below checks for.
				if(Global.debug)
					Log.d("STACKTRACE", e.getStackTrace().toString());
			}
            
			/////////////////////////////////////////////////////////////////////////////////////////////////////////            
            Log.d("CHECK", "onActivityResult()  cipherData : " + cipherData);

			// Quotes the cipher text and the length for a script call, e.g. cipherData abc with
			// length 6 gives 'abc','6'.
			strJS = "'" + cipherData + "','" + Integer.toString(dummy_len)+"'"; 
			// 메모리 지우기
			if(plainData != null)
				plainData.delete(0, plainData.length());
			if(plainDataEx != null)
				plainDataEx.delete(0, plainDataEx.length());

			Log.d("CHECK", "onActivityResult()  strJS : " + strJS);
		}
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kfido_activity_certlist);
        
        mCertInfoList = (ListView) findViewById(R.id.kfido_certlist);
		
        mCertInfo = new ArrayList<CertInfo>();
		getCertsList();
        
        
		// An empty list, whether no JSON entries came back or parsing failed at once, hides the
		// list view and shows the no-item view.
		if(mCertInfo.size() == 0) {
			findViewById(R.id.kfido_cert_noitem).setVisibility(View.VISIBLE);
			findViewById(R.id.kfido_certlist).setVisibility(View.GONE);
			Log.e("CHECK", "SD카드에 인증서가 없음.");
		}else {
			mCertInfoAdapter = new KfidoAdapter(mCertInfo);
			
			mCertInfoList.setAdapter(mCertInfoAdapter);
			// position indexes mCertInfo directly because the adapter was built from that same
			// list.
			mCertInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.e("CHECK", "Select Item : " + mCertInfo.get(position).getSubjectRdn());
					try {
						setKcertificate(mCertInfo.get(position).getPullPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
