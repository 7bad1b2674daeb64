package com.zenvetia.kfido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.ellazo.android.kfido.authenticator.kernel.KernelUtil;
import com.ellazo.android.kfido.client.DeregCallback;
import com.ellazo.android.kfido.client.FIDOClientActivity;
import com.ellazo.android.kfido.client.RegistrationOperation;
import com.ellazo.android.kfido.client.ResultCallback;
import com.ellazo.android.kfido.client.asmobj.ASMRequest;
import com.ellazo.android.kfido.client.asmobj.ASMResponse;
import com.ellazo.android.kfido.client.asmobj.RegisterIn;
import com.ellazo.android.kfido.rp.api.FIDORegistration;
import com.ellazo.android.kfido.rp.api.FIDOResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kr.or.valsatec.wbm.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class KfidoJobsTest {
    /**
     * Built fresh for each test. Its server field holds what the app stored, and its pin field is
     * the PIN the tests set before a PIN command.
     */
    private FidoDevice device;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        device = new FidoDevice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        device.certPath();
    }

    @After
    public void stop() {
        device.stop();
    }

    /** The page's command (<scheme>kfido...) and the flow it starts: a registration picks the certificate on the screen. */
    private void command(String command) throws Exception {
        // mKFidoWevView is the page whose URL loads carry the commands and whose last loaded URL
        // holds the answer.
        WebView wv = main.mKFidoWevView;
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "base://" + command);
        // device.run works through whatever screens the command opened, and the assertions after
        // command() expect the page's answer to be in place once it returns.
        device.run(main);
    }

    private String page() {
        // The app answers by loading a javascript:fn_... URL, so the last loaded URL is the
        // command's result.
        return shadowOf(main.mKFidoWevView).getLastLoadedUrl();
    }

    @Test
    public void aPopupsStatusIsAnsweredOnThePopup() throws Exception {
        // The transport is how the chrome client hands back the new WebView it creates for the
        // popup window.
        WebView.WebViewTransport transport = main.mWebView.new WebViewTransport();
        shadowOf(main.mWebView).getWebChromeClient().onCreateWindow(main.mWebView, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        // Idling the main looper lets any work posted by onCreateWindow run before the popup is
        // read from the transport.
        shadowOf(Looper.getMainLooper()).idle();
        WebView popup = transport.getWebView();

        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "base://kfidoStatus");
        device.run(main);

        // The status answer goes to the popup that asked, and the next line checks it did not go
        // to the main page.
        assertEquals("javascript:fn_kfidoStatus(\"NA\")", shadowOf(popup).getLastLoadedUrl());
        assertNotEquals("javascript:fn_kfidoStatus(\"NA\")", shadowOf(main.mWebView).getLastLoadedUrl());
    }

    @Test
    public void fingerprintRegistrationKeepsTheCertificateKeyOnTheServer() throws Exception {
        command("kfidoReg");

        // A fingerprint registration ends with exactly one registration on the server and an OK
        // callback.
        assertEquals(1, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoRegResult(\"OK\")", page());
    }

    /** A kernel that hands out another attestation key than the stand-in authenticator's. */
    @Implements(KernelUtil.class)
    public static class OtherKernel {
        /**
         * Set by the test before its command; the shadowed decrypt returns its encoded bytes in
         * place of the attestation key.
         */
        static PrivateKey key;

        /**
         * An empty static initializer keeps KernelUtil's own class setup from running while this
         * shadow is active.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        /**
         * Ignores all three arguments and returns the RSA key's PKCS#8 encoding, so the
         * attestation is signed with a key unrelated to the attestation certificate.
         */
        @Implementation
        protected byte[] nativeDecryptAttestPrivKey(String packageName, byte[] attestCert, byte[] aaid) {
            return key.getEncoded();
        }
    }

    @Test
    @Config(shadows = OtherKernel.class)
    public void anAttestationSignedByAnotherKeyIsRefused() throws Exception {
        // A fresh RSA key each run; the test expects no registration and the Unauthorized message,
        // because the signature cannot match.
        OtherKernel.key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();

        command("kfidoReg");

        assertEquals(0, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoRegResult(\"오류 발생 (Unauthorized)\")", page());
    }

    @Test
    public void aRefusedRegistrationIsReportedOnceAfterItsRollback() throws Exception {
        // Collects every FIDOResult passed to the callback, so the test can count how often the
        // refusal is reported.
        List<FIDOResult> results = new ArrayList<>();
        // A dynamic proxy implements ResultCallback. Only onResult is recorded, with args[1] as
        // its FIDOResult, and every call returns null, which fits void methods.
        FIDORegistration.mOperationCallback = (ResultCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ResultCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onResult")) results.add((FIDOResult) args[1]);
                    return null;
                });
        // The one-element array lets the lambda hand the RegistrationOperation it builds back to
        // the test; the constructor values are passed as given.
        RegistrationOperation[] op = new RegistrationOperation[1];
        FIDOClientActivity.launch(main, a -> op[0] = new RegistrationOperation(a, 1002, new Hashtable<>(), null, null, null, 30000, 30000));
        // A separate FIDOClientActivity is built so its started activities and its finishing state
        // can be checked.
        Activity client = Robolectric.buildActivity(FIDOClientActivity.class).setup().get();
        // callback is private in RegistrationOperation; reflection fetches the DeregCallback that
        // receives the server's reply.
        Field callback = RegistrationOperation.class.getDeclaredField("callback");
        callback.setAccessible(true);

        // the server's reply to the final registration message refuses it: the rollback runs first
        ((DeregCallback) callback.get(op[0])).onCompletion("{\"statusCode\":1401}");
        ShadowActivity.IntentForResult rollback = null;
        // Polls up to 200 rounds, idling the main looper and sleeping 10 ms each time, until an
        // activity is started for result with request code 163. Each read consumes one started
        // intent.
        for (int i = 0; i < 200 && (rollback == null || rollback.requestCode != 163); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            rollback = shadowOf(client).getNextStartedActivityForResult();
        }
        // A further 50 idle rounds, about half a second, give an early onResult the chance to
        // appear, so the empty results below are meaningful.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(163, rollback.requestCode);
        // While the rollback is pending, nothing has been reported and the client screen is still
        // open.
        assertEquals(0, results.size());
        assertFalse(client.isFinishing());

        // the rollback's answer reports the refusal once and closes the FIDO screen
        shadowOf(client).receiveResult(rollback.intent, Activity.RESULT_OK, new Intent());
        // Waits up to 200 rounds, but only until the first result arrives.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Exactly one result with a non-zero error code, and the FIDO screen finishing, show the
        // refusal was reported once.
        assertEquals(1, results.size());
        assertNotEquals(0, results.get(0).getErrorCode());
        assertTrue(client.isFinishing());
    }

    @Test
    public void statusTellsWhetherTheUserIsRegistered() throws Exception {
        command("kfidoStatus");
        // Before any registration, both status commands answer NA.
        assertEquals("javascript:fn_kfidoStatus(\"NA\")", page());
        command("kfidoStatusPin");
        assertEquals("javascript:fn_kfidoStatusPin(\"NA\")", page());

        // a PIN registration is no fingerprint registration
        command("kfidoRegPin");
        command("kfidoStatus");
        assertEquals("javascript:fn_kfidoStatus(\"NA\")", page());
        command("kfidoStatusPin");
        // After a PIN registration, only the PIN status answers HAVE.
        assertEquals("javascript:fn_kfidoStatusPin(\"HAVE\")", page());
    }

    @Test
    public void loginSignsTheServerChallengeWithTheRegisteredKey() throws Exception {
        // Login needs a registration on the server to check the assertion against.
        command("kfidoReg");

        command("kfidoLogin");

        // the server checked the assertion against the registered key; the page gets the signed list data
        assertEquals(1, device.server.authentications());
        // page() is the failure message, so the whole callback shows if the prefix check fails.
        assertTrue(page(), page().startsWith("javascript:fn_kfidoLoginResult(\"OK\",\"로그인하였습니다.\",\"MI"));
    }

    @Test
    public void deregistrationRemovesTheKeyFromServerAndPhone() throws Exception {
        command("kfidoReg");

        // Deregistration is called on the app's KFido object directly rather than through a page
        // URL, so device.run is called by hand afterwards.
        main.mKfideNhis.doUnRegistration();
        device.run(main);

        assertEquals(0, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoUnregResult(\"OK\")", page());
    }

    @Test
    public void pinRegistrationRefusesAnEasyPin() throws Exception {
        // 1234 is a run of consecutive digits, which the answer's rule refuses; the server gets no
        // registration.
        device.pin = "1234";
        command("kfidoRegPin");

        assertEquals(0, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoRegPinResult(\"PIN은 3자이상 같거나 연속된 숫자는 사용 수 없습니다\")", page());
    }

    @Test
    public void pinRegistrationLoginAndDeregistration() throws Exception {
        command("kfidoRegPin");
        // The PIN flow is checked in order: registration, then login, then deregistration, each
        // against the same server state.
        assertEquals(1, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoRegPinResult(\"OK\")", page());

        command("kfidoLoginPin");
        assertEquals(1, device.server.authentications());
        assertTrue(page(), page().startsWith("javascript:fn_kfidoLoginPinResult(\"OK\",\"로그인하였습니다.\",\"MI"));

        main.mKfideNhis.doUnRegistrationPin();
        device.run(main);
        // Deregistration leaves the server with no registration.
        assertEquals(0, device.server.registrations().size());
        assertEquals("javascript:fn_kfidoUnregPinResult(\"OK\")", page());
    }

    @Test
    public void aWrongPinThenTheRightOneLogsIn() throws Exception {
        command("kfidoRegPin");

        // A PIN other than the one the registration above entered.
        device.pin = "9051";
        command("kfidoLoginPin");
        // A failed PIN answers code 01 with a failure message. The retry below shows the failure
        // does not block the next attempt.
        assertTrue(page(), page().startsWith("javascript:fn_kfidoLoginPinResult(\"01\",\"간편비밀번호 인증에 실패하였습니다."));
        // The test expects 3827 to be the PIN the registration used, since this login answers OK.
        device.pin = "3827";
        command("kfidoLoginPin");
        assertTrue(page(), page().startsWith("javascript:fn_kfidoLoginPinResult(\"OK\""));
    }

    /** An ASM request's args are parsed by its own requestType, whatever message was made last. */
    @Test
    public void asmRequestArgsFollowTheirRequestType() {
        // The request is built as RegisterIn, and a GetInfoOut response is made before parsing.
        // The args must still come out as RegisterIn, chosen from requestType Register.
        ASMRequest request = new ASMRequest("RegisterIn");
        new ASMResponse("GetInfoOut");
        request.fromJSON("{\"requestType\":\"Register\",\"args\":{\"appID\":\"app\"}}");
        assertEquals("app", ((RegisterIn) request.getArgs()).getAppID());
    }
}
