/*
 * Character pad built on the shared secure pad: 41 key buttons take their labels in order from one
 * fixed string, and shift toggles between lower and upper case. The labels are never shuffled, so
 * the rearrange button and both shift buttons only rewrite the labels in place. Space types a
 * blank, and the second OK button behaves exactly like the first.
 */
package com.ellazo.smartweb.keypad_secure;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import app.binding.SecureKeypadBinding;

/**
 * 보안 문자 키패드: 숫자줄과 문자 세 줄, 대문자 전환과 공백. 결과는 PASSWORD_RESULT.
 */
public class KICASecureKeyPad extends KICASecurePad {
	/**
	 * 41 characters, one per key button in keyButtons order: eleven each for the number row and
	 * the first two letter rows, eight for the last row.
	 */
	private static final String LOWER = "1234567890-qwertyuiop[asdfghjkl;'zxcvbnm,";
	private SecureKeypadBinding binding;
	private boolean upper = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// binding has to be set before initPad, which calls keyButtons, inputView and countView.
		binding = SecureKeypadBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		initPad(binding.secureTxvSubtitle, binding.secureBtnOK, binding.secureBtnCancel, binding.secureBtnClear,
				binding.secureBtnChar3Bskey, binding.secureBtnRearrange);
		// Reusing the first button's listener sends both OK buttons through the same
		// minimum-length check and result.
		binding.secureBtnOK2.setOnClickListener(v -> binding.secureBtnOK.performClick());
		binding.secureBtnSpace.setOnClickListener(v -> type(' '));
		// Typed characters are read from button text, so relabelling is all the shift needs to do.
		View.OnClickListener shift = v -> {
			upper = !upper;
			arrangeKeys();
		};
		binding.secureBtnShift.setOnClickListener(shift);
		binding.secureBtnChar3Upperkey.setOnClickListener(shift);
	}

	@Override
	protected List<Button> keyButtons() {
		SecureKeypadBinding b = binding;
		return Arrays.asList(b.secureBtnKey0, b.secureBtnKey1, b.secureBtnKey2, b.secureBtnKey3, b.secureBtnKey4,
				b.secureBtnKey5, b.secureBtnKey6, b.secureBtnKey7, b.secureBtnKey8, b.secureBtnKey9, b.secureBtnKey10,
				b.secureBtnChar1Key0, b.secureBtnChar1Key1, b.secureBtnChar1Key2, b.secureBtnChar1Key3,
				b.secureBtnChar1Key4, b.secureBtnChar1Key5, b.secureBtnChar1Key6, b.secureBtnChar1Key7,
				b.secureBtnChar1Key8, b.secureBtnChar1Key9, b.secureBtnChar1Key10,
				b.secureBtnChar2Key0, b.secureBtnChar2Key1, b.secureBtnChar2Key2, b.secureBtnChar2Key3,
				b.secureBtnChar2Key4, b.secureBtnChar2Key5, b.secureBtnChar2Key6, b.secureBtnChar2Key7,
				b.secureBtnChar2Key8, b.secureBtnChar2Key9, b.secureBtnChar2Key10,
				b.secureBtnChar3Key0, b.secureBtnChar3Key1, b.secureBtnChar3Key2, b.secureBtnChar3Key3,
				b.secureBtnChar3Key4, b.secureBtnChar3Key5, b.secureBtnChar3Key6, b.secureBtnChar3Key7);
	}

	@Override
	protected String keyLabels() {
		// toUpperCase changes only the letters: 'q' becomes 'Q', while '-', '[' and the digits
		// stay as they are.
		return upper ? LOWER.toUpperCase() : LOWER;
	}

	@Override
	protected boolean scrambled() {
		return false;
	}

	@Override
	protected EditText inputView() {
		return binding.secureInputPasswd;
	}

	@Override
	protected TextView countView() {
		return binding.secureTxvCharCount;
	}

	@Override
	protected String resultKey() {
		return PASSWORD_RESULT;
	}
}
