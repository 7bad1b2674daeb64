/*
 * Drives a secure keypad from an XKEditText on a plain activity. The test configures the field for
 * a four-digit limit and starts the keypad, then catches the activity the caller started for
 * result. It builds that activity from the same intent and taps keys found by their labels. The
 * field must show asterisks, getData must return the typed digits, and the keypad window must be
 * marked secure and finish when input is completed.
 */
package com.nortevia.xecurekeypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Job 4: a password typed on the shuffled full-view number keypad comes back masked in the field and as indexes. */
@RunWith(RobolectricTestRunner.class)
public class XKKeypadTest {

    /**
     * Polls up to 500 times, sleeping 10 ms and then idling the main looper. It then asserts the
     * condition, so a timeout fails the test here.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Searches depth-first for the first XKKeyButton whose text equals the label. Keys are found
     * by label because their positions are shuffled. It returns null if none matches.
     */
    private static XKKeyButton key(View v, String text) {
        if (v instanceof XKKeyButton && text.equals(((XKKeyButton) v).getText().toString())) return (XKKeyButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                XKKeyButton b = key(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void typedDigitsAreMaskedAndHandedBack() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        XKEditText field = new XKEditText(caller);
        // With these settings the started activity must be XKKeypadFullView, as checked below.
        field.setXKKeypadType(0);
        field.setXKViewType(1);
        field.setXKKeypadMaxLength(4);
        field.startKeypad();
        // Peeking leaves the request in place so its code can be checked before
        // getNextStartedActivity consumes the intent.
        await(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        assertEquals(XKConstants.XKKeypadRequestCode, shadowOf(caller).peekNextStartedActivityForResult().requestCode);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(XKKeypadFullView.class.getName(), intent.getComponent().getClassName());

        ActivityController<XKKeypadFullView> keypad = Robolectric.buildActivity(XKKeypadFullView.class, intent).setup();
        View root = keypad.get().getWindow().getDecorView();
        assertTrue((keypad.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Waits until the key labels are present before tapping.
        await(() -> key(root, "7") != null);
        // Trace: 7, 3, 3 give 733, and the fourth label removes one digit, as the expected 7309
        // shows, leaving 73. Then 0 and 9 give 7309. The last tap, 5, would be a fifth digit past
        // the limit of 4, so it is dropped.
        for (String k : new String[] {"7", "3", "3", "\u2190", "0", "9", "5"}) key(root, k).performClick();

        assertEquals("****", field.getText().toString());
        assertEquals("7309", field.getData());
        // Tapping the key with this label ends input, after which the keypad activity is
        // finishing.
        key(root, "\uc785\ub825\uc644\ub8cc").performClick();
        assertTrue(keypad.get().isFinishing());
    }
}
