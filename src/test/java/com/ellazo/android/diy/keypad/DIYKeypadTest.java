/*
 * Exercises the DIY keypad and the secure number pad it launches. The first test takes the pad
 * intent that the keypad starts for result, types a PIN on the pad by label, and passes the pad's
 * result back to the keypad. It then decrypts the keypad's result through KeyDataManager. The
 * other tests check that encrypting one block twice under one key gives different bytes, and that
 * a recreated keypad starts no second pad.
 */
package com.ellazo.android.diy.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.ellazo.smartweb.keypad_secure.KICASecureNumPad;
import com.ellazo.smartweb.keypad_secure.crypt.AESHelper;
import com.ellazo.smartweb.keypad_secure.main.KeyDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import app.binding.SecureNumpadBinding;

/** Job 4: the DIY keypad opens the secure number pad; a 6-digit PIN comes back encrypted and decrypts to what was typed. */
@RunWith(RobolectricTestRunner.class)
public class DIYKeypadTest {

    @Test
    public void pinEnteredOnScrambledNumpadComesBackEncrypted() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DIYKeypadActivity.class).putExtra("mode", "NUM");
        DIYKeypadActivity diy = Robolectric.buildActivity(DIYKeypadActivity.class, start).setup().get();
        // The keypad starts the pad for result during setup, so the request is already queued.
        ShadowActivity.IntentForResult request = shadowOf(diy).getNextStartedActivityForResult();
        assertEquals(KICASecureNumPad.class.getName(), request.intent.getComponent().getClassName());

        KICASecureNumPad pad = Robolectric.buildActivity(KICASecureNumPad.class, request.intent).setup().get();
        SecureNumpadBinding b = SecureNumpadBinding.bind(((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0));
        List<Button> keys = Arrays.asList(b.secureBtnKey0, b.secureBtnKey1, b.secureBtnKey2, b.secureBtnKey3, b.secureBtnKey4,
                b.secureBtnKey5, b.secureBtnKey6, b.secureBtnKey7, b.secureBtnKey8, b.secureBtnKey9);
        b.secureBtnOK.performClick(); // too short: nothing happens
        // Keys are found by their label, not by position, because the pad may place digits
        // anywhere.
        for (char c : "246810".toCharArray()) {
            for (Button k : keys) if (k.getText().charAt(0) == c) { k.performClick(); break; }
        }
        assertEquals("******", b.secureInputPasswd.getText().toString());
        b.secureBtnOK.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        Intent padResult = shadowOf(pad).getResultIntent();

        // Hands the pad's result intent to the keypad as if the pad had returned.
        shadowOf(diy).receiveResult(request.intent, Activity.RESULT_OK, padResult);
        Intent result = shadowOf(diy).getResultIntent();
        assertEquals(1, result.getIntExtra("keypadSafeMode", 0));
        // Decrypts through KeyDataManager for this context; the plain bytes must equal the six
        // digits typed.
        byte[] plain = KeyDataManager.getInstance(diy).getDecryptedData(result.getByteArrayExtra("NUM_RESULT"));
        assertEquals("246810", new String(plain));
    }

    @Test
    public void samePinUnderOneKeyEncryptsDifferently() throws Exception {
        byte[] key = KeyDataManager.getInstance(RuntimeEnvironment.getApplication()).getSymmetricKey();
        // Zero-padded to 16 bytes, one AES block.
        byte[] pin = Arrays.copyOf("246810".getBytes(), 16);
        // Two encryptions of the same block under one key must differ, so equal PINs do not give
        // equal cipher text.
        assertFalse(Arrays.equals(AESHelper.encrypt(key, pin), AESHelper.encrypt(key, pin)));
    }

    @Test
    public void recreatedScreenLaunchesNoSecondPad() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DIYKeypadActivity.class).putExtra("mode", "NUM");
        ActivityController<DIYKeypadActivity> diy = Robolectric.buildActivity(DIYKeypadActivity.class, start).setup();
        // This call takes the pad request made during setup off the queue, so the check after
        // recreate sees only new requests.
        assertNotNull(shadowOf(diy.get()).getNextStartedActivityForResult());

        diy.recreate();
        assertNull(shadowOf(diy.get()).getNextStartedActivityForResult());
    }
}
