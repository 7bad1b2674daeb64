/*
 * Ten-digit pad built on the shared secure pad. The digits 0 to 9 are spread over ten buttons in a
 * random order, drawn again when the pad opens and on each press of the rearrange button. The
 * plain or encrypted result is returned under NUM_RESULT.
 */
package com.ellazo.smartweb.keypad_secure;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import app.binding.SecureNumpadBinding;

/**
 * 보안 숫자패드: 숫자 배열은 열 때마다, 재배열 버튼을 누를 때마다 섞인다. 결과는 NUM_RESULT.
 */
public class KICASecureNumPad extends KICASecurePad {
	private SecureNumpadBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// binding must exist before initPad, which calls keyButtons and the other view getters.
		binding = SecureNumpadBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		initPad(binding.secureTxvSubtitle, binding.secureBtnOK, binding.secureBtnCancel, binding.secureBtnClear,
				binding.secureBtnBskey, binding.secureBtnRearrange);
	}

	@Override
	protected List<Button> keyButtons() {
		return Arrays.asList(binding.secureBtnKey0, binding.secureBtnKey1, binding.secureBtnKey2, binding.secureBtnKey3,
				binding.secureBtnKey4, binding.secureBtnKey5, binding.secureBtnKey6, binding.secureBtnKey7,
				binding.secureBtnKey8, binding.secureBtnKey9);
	}

	@Override
	protected String keyLabels() {
		// One label per button; arrangeKeys shuffles this order before showing it.
		return "0123456789";
	}

	@Override
	protected boolean scrambled() {
		return true;
	}

	@Override
	protected EditText inputView() {
		return binding.secureInputPasswd;
	}

	@Override
	protected TextView countView() {
		return binding.secureTxvNumCount;
	}

	@Override
	protected String resultKey() {
		return NUM_RESULT;
	}
}
