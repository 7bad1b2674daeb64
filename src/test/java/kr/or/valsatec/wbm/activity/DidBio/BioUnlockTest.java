/*
 * setUp builds MainActivity, makes the shadow BiometricManager report that strong biometrics are
 * available, and stores the user DID and key password as preferences. register() then opens a
 * popup window, drives the registration screen to a successful prompt and checks the callback in
 * the popup. One test unlocks the password with the biometric info object, reads it back and
 * deletes the registration. The other fails the prompt as many times as the library's default
 * trial count and expects the exceed error with no password. Both read the first result the shared
 * callback appends.
 */
package kr.or.valsatec.wbm.activity.DidBio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.soltato.dsdid.android.bio.PriKeyBiometricInfo;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoCallback;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoException;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoPrompt;
import com.soltato.dsdid.android.bio.PriKeyBiometricInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.ArrayList;
import java.util.List;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.activity.DidHelper;
import kr.or.valsatec.wbm.activity.MainActivity;

/** Job 1: the page registers the DID key password behind a biometric key (bio_regist), then unlocks it (bio_auth). */
@RunWith(RobolectricTestRunner.class)
public class BioUnlockTest {
    private MainActivity main;
    /**
     * Success and failure both append here; the tests read index 0, the first result reported.
     */
    private final List<PriKeyBiometricInfoResult> results = new ArrayList<>();
    private final PriKeyBiometricInfoCallback callback = new PriKeyBiometricInfoCallback() {
        @Override public void onFailed(PriKeyBiometricInfoResult r) { results.add(r); }
        @Override public void onSucceeded(PriKeyBiometricInfoResult r) { results.add(r); }
    };

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BiometricManager bm = main.getSystemService(BiometricManager.class);
        ShadowBiometricManager shadow = Shadow.extract(bm);
        // Without these the shadow manager would not report strong biometrics as available to
        // authenticate.
        shadow.setCanAuthenticate(true);
        shadow.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        DidHelper.putPreference(main, "userIdDoc", "did:insurer:u1");
        // This password is what registration stores and what a successful unlock must return.
        DidHelper.putPreference(main, "certPwDidN2Enc", "pw-1234");
    }

    private PriKeyBiometricInfo info() {
        PriKeyBiometricInfo info = new PriKeyBiometricInfo();
        // The info object gets only the DID; the password comes back from the registration.
        info.setUserDid(DidHelper.getPreference(main, "userIdDoc"));
        return info;
    }

    private void register() {
        // the page asking is a popup (window.open) over the main page
        WebView.WebViewTransport popup = main.mWebView.new WebViewTransport();
        shadowOf(main.mWebView).getWebChromeClient().onCreateWindow(main.mWebView, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, popup));
        shadowOf(Looper.getMainLooper()).idle();
        // what bio_regist does: the registration screen, for result 1001
        main.startActivityForResult(new Intent(main, MagicDidBioRegActivity.class)
                .putExtra("userIdDoc", DidHelper.getPreference(main, "userIdDoc"))
                .putExtra("privateKey", DidHelper.getPreference(main, "certPwDidN2Enc")), 1001);
        // startActivityForResult is only recorded, so the registration screen is built from the
        // recorded intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        MagicDidBioRegActivity reg = Robolectric.buildActivity(MagicDidBioRegActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the use button opens the biometric prompt, which the next call passes.
        reg.findViewById(R.id.finger_guide_use_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The result is handed back to MainActivity by hand, with request code 1001 taken from the
        // recorded start.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        // The popup's WebView, not the main page, receives bio_registCallback(1).
        assertEquals("javascript:bio_registCallback(1)", shadowOf(popup.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void registeredPasswordIsUnlockedByBiometrics() throws Exception {
        register();
        PriKeyBiometricInfo info = info();
        // Throws PriKeyBiometricInfoException when nothing is registered, so getting past it
        // confirms the registration.
        info.checkBiometricInfoRegistered(main);

        PriKeyBiometricInfoPrompt prompt = new PriKeyBiometricInfoPrompt();
        prompt.setTitle("t");
        prompt.setNegativeButtonText("cancel");
        info.authenticate(main, prompt, callback);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();

        // Error code 0 marks a successful unlock.
        assertEquals(0, results.get(0).getErrorCode());
        assertEquals("pw-1234", info.getDidKeyPasswd());

        // bio_delete
        info.remove(main);
        try {
            // After remove the check must throw not-found; reaching the next line means the
            // registration survived.
            info().checkBiometricInfoRegistered(main);
            throw new AssertionError("still registered");
        } catch (PriKeyBiometricInfoException e) {
            assertEquals(PriKeyBiometricInfoResult.PKBIO_ERR_INFO_NOT_FOUND, e.getErrorCode());
        }
    }

    @Test
    public void threeMismatchesEndTheUnlock() throws Exception {
        register();
        PriKeyBiometricInfoPrompt prompt = new PriKeyBiometricInfoPrompt();
        prompt.setTitle("t");
        prompt.setNegativeButtonText("cancel");
        PriKeyBiometricInfo info = info();
        info.authenticate(main, prompt, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the prompt exactly the default trial count. The first result recorded is the
        // exceed error, so no earlier failure was reported.
        for (int i = 0; i < PriKeyBiometricInfo.DEFAULT_BIO_AUTH_TRIAL_COUNT; i++) {
            ShadowBiometricPrompt.failCurrentSessionOnce();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PriKeyBiometricInfoResult.PKBIO_ERR_EXCEED_MAX_AUTH_COUNT, results.get(0).getErrorCode());
        // An unlock that ends this way leaves no password.
        assertEquals(null, info.getDidKeyPasswd());
    }
}
