/*
 * Prepares a Robolectric device for the FIDO flow tests and drives the activities those flows
 * start. The constructor clears the database helpers' singletons and points HTTPS at a local RP
 * server that is accepted only for 127.0.0.1. It also enrols one fingerprint and signs the app
 * with CERT, whose SHA-1 facet id the server is given. certPath writes CERT and a
 * password-protected private key into the certificate folder. run keeps a stack of live
 * activities, builds each one started for a result, routes results to the right parent and answers
 * password, PIN and fingerprint dialogs. It returns once only the start activity is left and
 * nothing has happened for 1.5 seconds.
 */
package com.zenvetia.kfido;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.ellazo.android.kfido.authenticator.kernel.KernelShadow;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import kr.or.dordevik.R;
import server.fido.FidoRpServer;

/**
 * The phone for the FIDO tests: the stand-in RP server (FIDOProperties point at it), an enrolled fingerprint, the
 * app's signing certificate and a user certificate (CERT, made for the stand-in kernel's key), and a driver that
 * runs the activities the app starts for results and answers their password, PIN and fingerprint prompts.
 */
public final class FidoDevice {
    static final String CERT = "MIIDZjCCAk6gAwIBAgIUOpTR159Xts1VRVA5gL+32eopSqowDQYJKoZIhvcNAQELBQAwSTELMAkGA1UEBhMCa3IxEDAOBgNVBAoMB3llc3NpZ24xETAPBgNVBAsMCHBlcnNvbmFsMRUwEwYDVQQDDAx0ZXN0ZXIoKTAwMDEwHhcNMjYxMjE3MDYwMjMxWhcNMzYxMjE0MDYwMjMxWjBJMQswCQYDVQQGEwJrcjEQMA4GA1UECgwHeWVzc2lnbjERMA8GA1UECwwIcGVyc29uYWwxFTATBgNVBAMMDHRlc3RlcigpMDAwMTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALzFxFWp2bQcJjpebfImenQNgEt0lCF0FCXqMCi+yx6e6K9BfJd7t6+rEXMaZ/OoD8g1EryAC8kuj+eMjYnMa48IRTkyk77wtN1cDTFo/I5nC46KE0lLBhUsYf8hq7WImw+dL6Fs8LuY3VYZxmJasr3KQKsPxL5MQ9ovSd+eA01v+tPkWpCl58iLILIJ0FKa+mQBxZS6pFA0YwwbhW1fATstybNl3Gjl5GjWtR3Br/wb6N7dmg5kZJWtesD3eRXkxj4KO8TGve3r6fDQrwWn5EY+nfAYKMdJJJGxtqKWNKG/zXtZeB+ZXY+TLy57oUxIvmbo1MEkpCaeQnLE/zGN5j0CAwEAAaNGMEQwFgYDVR0gBA8wDTALBgkqgxqMmkUBAQEwCwYDVR0PBAQDAgbAMB0GA1UdDgQWBBQGEtjp+KGvYwCnfddsJKXGsFAqGjANBgkqhkiG9w0BAQsFAAOCAQEArqXBnP+ilsFszqQMhWXdRpV+yUDaQtMv/274OXOUayhAFKy0EYnoktGv5msfxV+1gVZPOFfGn/FcTZXUAKGbrf25/dCG/3hf2r68nJQtl09Grk9xMH1cE6w9jxtNdnbqnOVD82uEPSUG2FG8/dijRRyUW0RsYNa2Lr3WyFfrgZSMIVaRaT+Fj3bgGX//6oQH11z3JyfXbdYvtLAGBwo5Phon/xbYaRCtkwC2hxvunF30B+kgQFFFxHlyjP0Ec7yDNfPUE91+687hK48J7VgXctf3T60PiiJy0Ly9KTteDB7hHkFldXOOpTQohaUqFdhjQ9IK8BOxYSjYjw4a8INkUA==";
    static final String KEY = KernelShadow.KEY; // the stand-in kernel's attestation key

    final FidoRpServer server;
    final ShadowFingerprintManager fingerprint;
    /**
     * Not final, so a test can change them before run; answer reads them at the moment each dialog
     * appears.
     */
    String certPassword = "cert-pw", pin = "3827";

    FidoDevice() throws Exception {
        // each test has a new application: the databases' helpers must open its files
        for (Class<?> c : new Class<?>[]{AuthDBHelper.class, com.ellazo.android.kfido.asm.db.ASMDBHelper.class}) {
            // If either class lacks a declared field named instance, getDeclaredField throws and
            // construction fails for every test.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // These are JVM-wide defaults, so they stay in force for every later HTTPS connection in
        // the run, the app's requests included.
        HttpsURLConnection.setDefaultSSLSocketFactory(FidoRpServer.clientContext().getSocketFactory());
        // Only the loopback address used in the URLs below passes the hostname check.
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host));
        // the app is signed with CERT: its facet id is the server's appID
        String facet = "android:apk-key-hash:" + java.util.Base64.getEncoder().withoutPadding()
                .encodeToString(java.security.MessageDigest.getInstance("SHA-1").digest(Base64.decode(CERT, 0)));
        // The facet is the SHA-1 of CERT's DER in standard Base64 with the padding dropped, so 20
        // digest bytes give 27 characters; port 0 picks a free port, which the URLs below follow
        // through server.port().
        server = FidoRpServer.start(0, facet);
        // Static fields, so they stay set after this test until the next FidoDevice overwrites
        // them.
        FIDOProperties.reqURL = "https://127.0.0.1:" + server.port() + "/NHIS/AP/processUafRequest.jspx";
        FIDOProperties.resURL = "https://127.0.0.1:" + server.port() + "/NHIS/AP/processUafResponse.jspx";
        Context app = RuntimeEnvironment.getApplication();
        // The shadow of the system fingerprint manager lets the test report detected hardware and
        // one enrolled print, and later make an authentication succeed.
        fingerprint = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        // the app's signing certificate (the key handles' caller id comes from it)
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(Base64.decode(CERT, 0))};
    }

    void stop() {
        server.stop();
    }

    /** The user certificate folder (NPKI, named by its subject): signCert.der and signPri.key under the password. */
    String certPath() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NPKI/yessign/USER/cn=tester()0001,ou=personal,o=yessign,c=kr");
        // mkdirs leaves an existing folder alone, and FileOutputStream overwrites, so a second
        // call rewrites both files in place.
        dir.mkdirs();
        write(new File(dir, "signCert.der"), Base64.decode(CERT, 0));
        // A new random 20-byte value is passed to NPKIPrivateKey together with the key and
        // password on each call.
        byte[] random = new byte[20];
        new SecureRandom().nextBytes(random);
        write(new File(dir, "signPri.key"), new NPKIPrivateKey(privateKey(), certPassword, random).getEncoded());
        return dir.getPath();
    }

    static PrivateKey privateKey() throws Exception {
        // KEY must be Base64 of a PKCS#8 DER RSA private key; anything else makes generatePrivate
        // throw.
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(KEY, 0)));
    }

    private static void write(File f, byte[] b) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
    }

    /**
     * Runs what start leads to until every activity it started has finished: builds each started activity,
     * hands a finished one's result to the activity that started it, and answers the prompts.
     */
    void run(Activity start) throws Exception {
        // stack holds live activities with the newest on top; parents maps a child started for a
        // result to the activity that receives its result; controllers lets the driver pause and
        // resume activities it built.
        Deque<Activity> stack = new ArrayDeque<>();
        Map<Activity, Activity> parents = new HashMap<>();
        Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
        stack.push(start);
        // A 60-second overall limit; quietSince records when a pass last changed something.
        long end = System.currentTimeMillis() + 60000, quietSince = System.currentTimeMillis();
        AlertDialog answered = null;
        while (System.currentTimeMillis() < end) {
            // Runs everything posted to the main looper before looking for new activities,
            // finished ones and dialogs.
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            // Only start's shadow is polled, and the parent is then taken from the stack, not from
            // the intent.
            ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
            if (next != null) {
                ActivityController<? extends Activity> c = Robolectric.buildActivity(
                        Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent);
                Activity a = c.get();
                controllers.put(a, c);
                // A negative request code means a plain start: the new activity gets no parent, so
                // no result is routed back and nothing is paused.
                if (next.requestCode >= 0) {
                    // started by the topmost activity that is not finishing
                    Activity parent = stack.stream().filter(s -> !s.isFinishing()).findFirst().orElse(start);
                    parents.put(a, parent);
                    shadowOf(a).setCallingActivity(parent.getComponentName());
                    // Pausing the parent, as a real launch does, comes before the child is set up;
                    // the parent is resumed again when the child's result is delivered.
                    if (controllers.containsKey(parent)) controllers.get(parent).pause();
                }
                c.setup();
                stack.push(a);
                // on the certificate screens the user picks the first certificate
                ListView certs = a.findViewById(R.id.kfido_certlist);
                if (certs != null && certs.getAdapter() != null) certs.performItemClick(null, 0, 0);
                busy = true;
            }
            // Iterates over a copy, because finished activities are removed from the stack inside
            // the loop.
            for (Activity a : stack.toArray(new Activity[0])) {
                // start is never removed, so a stack size of 1 means every activity it led to has
                // finished.
                if (a != start && a.isFinishing()) {
                    stack.remove(a);
                    Activity parent = parents.remove(a);
                    if (parent != null) {
                        // The child's original intent, result code and result data go to the
                        // parent's onActivityResult.
                        shadowOf(parent).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        // back on top: resumed again, as after a real result
                        if (controllers.containsKey(parent) && !parent.isFinishing()) controllers.get(parent).resume();
                    }
                    busy = true;
                }
            }
            // Only the newest dialog is checked on each pass, and answered keeps a dialog that
            // stays showing from being answered twice.
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d != answered && d.isShowing()) {
                answered = d;
                answer(d);
                busy = true;
            }
            // Each busy pass resets the quiet timer, so the method returns only when start alone
            // is left and more than 1.5 seconds have passed without change; otherwise it runs
            // until the 60-second limit.
            if (busy) quietSince = System.currentTimeMillis();
            else if (stack.size() == 1 && System.currentTimeMillis() - quietSince > 1500) return;
            // Gives other threads, such as the app's network calls, time to advance between
            // passes.
            Thread.sleep(10);
        }
        // The stack in the message shows which activities were still open when time ran out.
        throw new AssertionError("FIDO flow did not finish: " + stack);
    }

    private void answer(AlertDialog d) {
        Context c = RuntimeEnvironment.getApplication();
        CharSequence title = shadowOf(d).getTitle(), message = shadowOf(d).getMessage();
        // A dialog whose message equals the kfido_finger_input string is taken as the fingerprint
        // prompt and answered with a successful match.
        if (c.getString(R.string.kfido_finger_input).contentEquals(message == null ? "" : message)) {
            fingerprint.authenticationSucceeds();
        } else if (shadowOf(d).getView() instanceof EditText) {
            ((EditText) shadowOf(d).getView()).setText(c.getString(R.string.kfido_pin_input).contentEquals(title) ? pin : certPassword);
            // A text-entry dialog gets the PIN when its title equals kfido_pin_input and the
            // certificate password otherwise, and is then confirmed with its positive button.
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }
}
