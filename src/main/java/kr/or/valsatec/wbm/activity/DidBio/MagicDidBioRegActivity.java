/*
 * Registers the user's biometric data to guard a DID private key. onCreate reads the user DID and
 * the key password from the launching intent, shows the guide fragment and builds a
 * BiometricPrompt that runs on a single background thread. When the guide's use button is tapped,
 * registerBiometricInfo passes the DID and password to PriKeyBiometricInfo.register. On success it
 * sets RESULT_OK and finishes. A thrown PriKeyBiometricInfoException opens an alert that either
 * sends the user to security settings or cancels and closes. A separate helper, authenticate,
 * checks the biometric hardware state and shows the plain prompt that buildPromptInfo describes.
 */
package kr.or.valsatec.wbm.activity.DidBio;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.soltato.dsdid.android.bio.PriKeyBiometricInfo;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoCallback;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoException;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoPrompt;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoResult;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.util.CommonUtils;

/**
 * 생체인증 정보 등록 화면
 */
public class MagicDidBioRegActivity extends AppCompatActivity {

    /**
     * Class.toString yields "class " followed by the qualified name, so log lines carry that
     * prefix.
     */
    public static final String TAG = MagicDidBioRegActivity.class.toString();

    //유저 아이디와 프라이빗페스워드 세팅
    String userDid, privateKey;

    /**
     * Created in onCreate and placed in the guide frame. Its use button calls back into
     * registerBiometricInfo.
     */
    BioRegGuideFragment guideFragment;

    //생체인증 콜백
    private BiometricPrompt.AuthenticationCallback authCallback =
            new BiometricPrompt.AuthenticationCallback() {
                // Only the negative-button error is acted on: tapping Cancel cancels the running
                // authentication. Every other error code is ignored.
                @Override
                public void onAuthenticationError(int errorCode,
                                                  @NonNull CharSequence errString) {
                    // 취소 버튼 선택 시 인증 취소
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        if (biometricPrompt != null)
                            biometricPrompt.cancelAuthentication();
                    }
                }

                // Success and single failed attempts do nothing here. Registration results arrive
                // through the PriKeyBiometricInfoCallback in registerBiometricInfo instead.
                @Override
                public void onAuthenticationSucceeded(
                        @NonNull BiometricPrompt.AuthenticationResult result) {
                }

                @Override
                public void onAuthenticationFailed() {
                }
            };

    /**
     * Built once in onCreate. authenticate dereferences it, so authenticate may run only after
     * onCreate.
     */
    private BiometricPrompt biometricPrompt = null;
    /**
     * BiometricPrompt delivers authCallback events on this single background thread, not the main
     * thread, so any UI work added to the callback must be posted to the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * 생체인증의 각 텍스트의 구성과 표시
     */
    private BiometricPrompt.PromptInfo buildPromptInfo() {
        // Only biometric authenticators are allowed here, so the negative button text is required;
        // without it, build throws IllegalArgumentException.
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Login")
                .setSubtitle("FingerPrint Authentication")
                .setDescription("Please place your finger on the sensor to unlock")
                .setNegativeButtonText("Cancel")
                .build();
    }

    /**
     * 생체인증 하드웨어 체크
     * 성공시 생체인증 창을 띄움
     */
    private void authenticate() {
        // 하드웨어 상태 확인
        switch (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK)) {

            // Strong and weak biometric classes are OR-ed, so either one counts as available. Only
            // this outcome shows the prompt.
            case BiometricManager.BIOMETRIC_SUCCESS:

                BiometricPrompt.PromptInfo promptInfo = buildPromptInfo();

                biometricPrompt.authenticate(promptInfo);
                break;

            // The remaining cases only log. Any other status code, such as a required security
            // update, matches no case and is skipped with no message.
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:

                Log.i(TAG, "Your device doesn't support Biometric Authentication");
                break;

            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:

                Log.i(TAG, "Biometric Authentication currently unavailable");
                break;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:

                Log.i(TAG, "Your device doesn't have any fingerprint enrolled");
                break;
        }
    }

    /**
     * Called from the guide fragment's use button. Passes the DID and key password from the intent
     * into a PriKeyBiometricInfo and asks the library to register them behind its own prompt,
     * using the Korean title and cancel text set here. Null extras are passed through unchanged.
     */
    public void registerBiometricInfo() {
        Log.d("DSDIDSDK_BIO", "생체인증 정보 등록 테스트 시작----------------------------");

        try {
            String did = userDid;
            String pw =  privateKey;

            PriKeyBiometricInfoPrompt bioPrompt = new PriKeyBiometricInfoPrompt();
            bioPrompt.setTitle("건강보험인증서용 생체정보 등록");
            bioPrompt.setNegativeButtonText("취소");

            PriKeyBiometricInfo bInfo = new PriKeyBiometricInfo();
            bInfo.setUserDid(did);
            bInfo.setDidKeyPasswd(pw);
            // register takes this activity as host. The result is decided in the callback, not by
            // a return value.
            bInfo.register(this, bioPrompt, new PriKeyBiometricInfoCallback() {
                @Override
                public void onSucceeded(PriKeyBiometricInfoResult biometricInfoResult) {
                    Log.i("CHECK", "onSucceeded");
                    // 등록 성공
                    setResult(RESULT_OK);
                    // RESULT_OK is set before finish so the launching screen receives it.
                    MagicDidBioRegActivity.this.finish();
                }

                @Override
                public void onFailed(PriKeyBiometricInfoResult biometricInfoResult) {
                    // Nothing finishes the activity here, so after a cancel or failure the user
                    // stays on the guide and can retry or choose later.
                    Log.i("CHECK", "onFailed, 생체인증등록 취소");
                    // 등록 실패
                }
            });
        } catch (final PriKeyBiometricInfoException e) {

            // The confirm button reads "settings" only when no biometrics are enrolled. The dialog
            // text is the same for every error code, with the code appended in brackets.
            String dialogBtnMsg = "확인";

            if (e.getErrorCode() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                dialogBtnMsg = "설정";
            }

            CommonUtils.showAlertDialog(this,
                    0, "알림",
                    0, "생체인증 정보가 등록되어 있지 않습니다. 설정앱의 보안 및 개인정보 보호 및 잠금화면 보안등을 통해 '생체 인식 등록'을 해 주세요.["+e.getErrorCode()+"]",
                    0, dialogBtnMsg,
                    0, "취소",
                    0, "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the same check as the button label. When nothing is enrolled,
                            // it opens the system security settings and leaves this activity open
                            // so the user can retry after enrolling. Any other code sets
                            // RESULT_CANCELED and closes.
                            if (e.getErrorCode() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {

                                Intent addIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);

                                startActivity(addIntent);

                            } else {
                                setResult(RESULT_CANCELED);
                                MagicDidBioRegActivity.this.finish();
                            }
                        }
                    }, null, null, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio_reg);

        Intent intent = getIntent();
        // A missing extra gives null, and registerBiometricInfo passes it to the library as it is.
        userDid = intent.getStringExtra("userIdDoc");
        privateKey = intent.getStringExtra("privateKey");

        guideFragment = new BioRegGuideFragment();
        // Set before the commit so the fragment already holds the DID when it is attached.
        guideFragment.userDid = userDid;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_bio_reg_guide_frame, guideFragment)
                .commit();

        // BiometricPrompt has to be constructed before the activity is started, which onCreate
        // satisfies. The null check keeps one prompt per activity instance.
        if(biometricPrompt == null)
            biometricPrompt = new BiometricPrompt (this,executor,authCallback);

    }
}
