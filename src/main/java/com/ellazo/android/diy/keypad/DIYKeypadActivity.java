/*
 * Opens either a full secure keypad for a certificate password or a six-digit PIN pad, both in
 * encrypt mode, choosing between them from the launching intent's "mode" extra. Before each launch
 * it fetches the symmetric key from KeyDataManager and passes it to the pad. The pad's result
 * comes back to onActivityResult, which forwards it to this activity's caller and finishes.
 * getDecryptedResult decrypts a pad's encrypted output with the same KeyDataManager, picking the
 * extra name from the request code.
 */
package com.ellazo.android.diy.keypad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellazo.smartweb.keypad_secure.KICASecureKeyPad;
import com.ellazo.smartweb.keypad_secure.KICASecureNumPad;
import com.ellazo.smartweb.keypad_secure.KICASecurePadConst;
import com.ellazo.smartweb.keypad_secure.main.KeyDataException;
import com.ellazo.smartweb.keypad_secure.main.KeyDataManager;

import kr.or.dordevik.R;

public class DIYKeypadActivity extends Activity {
	private static final String LAUNCHED_MODE_KICA_KEY 	= "KEY";
	private static final String LAUNCHED_MODE_KICA_NUM 	= "NUM";
	

	/**
	 * Refreshed from KeyDataManager just before each launch and sent to the pad as the
	 * symmetricKey extra; getDecryptedResult relies on the same manager to reverse the pad's
	 * encryption.
	 */
	private byte[] 	vkey_symmetric_key 		= null;
	
	// 키패드와 넘패드는 엑티비티를 따로 호출하지만 결과처리는 단일메소드에서 처리함.
	// 호출단에서 결과를 구분짓기 위함.
	private int LAUNCHED_KICAKEYBOARD_ENC 	= 0x1;
	/**
	 * These are the request codes given to startActivityForResult, so they must stay distinct:
	 * getDecryptedResult picks its extra name by comparing against the keypad's code.
	 */
	private int LAUNCHED_KICANUMKEY_ENC 	= 0x2;
	
	/**
	 * Launches the full keypad under request code 1, and its result arrives in onActivityResult.
	 */
	private void callVirtualKeyPad()
	{
		vkey_symmetric_key = KeyDataManager.getInstance(this).getSymmetricKey();
		
		Intent intent = new Intent(getApplicationContext(), KICASecureKeyPad.class);
		intent.putExtra("SECURITY_MODE", KICASecurePadConst.SECURITY_MODE_ENCRYPT);
		
		//서브 타이틀 텍스트 전달
		intent.putExtra("sub_title_text", "인증서 비밀번호를 입력해주세요.");

		intent.putExtra("symmetricKey", vkey_symmetric_key);
		
		startActivityForResult(intent, LAUNCHED_KICAKEYBOARD_ENC);
		// Passing 0 for both animations shows the pad right away, with no transition from this
		// activity.
		overridePendingTransition(0, 0);

	}
	
	private void callVirtualNumPad()
	{
		vkey_symmetric_key = KeyDataManager.getInstance(this).getSymmetricKey();
		
		Intent intent = new Intent(getApplicationContext(), KICASecureNumPad.class);
		intent.putExtra("SECURITY_MODE", KICASecurePadConst.SECURITY_MODE_ENCRYPT);
		
		//서브 타이틀 텍스트 전달
		intent.putExtra("sub_title_text", "사용할 PIN 6자리를 입력하세요.");
		// Setting both the minimum and the maximum to 6 means the pad accepts exactly six digits.
		intent.putExtra("min_length", 6);
		intent.putExtra("max_length", 6);
		intent.putExtra("symmetricKey", vkey_symmetric_key);
		
		startActivityForResult(intent, LAUNCHED_KICANUMKEY_ENC);
		overridePendingTransition(0, 0);
	}
	
	/*
	 * 입력 결과를 복호화하여 반환함.
	 */
	private byte[] getDecryptedResult(Intent data, int flag)
	{
		byte[] iv_encrypted = null;
		
		// Request code 1 reads PASSWORD_RESULT. Any other code, 2 included, reads NUM_RESULT.
		if( flag == LAUNCHED_KICAKEYBOARD_ENC )
			iv_encrypted = data.getExtras().getByteArray("PASSWORD_RESULT");
		else
			iv_encrypted = data.getExtras().getByteArray("NUM_RESULT");
		
		byte[] plain_data = null;
		
		try 
		{
			// A KeyDataException and a null result both become an empty array, so the return value
			// is never null and a length of 0 marks failure.
			plain_data = KeyDataManager.getInstance(this).getDecryptedData(iv_encrypted);
		} 
		catch (KeyDataException e) 
		{
			e.printStackTrace();
			// 복호화 중 오류 발생 처리
			plain_data = new byte[0];
		}
		
		if( plain_data == null )
			plain_data = new byte[0];
		
		return plain_data;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 결과 전달용 인텐트 생성.
		Intent result = new Intent();
		
		// Any result other than RESULT_OK, such as the user backing out, is passed on as
		// RESULT_CANCELED with an empty intent that carries no pad data.
		if( resultCode != Activity.RESULT_OK )
		{
			setResult(Activity.RESULT_CANCELED, result);
			finish();
		}
		else
		{
			if (requestCode == LAUNCHED_KICAKEYBOARD_ENC)
				data.putExtra("keypadSafeMode", 1);
			else
				data.putExtra("keypadSafeMode", 1);

			// The pad's own intent goes back with its encrypted extras plus the added flag.
			// finish() then returns control to the caller.
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sample_activity_keypad_diy);
		
		// Any mode other than "KEY", including a missing extra, opens the number pad.
		// On recreation the pad launched earlier is still pending, so it is not launched again.
		if( savedInstanceState == null )
		{
			if( "KEY".equals(this.getIntent().getStringExtra("mode")) )
				callVirtualKeyPad();
			else
				callVirtualNumPad();
		}
		
	}
}
