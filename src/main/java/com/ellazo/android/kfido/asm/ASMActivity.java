/*
 * Starts one ASM task per launch and drives it through numbered steps with executeTask. onCreate
 * picks the task from the message extra. The task then calls the public methods here, and their
 * dialogs report back to fixed steps: 4 for user verification, 6 for transaction confirmation, 7
 * for certificate choice and 11 for user choice. Most outcomes are flag Bundles holding one true
 * boolean named after the result. Every callback uses m_task, and a new user verification token is
 * kept only after the authenticator command succeeds.
 */
package com.ellazo.android.kfido.asm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KFIDOType;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.api.task.ASMTask;
import com.ellazo.android.kfido.asm.api.task.AuthenticationTask;
import com.ellazo.android.kfido.asm.api.task.DeregisterTask;
import com.ellazo.android.kfido.asm.api.task.GetCertContextTask;
import com.ellazo.android.kfido.asm.api.task.GetInfoTask;
import com.ellazo.android.kfido.asm.api.task.GetRegistrationsTask;
import com.ellazo.android.kfido.asm.api.task.RegistrationTask;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.ellazo.android.kfido.authenticator.kfido.CertSelectActivity;
import com.ellazo.android.kfido.authenticator.kfido.KCertInfo;
import com.ellazo.android.kfido.rp.api.RPCommonUtil;
import com.google.gson.JsonParser;
import com.sg.welleza.api.key.impl.NPKICertificate;

import java.util.ArrayList;

import app.binding.AsmActivityBinding;
import app.binding.AsmDisplayTcBinding;
import kr.or.dordevik.R;

/**
 * 앱 안의 ASM: FIDO 클라이언트가 보낸 ASM 요청(message)을 종류별 작업으로 넘기고, 작업이 요구하는 사용자 확인
 * (인증서 비밀번호, 지문 또는 PIN), 인증서/사용자 선택, 거래 내용 확인을 화면으로 받아 작업의 다음 단계로 넘긴다.
 * 작업이 결과(message)를 설정하고 이 Activity를 닫는다.
 */
public class ASMActivity extends Activity {
	/** 작업이 응답을 돌려주면 164가 된다. */
	public static int ACCESS_AUTH_STATE = 0;

	/**
	 * This request code lets onActivityResult recognise the certificate picker's answer.
	 */
	private static final int REQUEST_SELECT_SIGNCERT = 1;

	/**
	 * Assigned in onCreate before any dialog can open, so the callbacks use it without a null
	 * check.
	 */
	private ASMTask m_task;
	private ASMDBHelper m_asmDbHelper;
	private AuthDBHelper m_authDbHelper;
	/**
	 * Null until the first fingerprint prompt. onDestroy cancels it so that a scan still running
	 * ends with the Activity.
	 */
	private CancellationSignal m_fingerCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AsmActivityBinding.inflate(getLayoutInflater()).getRoot());

		m_asmDbHelper = ASMDBHelper.getInstance(this);
		m_authDbHelper = AuthDBHelper.getInstance(this);
		// 처음 실행할 때 앱 안의 인증장치를 설치한다.
		if (m_authDbHelper.getAllAuthenticators().length == 0 && !AsmAuthenticatorUtil.registerAuthenticator(this))
			AsmLogger.error("KICA_ASM", "인증장치 설치 실패");

		Intent intent = getIntent();
		String message = intent.getStringExtra("message");
		// These two special values skip JSON parsing. Both use GetCertContextTask with the payload
		// from the ReqKMessage extra, starting at step 1 for a context request and at step 10 for
		// a registration error.
		if (KFIDOType.Type_GetKContext.equals(message)) {
			m_task = new GetCertContextTask(this, intent.getStringExtra(KFIDOType.ReqKMessage), m_asmDbHelper, m_authDbHelper);
			m_task.executeTask(1, new Bundle());
			return;
		}
		if (KFIDOType.Type_ErrorKFIDOReg.equals(message)) {
			m_task = new GetCertContextTask(this, intent.getStringExtra(KFIDOType.ReqKMessage), m_asmDbHelper, m_authDbHelper);
			m_task.executeTask(10, new Bundle());
			return;
		}

		String requestType = null;
		// A null or non-JSON message, or one without requestType, ends in the catch. requestType
		// then stays null, and the request falls to the branch that replies with status 1.
		try {
			requestType = JsonParser.parseString(message).getAsJsonObject().get("requestType").getAsString();
		} catch (Exception e) {
			AsmLogger.error("KICA_ASM", "ASM 요청 해석 실패: " + e.getMessage());
		}
		if ("GetInfo".equals(requestType))
			m_task = new GetInfoTask(this, message, m_asmDbHelper);
		else if ("Register".equals(requestType))
			m_task = new RegistrationTask(this, message, m_asmDbHelper, m_authDbHelper);
		else if ("Authenticate".equals(requestType))
			m_task = new AuthenticationTask(this, message, m_asmDbHelper, m_authDbHelper);
		else if ("Deregister".equals(requestType))
			m_task = new DeregisterTask(this, message, m_asmDbHelper, m_authDbHelper);
		else if ("GetRegistrations".equals(requestType))
			m_task = new GetRegistrationsTask(this, message, m_asmDbHelper, m_authDbHelper);
		else {
			// Unknown request types get statusCode 1 and no task is started.
			Intent ret = new Intent();
			ret.putExtra("message", "{\"statusCode\":1}");
			setResult(RESULT_OK, ret);
			finish();
			return;
		}
		// Regular requests start at step 1 with an empty Bundle.
		m_task.executeTask(1, new Bundle());
	}

	@Override
	protected void onDestroy() {
		if (m_fingerCancel != null)
			m_fingerCancel.cancel();
		super.onDestroy();
	}

	// ---- 사용자 확인

	/**
	 * mode 0: 등록 명령(인증서 비밀번호, 지문 또는 PIN), mode 1: 서명 명령(지문 또는 PIN).
	 * 결과는 작업의 단계 4로 넘긴다 (bundle_respTLV: 인증장치 응답).
	 */
	public void startLocalVerificationActivity(final int mode, final byte[] commandTLV) {
		// Dialogs must be built on the UI thread, so the work is posted there. The keys are
		// prepared before the user is asked: a thrown exception reports KeyStoreError and a null
		// Bundle reports internalerror, both to step 4.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Bundle keys;
				try {
					keys = mode == 0 ? new RegisterProcessor().buildRegKeyBundle(ASMActivity.this, commandTLV)
							: new AuthSignHandler().processSignRequest(ASMActivity.this, commandTLV);
				} catch (Exception e) {
					finishVerification(flag("KeyStoreError"));
					return;
				}
				if (keys == null) {
					finishVerification(flag("internalerror"));
					return;
				}
				if (mode == 0) {
					// Registration asks for the certificate password first and then for user
					// verification; signing skips the password.
					askText(getString(R.string.kfido_cert_password), new TextListener() {
						@Override
						public void onText(String password) {
							verifyUser(mode, commandTLV, keys, password);
						}
					});
				} else {
					verifyUser(mode, commandTLV, keys, null);
				}
			}
		});
	}

	private void verifyUser(final int mode, final byte[] commandTLV, final Bundle keys, final String certPassword) {
		// The usePin switch chooses a PIN over a fingerprint. Only registration PINs are screened
		// by isAllowedPin; signing passes the PIN on as typed.
		if (RPCommonUtil.usePin) {
			askPin(new TextListener() {
				@Override
				public void onText(String pin) {
					if (mode == 0 && !isAllowedPin(pin)) {
						finishVerification(flag("notAllowedPin"));
						return;
					}
					processCommand(mode, commandTLV, keys, certPassword, pin);
				}
			});
			return;
		}
		FingerprintManager fm = getSystemService(FingerprintManager.class);
		// Without fingerprint hardware or an enrolled finger, verification ends at once with
		// notRegiFinger.
		if (fm == null || !fm.isHardwareDetected() || !fm.hasEnrolledFingerprints()) {
			finishVerification(flag("notRegiFinger"));
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.kfido_finger_input)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						m_fingerCancel.cancel();
						finishVerification(flag("usercancel"));
					}
				}).setCancelable(false).show();
		m_fingerCancel = new CancellationSignal();
		fm.authenticate(null, m_fingerCancel, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				dialog.dismiss();
				// A null PIN is what tells processCommand that a fingerprint was used.
				processCommand(mode, commandTLV, keys, certPassword, null);
			}

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				dialog.dismiss();
				// When the cancel button was pressed, its handler has already reported usercancel,
				// so an error for the cancelled scan sends nothing more.
				if (m_fingerCancel.isCanceled())
					return;
				finishVerification(flag("notMatchFinger"));
			}
		}, null);
	}

	/** 사용자 확인 뒤 인증장치에 명령을 보낸다. pin이 null이면 지문으로 확인한 것이다. */
	private void processCommand(int mode, byte[] commandTLV, Bundle keys, String certPassword, String pin) {
		Bundle result = new Bundle();
		byte[] lastUvToken = m_asmDbHelper.getUVToken(); // 확인에 실패하면 인증장치도 이 토큰으로 되돌린다
		try {
			// The fresh token is placed into the command before the command is re-encoded, so the
			// authenticator receives it with this request.
			byte[] uvToken = UserVerificationCheck.issue(m_authDbHelper);
			// The key name depends on mode: regKey_WrapKey for registration and signKey_baWrapKey
			// for signing.
			byte[] wrapKey = keys.getByteArray(mode == 0 ? "regKey_WrapKey" : "signKey_baWrapKey");
			if (mode == 0) {
				RegisterCmd cmd = RegisterCmd.decode(commandTLV);
				cmd.setUserVerifyToken(uvToken);
				KCertInfo kCertInfo = new KCertInfo(this);
				byte[] kCertCmd = keys.getByteArray("regKey_KCertCMD");
				try {
					// If the certificate cannot be loaded with the typed password, the previous
					// token is restored, notMatchPW is reported, and no command is sent.
					kCertInfo.loadKCert(KCertificate.fromJSON(new String(kCertCmd, "UTF-8")), certPassword);
				} catch (Exception e) {
					m_authDbHelper.updateUVToken(lastUvToken);
					finishVerification(flag("notMatchPW"));
					return;
				}
				RegisterProcessor processor = new RegisterProcessor();
				// The PIN is passed as UTF-8 bytes, or as null when a fingerprint was used.
				result.putByteArray("bundle_respTLV", processor.register(this, cmd.encode(), kCertInfo, wrapKey,
						pin == null ? null : pin.getBytes("UTF-8")));
				result.putStringArrayList("KICASignList", processor.getSignedDataList());
			} else {
				AuthRequest req = AuthRequest.decode(commandTLV);
				req.setUserVerificationToken(uvToken);
				// With a fingerprint, the password is the wrap key's Base64URL text in UTF-8; with
				// a PIN, it is the PIN's UTF-8 bytes. The pin == null argument in the next call
				// tells the handler which of the two it received.
				byte[] password = pin == null ? Base64URLHelper.encodeToString(wrapKey).getBytes("UTF-8") : pin.getBytes("UTF-8");
				AuthSignHandler handler = new AuthSignHandler();
				try {
					result.putByteArray("bundle_respTLV", handler.buildSignResponse(this, req.encode(), false, password, pin == null,
							signCertOf(req.getAuthenticatorIndex())));
				} catch (Exception e) {
					// Only these two messages mean the PIN or fingerprint did not match; any other
					// exception is passed on to the outer catch.
					if ("INVALID_PW_VERIFY".equals(e.getMessage()) || "INVALID_BIO_VERIFY".equals(e.getMessage())) {
						m_authDbHelper.updateUVToken(lastUvToken);
						finishVerification(flag(pin == null ? "notMatchFinger" : "notMatchPin"));
						return;
					}
					throw e;
				}
				result.putStringArrayList("KICASignList", handler.getRpSignedDataList());
			}
			m_asmDbHelper.updateUVToken(uvToken); // 확인에 성공한 뒤에만 다음 명령이 이 토큰을 담는다
			result.putBoolean("userverification", true);
			result.putByteArray("uvtoken", uvToken);
		} catch (Exception e) {
			m_authDbHelper.updateUVToken(lastUvToken);
			AsmLogger.error("KICA_ASM", "인증장치 명령 처리 실패: " + e.getMessage());
			// An exception message of ErrorKeyStore becomes the KeyStoreError flag, and any other
			// failure becomes internalerror.
			result = flag("ErrorKeyStore".equals(e.getMessage()) ? "KeyStoreError" : "internalerror");
		}
		// Reached after success and after the outer catch. Paths that already reported have
		// returned earlier, so each attempt reports to step 4 once.
		finishVerification(result);
	}

	/** 서명 명령의 인증장치에 등록된 서명용 인증서 (없으면 null) */
	private NPKICertificate signCertOf(Byte authenticatorIndex) {
		try {
			String aaid = new String(m_authDbHelper.getAuthenticator(authenticatorIndex).getAAID());
			String[] certs = m_asmDbHelper.getSignCertList(aaid);
			// Uses the last stored signing certificate for the authenticator's AAID. An empty
			// list, or any exception along the way, gives null.
			return certs.length == 0 ? null : new NPKICertificate(Base64URLHelper.decode(certs[certs.length - 1]));
		} catch (Exception e) {
			return null;
		}
	}

	/** RPCommonUtil.pinCheckList에 있거나, 같은 숫자나 연속된 숫자가 3자리 이상인 PIN은 쓸 수 없다. */
	static boolean isAllowedPin(String pin) {
		// Null and empty PINs fail. Worked examples: "1357" passes unless it is listed, "1234"
		// fails on the rising run 1,2,3, "9875" on the falling run 9,8,7, and "5553" on three 5s.
		// Character codes are compared, so the run rules also apply to non-digits.
		if (pin == null || pin.length() == 0 || RPCommonUtil.pinCheckList.contains(pin))
			return false;
		for (int i = 2; i < pin.length(); i++) {
			int a = pin.charAt(i - 2), b = pin.charAt(i - 1), c = pin.charAt(i);
			if ((a == b && b == c) || (b - a == 1 && c - b == 1) || (a - b == 1 && b - c == 1))
				return false;
		}
		return true;
	}

	private void finishVerification(Bundle result) {
		// Every user verification outcome, success or failure, goes to step 4.
		m_task.executeTask(4, result);
	}

	private static Bundle flag(String key) {
		Bundle b = new Bundle();
		b.putBoolean(key, true);
		return b;
	}

	private interface TextListener {
		void onText(String text);
	}

	private void askPin(TextListener listener) {
		// Digits only, with the input hidden as a password.
		askText(getString(R.string.kfido_pin_input), listener, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	private void askText(String title, TextListener listener) {
		askText(title, listener, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	private void askText(String title, final TextListener listener, int inputType) {
		final EditText input = new EditText(this);
		input.setInputType(inputType);
		// The dialog cannot be dismissed with back or an outside touch, so the user must press a
		// button. Cancel reports usercancel to step 4 whether the prompt was for the PIN or for
		// the certificate password.
		new AlertDialog.Builder(this).setTitle(title).setView(input).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onText(input.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						finishVerification(flag("usercancel"));
					}
				}).show();
	}

	// ---- 선택과 확인 화면

	/** 저장된 서명용 인증서 중 하나를 고르게 한다. 결과는 작업의 단계 7로 넘긴다. */
	public void startSelectUserSignCert(ArrayList<String> signCertList, int type) {
		Intent intent = new Intent(this, CertSelectActivity.class);
		intent.putStringArrayListExtra("SingCertList", signCertList);
		// The picker's answer arrives later in onActivityResult rather than being returned here.
		startActivityForResult(intent, REQUEST_SELECT_SIGNCERT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SELECT_SIGNCERT)
			return;
		// If the Intent or its bundle_uvresult is missing, step 7 receives usercancel.
		Bundle result = data == null ? null : data.getBundleExtra("bundle_uvresult");
		m_task.executeTask(7, result != null ? result : flag("usercancel"));
	}

	/** 여러 키가 맞을 때 사용자를 고르게 한다. 결과는 작업의 단계 11로 넘긴다. */
	public void openSelectUserNameDialog(final String[] userNames) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(ASMActivity.this).setTitle(R.string.kfido_select_user).setCancelable(false)
						.setItems(userNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// The chosen position in userNames is passed on as usernameindex.
								Bundle b = new Bundle();
								b.putInt("usernameindex", which);
								m_task.executeTask(11, b);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								m_task.executeTask(11, flag("usercancel"));
							}
						}).show();
			}
		});
	}

	public void openTransactionContentConfirmDialog(final String content) {
		openTransactionConfirmDialog(content, null);
	}

	public void openTransactionImageConfirmDialog(final byte[] png) {
		openTransactionConfirmDialog(null, png);
	}

	/** 거래 내용(글 또는 PNG)을 보여 주고 확인 여부를 작업의 단계 6으로 넘긴다. */
	private void openTransactionConfirmDialog(final String content, final byte[] png) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AsmDisplayTcBinding binding = AsmDisplayTcBinding.inflate(getLayoutInflater());
				if (content != null)
					binding.txtAsmDtcContent.setText(content);
				// The image view is made visible only when a PNG is given.
				if (png != null) {
					binding.pngView.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
					binding.pngView.setVisibility(View.VISIBLE);
				}
				final AlertDialog dialog = new AlertDialog.Builder(ASMActivity.this).setView(binding.getRoot()).setCancelable(false).show();
				binding.btnAsmDtcConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Confirm sends the userconfirm flag and cancel sends an empty Bundle, so
						// a refusal shows up as userconfirm being absent.
						m_task.executeTask(6, flag("userconfirm"));
					}
				});
				binding.btnAsmDtcCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						m_task.executeTask(6, new Bundle());
					}
				});
			}
		});
	}
}
