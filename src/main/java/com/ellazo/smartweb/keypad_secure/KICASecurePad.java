/*
 * Shared logic for the secure pad activities. initPad reads the limits, key and mode from the
 * launching Intent, wires the control and key buttons, and lays out the labels. Each key press
 * appends the button's label to a char array that is shown only as asterisks with a count. On OK
 * the input is returned plain or AES-encrypted under RESULT_OK; cancel or an encryption failure
 * returns RESULT_CANCELED. Subclasses supply the buttons, labels and views, and must have them
 * ready before calling initPad.
 */
package com.ellazo.smartweb.keypad_secure;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellazo.smartweb.keypad_secure.crypt.AESHelper;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * 보안 키패드 공통: 입력값은 화면에 '*' 로만 보이고, 확인 시 대칭키로 암호화(AES, 16바이트 단위 0 채움)하여 돌려준다.
 */
public abstract class KICASecurePad extends Activity implements KICASecurePadConst {

	private final SecureRandom random = new SecureRandom();
	/**
	 * Never changed in place: each edit builds a new array, and setInput zeroes the old one.
	 */
	private char[] input = new char[0];
	private int securityMode;
	private byte[] symmetricKey;
	private int minLength;
	private int maxLength;

	/** the key buttons whose labels are entered */
	protected abstract List<Button> keyButtons();

	/** the labels of the key buttons, in button order, before any rearranging */
	protected abstract String keyLabels();

	/** whether the labels are shuffled over the buttons */
	protected abstract boolean scrambled();

	protected abstract EditText inputView();

	protected abstract TextView countView();

	/** PASSWORD_RESULT or NUM_RESULT */
	protected abstract String resultKey();

	protected void initPad(TextView subtitle, Button ok, Button cancel, Button clear, Button backspace, Button rearrange) {
		Intent intent = getIntent();
		securityMode = intent.getIntExtra(SECURITY_MODE, SECURITY_MODE_PLAIN);
		symmetricKey = intent.getByteArrayExtra(SYMMETRIC_KEY);
		minLength = intent.getIntExtra(MIN_LENGTH, MIN_LENGTH_DEFAULT);
		maxLength = intent.getIntExtra(MAX_LENGTH, MAX_LENGTH_DEFAULT);
		subtitle.setText(intent.getStringExtra("sub_title_text"));

		ok.setOnClickListener(v -> done());
		cancel.setOnClickListener(v -> {
			clearInput();
			setResult(RESULT_CANCELED, new Intent());
			finish();
		});
		clear.setOnClickListener(v -> clearInput());
		backspace.setOnClickListener(v -> {
			if (input.length > 0)
				setInput(Arrays.copyOf(input, input.length - 1));
		});
		rearrange.setOnClickListener(v -> arrangeKeys());
		for (Button b : keyButtons())
			b.setOnClickListener(v -> type(((Button) v).getText().charAt(0)));
		// Runs after maxLength is read, because setInput writes the count as length/maxLength.
		arrangeKeys();
		setInput(new char[0]);
	}

	protected void arrangeKeys() {
		char[] labels = keyLabels().toCharArray();
		if (scrambled()) {
			// Fisher–Yates shuffle: each position swaps with a uniformly chosen one at or before
			// it.
			for (int i = labels.length - 1; i > 0; i--) {
				int j = random.nextInt(i + 1);
				char t = labels[i];
				labels[i] = labels[j];
				labels[j] = t;
			}
		}
		List<Button> buttons = keyButtons();
		// There must be at least as many labels as buttons.
		for (int i = 0; i < buttons.size(); i++)
			buttons.get(i).setText(String.valueOf(labels[i]));
	}

	protected void type(char c) {
		// Once the limit is reached, further keys are ignored silently.
		if (input.length >= maxLength)
			return;
		char[] next = Arrays.copyOf(input, input.length + 1);
		next[input.length] = c;
		setInput(next);
	}

	private void setInput(char[] next) {
		Arrays.fill(input, '\0');
		input = next;
		char[] mask = new char[input.length];
		Arrays.fill(mask, '*');
		inputView().setText(new String(mask));
		countView().setText(input.length + "/" + maxLength);
	}

	private void clearInput() {
		setInput(new char[0]);
	}

	private void done() {
		// Below minLength, OK does nothing and the pad stays open.
		if (input.length < minLength)
			return;
		byte[] plain = new String(input).getBytes();
		byte[] result;
		try {
			if (securityMode == SECURITY_MODE_PLAIN) {
				result = plain;
			} else {
				// Always adds at least one zero byte: 5 bytes pad to 16, and 16 bytes pad to 32.
				// KeyDataManager.getDecryptedData strips the trailing zeros after decryption.
				byte[] padded = Arrays.copyOf(plain, (plain.length / 16 + 1) * 16);
				result = AESHelper.encrypt(symmetricKey, padded);
				Arrays.fill(padded, (byte) 0);
			}
		} catch (Exception e) {
			result = null;
		}
		// Both the byte copy and the char input are wiped before the activity finishes, whatever
		// the outcome.
		Arrays.fill(plain, (byte) 0);
		clearInput();
		if (result == null) {
			setResult(RESULT_CANCELED, new Intent());
		} else {
			setResult(RESULT_OK, new Intent().putExtra(resultKey(), result));
		}
		finish();
	}
}
